/*
 * A Gson-mapped compatibility result that can also travel in a Parcel as two nullable strings.
 */
package jp.co.valvilio.pointpartner.barcode.api.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * One orientation's compatibility result: compatible is an integer status ("0", "1" or "2").
 */
data class DetailsResponse(
        @SerializedName("compatible")
        var compatible: String?,
        @SerializedName("message")
        var message: String?
) : Parcelable {

    /**
     * No file descriptors are written, so this is 0.
     */
    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        // createFromParcel reads in this same order, compatible then message, so the two must
        // change together.
        out.writeString(this.compatible)
        out.writeString(this.message)
    }

    companion object CREATOR : Parcelable.Creator<DetailsResponse> {
        override fun createFromParcel(parcel: Parcel) = DetailsResponse(parcel.readString(), parcel.readString())

        override fun newArray(size: Int) = arrayOfNulls<DetailsResponse>(size)
    }
}
