/*
 * Models an axis-aligned latitude/longitude box stored as its north-east and south-west corners,
 * and derives the other two corners and the four edge values from them. Both corners are nullable,
 * so a box can be built from partial data. Every derived accessor, the vertex list and clone
 * dereference the corners with !! and throw if either is missing. It writes to a Parcel with a
 * presence flag before each corner, and CREATOR reads them back in that same order.
 */
package au.com.melmeren.model.geo

import android.os.Parcel
import android.os.Parcelable

import au.com.melmeren.lang.Ref

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class BoundingBox(val northEast: Point?, val southWest: Point?) : Geometry, Cloneable, Parcelable {

    override fun getGeometryType() =  GeometryType.BOUNDING_BOX.typeName

    /**
     * The first pair becomes northEast and the second becomes southWest as given, with no
     * reordering.
     */
    constructor(latitude1: Double, longitude1: Double, latitude2: Double, longitude2: Double) :
        this(Point(latitude1, longitude1), Point(latitude2, longitude2))

    @Json(ignore = true)
    val north: Double
        get() = northEast!!.latitude

    @Json(ignore = true)
    val south: Double
        get() = southWest!!.latitude

    @Json(ignore = true)
    val east: Double
        get() = northEast!!.longitude

    @Json(ignore = true)
    val west: Double
        get() = southWest!!.longitude

    /**
     * Example: northEast (10, 20) and southWest (0, 5) give a north-west corner of (10, 5) and a
     * south-east corner of (0, 20).
     */
    fun getNorthWest() = Point(northEast!!.latitude, southWest!!.longitude)

    fun getSouthEast() = Point(southWest!!.latitude, northEast!!.longitude)

    /**
     * Returns a new list on each call, going round the box NW, NE, SE, SW.
     */
    fun getVertices(): List<Point> {
        val vertices = ArrayList<Point>()

        vertices.add(getNorthWest())
        vertices.add(northEast!!)
        vertices.add(getSouthEast())
        vertices.add(southWest!!)

        return vertices
    }

    fun enumerateVertices(handler: IPolygonal.IVertexHandler) {
        // The handler sets stopRef to true to end the enumeration early.
        val stopRef = Ref(false)
        for (vertex in getVertices()) {
            handler.handleVertex(vertex, stopRef)
            if (stopRef.get()) {
                break
            }
        }
    }

    /**
     * Corners compare with Point.equals, so two boxes with null in the same corner are equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is BoundingBox) return false

        if (northEast != other.northEast) return false
        return southWest == other.southWest
    }

    override fun hashCode(): Int {
        var result = northEast?.hashCode() ?: 0
        result = 31 * result + (southWest?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "BoundingBox{" +
            "northEast=" + northEast +
            ", southWest=" + southWest +
            '}'
    }

    public override fun clone(): Any {
        return BoundingBox(northEast!!.clone() as Point, southWest!!.clone() as Point)
    }

    override fun describeContents() = 0

    /**
     * Each corner is preceded by an int flag, 0 for null and 1 for present, and createFromParcel
     * must read them in the same order.
     */
    override fun writeToParcel(dest: Parcel, parcelFlags: Int) {
        if (northEast == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            northEast.writeToParcel(dest, parcelFlags)
        }

        if (southWest == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            southWest.writeToParcel(dest, parcelFlags)
        }
    }

    companion object CREATOR : Parcelable.Creator<BoundingBox> {
        override fun createFromParcel(parcel: Parcel): BoundingBox {
            val first = if (parcel.readInt() == 0) null else {
                Point.createFromParcel(parcel)
            }

            val second = if (parcel.readInt() == 0) null else {
                Point.createFromParcel(parcel)
            }

            return BoundingBox(first, second)
        }

        override fun newArray(size: Int): Array<BoundingBox?> {
            return arrayOfNulls(size)
        }
    }

}
