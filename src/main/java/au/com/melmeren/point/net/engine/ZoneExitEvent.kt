/*
 * Carries a zone exit across Android parcels, with its fence, its zone and a dwell time. The fence
 * and zone write themselves first and the dwell time follows as an int. CREATOR reads in exactly
 * that order, so the two sequences must stay in step.
 */
package au.com.melmeren.point.net.engine

import android.os.Parcel
import android.os.Parcelable

data class ZoneExitEvent(
    val fenceInfo: FenceInfo,
    val zoneInfo: ZoneInfo,
    val dwellTime: Int
) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {

        fenceInfo.writeToParcel(out, flags)
        zoneInfo.writeToParcel(out, flags)
        out.writeInt(dwellTime)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ZoneExitEvent> {
            override fun createFromParcel(`in`: Parcel) = ZoneExitEvent(
                FenceInfo.CREATOR.createFromParcel(`in`),
                ZoneInfo.CREATOR.createFromParcel(`in`),
                `in`.readInt()
            )

            override fun newArray(size: Int) = arrayOfNulls<ZoneExitEvent>(size)
        }
    }
}
