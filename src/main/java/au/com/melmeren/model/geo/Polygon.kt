/*
 * Holds a polygon as a list of Point vertices, optionally built from a flat array of latitude,
 * longitude pairs, and makes it JSON-serialisable, Java-serialisable and Parcelable. Construction
 * runs Polygonal's init first and then this class's init. This class's init rebuilds the vertices
 * from the pair array when the list argument was empty. writeToParcel and CREATOR handle the
 * vertex count, each vertex and then the pair array in the same order.
 */
package au.com.melmeren.model.geo

import android.os.Parcel
import android.os.Parcelable

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

import java.io.Serializable

/**
 * Represents a polygon geometry
 *
 * @constructor Creates an empty polygon with no vertices
 */
@JsonClass(generateAdapter = true)
data class Polygon @JvmOverloads constructor(
    override var vertices: List<Point> = ArrayList(),
    @Json(ignore = true)
    private var latLongPairs: DoubleArray = DoubleArray(0)
) : Polygonal(vertices, latLongPairs), Serializable, Parcelable {

    /**
     * Reports the polygon type name from GeometryType to callers that only see a Geometry.
     */
    override fun getGeometryType() = GeometryType.POLYGON.typeName

    init {
        // Polygonal's init ran before this class's vertices field was set, so the vertices it
        // built from latLongPairs were replaced by the constructor argument: build them again.
        if (vertices.isEmpty()) {
            // chunked(2) turns [1.0, 2.0, 3.0, 4.0] into vertices (1.0, 2.0) and (3.0, 4.0);
            // Polygonal's init has already rejected odd-length arrays.
            vertices = latLongPairs.asList().chunked(2) { Point(it[0], it[1]) }
        }
    }


    /**
     * Stricter than Polygonal's equals: the other object must be exactly this class and must also
     * match the vertices and the raw pair array.
     */
    override fun equals(other: Any?): Boolean {
        return when {
            this === other -> true
            other?.javaClass != javaClass -> false
            !super.equals(other) -> false
            vertices != (other as Polygon).vertices -> false
            !(latLongPairs contentEquals other.latLongPairs) -> false
            else -> true
        }
    }

    override fun hashCode(): Int {
        var result = super.hashCode()
        result = 31 * result + vertices.hashCode()
        // contentHashCode keeps the hash in step with the contentEquals check in equals.
        result = 31 * result + latLongPairs.contentHashCode()
        return result
    }
    override fun toString(): String {
        return "Polygon{" +
                "vertices=" + vertices +
                '}'
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(
        out: Parcel,
        flags: Int
    ) {

        // The count goes first so that createFromParcel knows how many Points to read before the
        // array.
        out.writeInt(vertices.size)
        for (point in vertices) {
            point.writeToParcel(out, flags)
        }
        out.writeDoubleArray(latLongPairs)


    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<Polygon> = object : Parcelable.Creator<Polygon> {
            override fun createFromParcel(p: Parcel): Polygon {
                return Polygon(
                    mutableListOf<Point>().also {
                        // Reads exactly as many points as writeToParcel wrote, each through
                        // Point's own CREATOR, before reading the pair array.
                        repeat(p.readInt()) { _ -> it.add(Point.CREATOR.createFromParcel(p)) }
                    },
                    p.createDoubleArray()

                )
            }
            override fun newArray(size: Int): Array<Polygon?> {
                return arrayOfNulls(size)
            }
        }
    }
}
