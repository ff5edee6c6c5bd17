/*
 * Parcelable snapshot of one location update, built either from raw values or from a BdLocation.
 * Speed and bearing are stored raw, with -1 meaning unset. The public getters turn -1 into 0.0,
 * while equals, hashCode, toString and the parcel all use the raw values.
 */
package au.com.melmeren.point.net.engine

import android.os.Parcel
import android.os.Parcelable
import au.com.melmeren.point.net.engine.lufilter.BdLocation

/** A class that encapsulates information about a location update.  */
class LocationInfo(
    /** The latitude.  */
    val latitude: Double,
    /** The longitude.  */
    val longitude: Double,
    /** The speed as given, -1 when not set.  */
    private val rawSpeed: Float,
    /** The bearing as given, -1 when not set.  */
    private val rawBearing: Float,
    /** The time of this location.  */
    val timeStamp: Long
) : Parcelable {

    /**
     * Copies the point's coordinates, speed, bearing and time unchanged, so a speed or bearing of
     * -1 in the BdLocation stays the unset marker.
     */
    constructor(bdLocation: BdLocation) : this(
        bdLocation.point.latitude,
        bdLocation.point.longitude,
        bdLocation.speed,
        bdLocation.bearing,
        bdLocation.timeStamp
    )

    /** Get the bearing, or 0.0 if bearing is not set.  */
    val bearing: Double
        get() =
            if (rawBearing == -1f) .0 else rawBearing.toDouble()


    /** Get the speed, or 0.0 if speed is not set.  */
    val speed: Double
        get() =
            if (rawSpeed == -1f) .0 else rawSpeed.toDouble()

    /**
     * Prints the raw speed and bearing, so an unset value shows as -1.0 instead of the 0.0 the
     * getters return.
     */
    override fun toString(): String =
        "LocationInfo{" +
                "latitude=" + latitude +
                ", longitude=" + longitude +
                ", speed=" + rawSpeed +
                ", bearing=" + rawBearing +
                ", timeStamp=" + timeStamp +
                '}'

    override fun describeContents(): Int = 0
    /**
     * Compares raw values, so a location with speed -1 and one with speed 0 are not equal, even
     * though both report speed 0.0.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other is LocationInfo) {
            if (latitude != other.latitude) return false
            if (longitude != other.longitude) return false
            if (rawSpeed != other.rawSpeed) return false
            if (rawBearing != other.rawBearing) return false
            return timeStamp == other.timeStamp
        }
        return false
    }

    /**
     * Hashes the same five raw fields as equals, folded with the multiplier 31.
     */
    override fun hashCode(): Int {
        var result = latitude.hashCode()
        result = 31 * result + longitude.hashCode()
        result = 31 * result + rawSpeed.hashCode()
        result = 31 * result + rawBearing.hashCode()
        result = 31 * result + timeStamp.hashCode()
        return result
    }

    /**
     * Writes two doubles, two floats and a long in constructor order. createFromParcel reads them
     * back with matching types in the same order.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeDouble(latitude)
        dest.writeDouble(longitude)
        dest.writeFloat(rawSpeed)
        dest.writeFloat(rawBearing)
        dest.writeLong(timeStamp)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<LocationInfo> =
            object : Parcelable.Creator<LocationInfo> {
                override fun createFromParcel(source: Parcel) =
                    LocationInfo(
                        source.readDouble(),
                        source.readDouble(),
                        source.readFloat(),
                        source.readFloat(),
                        source.readLong()
                    )

                override fun newArray(size: Int): Array<LocationInfo?> = arrayOfNulls(size)
            }
    }
}
