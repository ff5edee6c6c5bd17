/*
 * Holds an authentication failure's text as a parcelable error that is always retryable. The text
 * is its message and the only basis for equality and hashing. It goes into a Parcel as one string
 * and is read back from there.
 */
package au.com.melmeren.point

import android.os.Parcel
import android.os.Parcelable
import au.com.melmeren.point.net.engine.BDError

open class BDAuthenticationError : BDError, Parcelable {

    private val error: String

    constructor(error: String) : super() {
        this.error = error
    }

    /**
     * Reads the single string that writeToParcel wrote; a null read throws because of the !!.
     */
    private constructor(parcel: Parcel) : this(error = parcel.readString()!!)

    override val message: String
        get() = error

    override val isRetryable: Boolean
        get() = true

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Because the class is open, comparing javaClass means a subclass instance never equals a
        // base instance, even when the text is the same.
        if (other == null || javaClass != other.javaClass) return false
        val e = other as BDAuthenticationError
        return error == e.message
    }

    override fun hashCode(): Int {
        return error.hashCode()
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(error)
    }

    companion object CREATOR : Parcelable.Creator<BDAuthenticationError> {
        override fun createFromParcel(parcel: Parcel): BDAuthenticationError = BDAuthenticationError(parcel)
        override fun newArray(size: Int): Array<BDAuthenticationError?> = arrayOfNulls(size)
    }
}
