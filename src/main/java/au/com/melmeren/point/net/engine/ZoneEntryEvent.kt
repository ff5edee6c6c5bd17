/*
 * Carries a zone entry across Android parcels, bundling the fence, its zone, the location and an
 * exit flag. writeToParcel has each nested object write itself in turn and then writes the flag.
 * CREATOR reads them back in that same order, so a change to one sequence must be made to the
 * other.
 */
package au.com.melmeren.point.net.engine

import android.os.Parcel
import android.os.Parcelable

data class ZoneEntryEvent(
    val fenceInfo: FenceInfo,
    val zoneInfo: ZoneInfo,
    val locationInfo: LocationInfo,
    val isExitEnabled: Boolean
) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {

        fenceInfo.writeToParcel(out, flags)
        zoneInfo.writeToParcel(out, flags)
        locationInfo.writeToParcel(out, flags)
        // The flag is written as 1 or 0, and createFromParcel treats any non-zero int as true.
        out.writeInt(if (isExitEnabled) 1 else 0)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ZoneEntryEvent> {
            override fun createFromParcel(`in`: Parcel) = ZoneEntryEvent(
                FenceInfo.CREATOR.createFromParcel(`in`),
                ZoneInfo.CREATOR.createFromParcel(`in`),
                LocationInfo.CREATOR.createFromParcel(`in`),
                `in`.readInt() != 0
            )

            override fun newArray(size: Int) = arrayOfNulls<ZoneEntryEvent>(size)
        }
    }
}
