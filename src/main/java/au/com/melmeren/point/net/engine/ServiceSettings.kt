/*
 * Reads the foreground notification id from the engine's preferences file, and gives 1 when none
 * is stored.
 */
package au.com.melmeren.point.net.engine

import android.content.Context

/**
 * Settings of the SDK's services, kept in the SDK's preferences.
 */
class ServiceSettings private constructor(context: Context) {

    /**
     * The file is the one named by EngineSettings.PREFS_NAME. Each read of the id goes to the
     * preferences, so a later change is seen.
     */
    private val prefs = context.getSharedPreferences(EngineSettings.PREFS_NAME, Context.MODE_PRIVATE)

    /** The id of the notification the SDK's foreground service shows. */
    val foregroundNotificationId: Int
        get() = prefs.getInt(KEY_FOREGROUND_NOTIFICATION_ID, DEFAULT_FOREGROUND_NOTIFICATION_ID)

    companion object {
        private const val KEY_FOREGROUND_NOTIFICATION_ID = "foregroundNotificationId"
        private const val DEFAULT_FOREGROUND_NOTIFICATION_ID = 1

        private var instance: ServiceSettings? = null

        // The first instance is kept, whatever context a later call passes.
        @Synchronized
        fun getInstance(context: Context): ServiceSettings =
            instance ?: ServiceSettings(context.applicationContext).also { instance = it }
    }
}
