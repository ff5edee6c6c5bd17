/*
 * Sends SDK log messages to Logcat under one tag, or drops them when Logcat output is off.
 */
package au.com.melmeren.point.net.engine

import android.content.Context
import android.util.Log

/**
 * Writes the SDK's log messages to the Android log.
 */
internal object Logger {

    /**
     * Every message uses this one tag, so filtering Logcat by it shows all SDK output.
     */
    private const val TAG = "MelmerenPoint"

    /**
     * Logs [message] when [toLogcat] is true, at debug level when [isDebug] is true, otherwise at
     * info level.
     */
    fun log(message: String, @Suppress("UNUSED_PARAMETER") context: Context, toLogcat: Boolean, isDebug: Boolean) {
        if (!toLogcat) return
        if (isDebug) Log.d(TAG, message) else Log.i(TAG, message)
    }
}
