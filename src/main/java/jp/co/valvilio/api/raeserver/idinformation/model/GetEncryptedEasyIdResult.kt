/*
 * Wraps a single nullable string from the JSON field "easyId" and sends it through a Parcel as one
 * string.
 */
package jp.co.valvilio.api.raeserver.idinformation.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class GetEncryptedEasyIdResult (
    @SerializedName("easyId")
    var easyId: String?
) : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(this.easyId)
    }

    companion object CREATOR : Parcelable.Creator<GetEncryptedEasyIdResult> {
        /**
         * Reads back the one string that writeToParcel wrote, so the two must stay in step.
         */
        override fun createFromParcel(parcel: Parcel) = GetEncryptedEasyIdResult(parcel.readString())

        override fun newArray(size: Int) = arrayOfNulls<GetEncryptedEasyIdResult>(size)
    }
}
