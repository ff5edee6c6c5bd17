package au.com.melmeren.point

import android.os.Parcel
import android.os.Parcelable
import au.com.melmeren.point.net.engine.BDError

/**
 * Error representing a problem with the persistence mechanism.
 *
 * @property message Reason for the error.
 * @property isRetryable Flag indicating if the error is retryable.
 */
class BDPersistenceError internal constructor(
        override val message: String,
        override val isRetryable: Boolean = false): BDError() {

    /**
     * Reads the message and the retryable flag in writeToParcel's order; a null string becomes
     * empty.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString() ?: "", parcel.readInt() == 1)

    /**
     * A null parcel writes nothing.
     */
    override fun writeToParcel(parcel: Parcel?, flags: Int) {
        parcel?.writeString(message)
        parcel?.writeInt(if (isRetryable) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<BDPersistenceError> {
        override fun createFromParcel(parcel: Parcel): BDPersistenceError {
            return BDPersistenceError(parcel)
        }

        override fun newArray(size: Int): Array<BDPersistenceError?> {
            return arrayOfNulls(size)
        }
    }
}
