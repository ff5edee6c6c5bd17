/*
 * Models a latitude/longitude pair as an immutable value, used as the building block of the other
 * geometries, with copy, equality, text and parcel forms.
 */
package au.com.melmeren.model.geo

import android.os.Parcel
import android.os.Parcelable

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class Point(val latitude: Double = 0.0, val longitude: Double = 0.0) : Geometry, Cloneable, Parcelable {

    override fun getGeometryType() = GeometryType.POINT.typeName

    public override fun clone(): Any {
        return Point(latitude, longitude)
    }

    /**
     * Coordinates compare with compareTo, so NaN equals NaN and 0.0 differs from -0.0, consistent
     * with the bit-based hashCode.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Point) return false

        if (other.latitude.compareTo(latitude) != 0) return false
        return other.longitude.compareTo(longitude) == 0
    }

    override fun hashCode(): Int {
        var result: Int
        var temp: Long
        // Longitude is hashed first, then latitude is mixed in by multiplying by 31.
        temp = java.lang.Double.doubleToLongBits(longitude)
        result = (temp xor temp.ushr(32)).toInt()
        temp = java.lang.Double.doubleToLongBits(latitude)
        result = 31 * result + (temp xor temp.ushr(32)).toInt()
        return result
    }

    /**
     * Example: latitude 1.5 and longitude 2.0 print as "1.5,2.0", with no space or label.
     */
    override fun toString(): String {
        return latitude.toString() + "," + longitude
    }

    override fun describeContents() = 0

    /**
     * Latitude is written before longitude, and createFromParcel reads them in that order, so both
     * must change together.
     */
    override fun writeToParcel(dest: Parcel, parcelFlags: Int) {
        dest.writeDouble(latitude)
        dest.writeDouble(longitude)
    }

    companion object CREATOR : Parcelable.Creator<Point> {

        override fun createFromParcel(parcel: Parcel): Point {
            val latitude = parcel.readDouble()
            val longitude = parcel.readDouble()
            return Point(latitude, longitude)
        }

        override fun newArray(size: Int): Array<Point?> {
            return arrayOfNulls(size)
        }
    }
}
