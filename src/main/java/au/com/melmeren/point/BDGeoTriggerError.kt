/*
 * Wraps a geo-trigger failure message as an error that is never retryable, written to a Parcel as
 * one string and compared by message alone.
 */
package au.com.melmeren.point

import android.os.Parcel
import android.os.Parcelable
import au.com.melmeren.point.net.engine.BDError

class BDGeoTriggerError(
        override val message: String
) : BDError() {

    override val isRetryable: Boolean
        get() = false

    /**
     * Reads back the string that writeToParcel wrote; a null read becomes an empty message.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString() ?: ""
    )

    /**
     * When the parcel is null, nothing is written and no error is raised.
     */
    override fun writeToParcel(parcel: Parcel?, flags: Int) {
        parcel?.writeString(message)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<BDGeoTriggerError> {
        override fun createFromParcel(parcel: Parcel): BDGeoTriggerError {
            return BDGeoTriggerError(parcel)
        }

        override fun newArray(size: Int): Array<BDGeoTriggerError?> {
            return arrayOfNulls(size)
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // The class is final, so an is-check matches exactly the same class.
        if (other !is BDGeoTriggerError) return false
        if (message != other.message) return false

        return true
    }

    override fun hashCode(): Int {
        return message.hashCode()
    }

    override fun toString(): String {
        return "BDGeoTriggerError(message=$message)"
    }
}
