/*
 * Keeps a Tempo failure message that is never retryable and writes it to a Parcel as one string.
 * The Parcel constructor, reached through CREATOR, reads it back, and a null read becomes an empty
 * message.
 */
package au.com.melmeren.point

import android.os.Parcel
import android.os.Parcelable
import au.com.melmeren.point.net.engine.BDError

/**
 * Error reported by the Tempo feature.
 */
class BDTempoError(
    override val message: String
) : BDError() {

    override val isRetryable: Boolean
        get() = false

    constructor(parcel: Parcel) : this(
        parcel.readString() ?: ""
    )

    /**
     * Writes only the message, which is the one value the Parcel constructor reads.
     */
    override fun writeToParcel(parcel: Parcel?, flags: Int) {
        parcel?.writeString(message)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<BDTempoError> {
        override fun createFromParcel(parcel: Parcel): BDTempoError {
            return BDTempoError(parcel)
        }

        override fun newArray(size: Int): Array<BDTempoError?> {
            return arrayOfNulls(size)
        }
    }
}
