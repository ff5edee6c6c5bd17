/*
 * Models an open path as an ordered list of Points on top of Polygonal, passing an empty double
 * array to the base. Construction rejects an empty list and records the size and the end points.
 * Equality and hashing depend only on the vertex list, and the parcel form is a count followed by
 * each vertex.
 */
package au.com.melmeren.model.geo

import android.os.Parcel
import android.os.Parcelable

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class LineString(vertices: List<Point>) : Polygonal(vertices, doubleArrayOf()), Parcelable {
    override var vertices: List<Point> = vertices
    private val startPoint: Point
    private val endPoint: Point

    override fun getGeometryType() = GeometryType.LINE_STRING.typeName

    /**
     * A single vertex is accepted, and then the start and end are the same Point.
     */
    init {
        if (vertices.isEmpty()) {
            throw IllegalArgumentException("Linestring can't have 0 vertices")
        }

        verticesSize = vertices.size
        startPoint = vertices[0]
        endPoint = vertices[verticesSize - 1]
    }

    override fun toString(): String {
        return "LineString{" +
            "vertices=" + vertices +
            '}'
    }

    override fun describeContents() = 0

    /**
     * Two LineStrings are equal when their vertex lists are equal element by element, in order.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is LineString) return false

        if (vertices != other.vertices) return false

        return true
    }

    override fun hashCode(): Int {
        return vertices.hashCode()
    }

    override fun writeToParcel(dest: Parcel, parcelFlags: Int) {
        dest.writeInt(vertices.size)
        for (vertex in vertices) {
            vertex.writeToParcel(dest, parcelFlags)
        }
    }

    companion object CREATOR : Parcelable.Creator<LineString> {
        override fun createFromParcel(parcel: Parcel): LineString {
            // A count of 0 in the parcel makes the constructor throw IllegalArgumentException.
            val count = parcel.readInt()
            val vertices = ArrayList<Point>(count)
            repeat(count) {
                vertices.add(Point.createFromParcel(parcel))
            }
            return LineString(vertices)
        }

        override fun newArray(size: Int): Array<LineString?> {
            return arrayOfNulls(size)
        }
    }
}
