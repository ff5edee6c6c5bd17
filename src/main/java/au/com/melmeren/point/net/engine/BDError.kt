package au.com.melmeren.point.net.engine

import android.os.Parcelable

/**
 * Base of every error the SDK reports to the host app. Kotlin subclasses override [message] and
 * [isRetryable]; Java subclasses override getMessage() and isRecoverable(). The two flags mean the
 * same thing: each one answers with the other, so a subclass overrides exactly one of them.
 */
abstract class BDError : Parcelable {

    /** A user-friendly description of the error. */
    abstract val message: String?

    /** Whether the operation may succeed when tried again. */
    open val isRetryable: Boolean
        get() = isRecoverable

    /** Whether the error is recoverable; the same as [isRetryable]. */
    open val isRecoverable: Boolean
        get() = isRetryable
}
