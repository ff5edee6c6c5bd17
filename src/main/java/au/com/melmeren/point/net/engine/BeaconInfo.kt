/*
 * Carries a beacon identifier between components as a Parcelable holding one nullable string.
 */
package au.com.melmeren.point.net.engine

import android.os.Parcel
import android.os.Parcelable

/**
 * A class that encapsulates information about a beacon.
 */
class BeaconInfo(
    /** Identifier of this beacon.  */
    val id: String?
) : Parcelable {

    override fun toString(): String = "BeaconInfo{id='$id'}"

    override fun describeContents(): Int = 0

    /**
     * The parcel holds only id, and createFromParcel reads back the same single slot. A new field
     * must be written and read in the same order.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<BeaconInfo> =
            object : Parcelable.Creator<BeaconInfo> {
                override fun createFromParcel(source: Parcel) = BeaconInfo(source.readString())

                override fun newArray(size: Int): Array<BeaconInfo?> = arrayOfNulls(size)
            }
    }
}
