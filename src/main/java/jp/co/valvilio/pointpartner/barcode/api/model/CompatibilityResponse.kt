/*
 * Holds a compatibility result with landscape and portrait detail lists and can send them through
 * a Parcel. compatibilityStatus scans both lists and stores the last numeric status of each in
 * private fields. It returns the lower of the two, mapped to 0–2 or -1. compatibilityMessage reads
 * those stored fields, so it should run after compatibilityStatus to pick the matching message.
 */
package jp.co.valvilio.pointpartner.barcode.api.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class CompatibilityResponse(
        @SerializedName("result_status")
        var resultStatus: String?,
        @SerializedName("result_detail")
        var resultDetail: String?,
        @SerializedName("landscape")
        var landscape: List<DetailsResponse?>?,
        @SerializedName("portrait")
        var portrait: List<DetailsResponse?>?
) : Parcelable {

    /**
     * Stays 0 until compatibilityStatus runs and is not written to the Parcel, so an unparceled
     * copy starts again at 0.
     */
    private var mPortraitStatus = 0

    private var mLandscapeStatus = 0

    val compatibilityMessage: String
        get() {
            var portrait = ""
            var landscape = ""

            // Both lists must be non-null here. Within each list, the last non-null message that
            // is not the text "null" (any case) is used.
            for (landscapeDetail in this.landscape!!) {
                if (landscapeDetail?.message!=null && !landscapeDetail.message.equals("null",true)) {
                    landscape = landscapeDetail.message!!
                }
            }

            for (portraitDetail in this.portrait!!) {
                if (portraitDetail?.message!=null && !portraitDetail.message.equals("null",true)) {
                    portrait = portraitDetail.message!!
                }
            }

            // The lower status wins, and a tie goes to portrait. For example, portrait 2 and
            // landscape 1 give verdict 1, which is not 2, so the landscape message is returned. If
            // both are 0 before any status call, the portrait message is returned.
            val verdict = if (mPortraitStatus < mLandscapeStatus) mPortraitStatus else mLandscapeStatus

            if (verdict == mPortraitStatus) {
                return portrait
            }

            return landscape
        }

    val compatibilityStatus: Int
        get() {
            // Returns -1 when either list is missing, and the stored statuses keep their earlier
            // values.
            if (landscape == null || portrait == null) {
                return -1
            }

            for (landscapeDetail in landscape!!) {
                if (landscapeDetail?.compatible!=null && !landscapeDetail.compatible.equals("null",true)) {
                    // A non-numeric string other than "null" makes toInt throw
                    // NumberFormatException. Later entries overwrite earlier ones.
                    mLandscapeStatus = landscapeDetail.compatible!!.toInt()
                }
            }

            for (portraitDetail in portrait!!) {
                if (portraitDetail?.compatible!=null && !portraitDetail.compatible.equals("null",true)) {
                    mPortraitStatus = portraitDetail.compatible!!.toInt()
                }
            }

            // Running this getter also updates the stored statuses that compatibilityMessage
            // depends on.
            return decideWinner(mPortraitStatus, mLandscapeStatus)
        }

    // The lower of the two statuses decides the result
    private fun decideWinner(portrait: Int, landscape: Int): Int {
        val status = if (portrait < landscape) portrait else landscape
        return getStatus(status)
    }

    /**
     * Keeps 0, 1 and 2 as they are and turns any other value into -1. For example, portrait 3 and
     * landscape 5 give a minimum of 3, which becomes -1.
     */
    private fun getStatus(status: Int): Int {
        return when (status) {
            0 -> 0

            1 -> 1

            2 -> 2

            else -> -1
        }
    }

    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(this.resultStatus)
        out.writeString(this.resultDetail)
        // Each list is written as a presence int (0 or 1), then its size, then a presence int per
        // element followed by that element's own data.
        if(this.landscape==null){
            out.writeInt(0)
        }else{
            out.writeInt(1)
            out.writeInt(this.landscape!!.size)
            for(landscape in this.landscape!!){
                if(landscape==null){
                    out.writeInt(0)
                }else{
                    out.writeInt(1)
                    landscape.writeToParcel(out,flags)
                }
            }
        }
        if(this.portrait==null){
            out.writeInt(0)
        }else{
            out.writeInt(1)
            out.writeInt(this.portrait!!.size)
            for(portrait in this.portrait!!){
                if(portrait==null){
                    out.writeInt(0)
                }else{
                    out.writeInt(1)
                    portrait.writeToParcel(out,flags)
                }
            }
        }
    }

    companion object CREATOR : Parcelable.Creator<CompatibilityResponse> {
        override fun createFromParcel(parcel: Parcel): CompatibilityResponse{
            // Reads fields in exactly the order writeToParcel wrote them. Any change on one side
            // must be made on the other.
            return CompatibilityResponse(
                parcel.readString(),
                parcel.readString(),
                if(parcel.readInt()==0){
                    null
                }else{
                    val size = parcel.readInt()
                    val temp = ArrayList<DetailsResponse?>(size)
                    repeat(size) {
                        temp.add(
                            if(parcel.readInt()==0){
                                null
                            }else{
                                // The element's data is read by DetailsResponse's own creator,
                                // right after its presence flag.
                                DetailsResponse.createFromParcel(parcel)
                            }
                        )
                    }
                    temp
                },
                if(parcel.readInt()==0){
                    null
                }else{
                    val size = parcel.readInt()
                    val temp = ArrayList<DetailsResponse?>(size)
                    repeat(size) {
                        temp.add(
                            if(parcel.readInt()==0){
                                null
                            }else{
                                DetailsResponse.createFromParcel(parcel)
                            }
                        )
                    }
                    temp
                }
            )
        }
        override fun newArray(size: Int) = arrayOfNulls<CompatibilityResponse>(size)
    }

}
