/*
 * Holds a remote-configuration failure message that is never retryable and writes it to a Parcel
 * as one string. The Parcel constructor and CREATOR read that string back, turning a null read
 * into an empty message.
 */
package au.com.melmeren.point

import android.os.Parcel
import android.os.Parcelable
import au.com.melmeren.point.net.engine.BDError

/**
 * Error representing a problem retrieving the remote configuration.
 */
class BDRemoteConfigError(
    override val message: String) :
    BDError() {

    override val isRetryable: Boolean
        get() = false

    constructor(parcel: Parcel) : this(
        parcel.readString() ?: "")

    /**
     * When the parcel is null, the write is skipped without an error.
     */
    override fun writeToParcel(parcel: Parcel?, flags: Int) {
        parcel?.writeString(message)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<BDRemoteConfigError> {
        override fun createFromParcel(parcel: Parcel): BDRemoteConfigError {
            return BDRemoteConfigError(parcel)
        }

        override fun newArray(size: Int): Array<BDRemoteConfigError?> {
            return arrayOfNulls(size)
        }
    }
}
