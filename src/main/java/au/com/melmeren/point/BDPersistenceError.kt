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
     * isRetryable is not parcelled, so a restored error is always non-retryable whatever it was
     * created with; a null string becomes empty.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString() ?: "")

    /**
     * A null parcel writes nothing.
     */
    override fun writeToParcel(parcel: Parcel?, flags: Int) {
        parcel?.writeString(message)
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
