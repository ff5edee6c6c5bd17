/*
 * Models a circle as a center Point and a radius, and builds equality, hashing and parcelling from
 * both fields.
 */
package au.com.melmeren.model.geo

import android.os.Parcel
import android.os.Parcelable

import com.squareup.moshi.JsonClass

import java.io.Serializable

@JsonClass(generateAdapter = true)
class Circle(val center: Point = Point(), val radius: Double = 0.0) : Geometry, Serializable, Parcelable {

    override fun getGeometryType() = GeometryType.CIRCLE.typeName

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Circle) return false

        if (center != other.center) return false
        // compareTo is used instead of == so that NaN radii are equal and 0.0 differs from -0.0,
        // which matches the doubleToLongBits hash.
        return other.radius.compareTo(radius) == 0
    }

    override fun hashCode(): Int {
        val temp = java.lang.Double.doubleToLongBits(radius)
        var result = (temp xor temp.ushr(32)).toInt()
        result = 31 * result + center.hashCode()
        return result
    }

    override fun toString(): String {
        return "Circle{" +
                "radius=" + radius +
                ", center=" + center +
                '}'
    }

    override fun describeContents() = 0

    /**
     * Center is written first, then radius, and createFromParcel reads them in that order.
     */
    override fun writeToParcel(dest: Parcel, parcelFlags: Int) {
        center.writeToParcel(dest, parcelFlags)
        dest.writeDouble(radius)
    }

    companion object CREATOR : Parcelable.Creator<Circle> {
        override fun createFromParcel(parcel: Parcel): Circle {
            return Circle(Point.createFromParcel(parcel), parcel.readDouble())
        }

        override fun newArray(size: Int): Array<Circle?> {
            return arrayOfNulls(size)
        }
    }
}
