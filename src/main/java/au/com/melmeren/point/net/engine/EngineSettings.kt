/*
 * Process-wide store for the engine's last location fix, endpoint URL and installation id. Each
 * value is read from and written to SharedPreferences on every access rather than cached. The
 * location is split across six keys, and its doubles are stored as raw bits in longs because
 * SharedPreferences has no double type. One instance is created per process from the application
 * context.
 */
package au.com.melmeren.point.net.engine

import android.content.Context
import android.content.SharedPreferences
import au.com.melmeren.model.geo.Point
import au.com.melmeren.point.net.engine.lufilter.BdLocation

/**
 * Engine settings kept in SharedPreferences, so they survive a restart.
 */
class EngineSettings private constructor(context: Context) {

    /**
     * RuleStore, LocationProcessor and InstallRefProvider open this same file through PREFS_NAME,
     * so key names must stay distinct across all of them.
     */
    private val prefs: SharedPreferences =
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    /** The last known location; a location at (0, 0) with time 0 until a fix has been stored. */
    var lastLocation: BdLocation
        get() = BdLocation(
            Point(
                Double.fromBits(prefs.getLong(KEY_LATITUDE, 0L)),
                Double.fromBits(prefs.getLong(KEY_LONGITUDE, 0L))
            ),
            prefs.getFloat(KEY_SPEED, -1f),
            prefs.getFloat(KEY_BEARING, -1f),
            prefs.getLong(KEY_TIME, 0L),
            prefs.getString(KEY_PROVIDER, "") ?: ""
        )
        set(value) {
            // All six keys go in one edit, so once apply commits in memory a reader never mixes
            // fields from two fixes; the disk write happens asynchronously. For example, a
            // latitude of -37.8 is stored as its 64-bit pattern, and fromBits restores exactly
            // -37.8.
            prefs.edit()
                .putLong(KEY_LATITUDE, value.point.latitude.toRawBits())
                .putLong(KEY_LONGITUDE, value.point.longitude.toRawBits())
                .putFloat(KEY_SPEED, value.speed)
                .putFloat(KEY_BEARING, value.bearing)
                .putLong(KEY_TIME, value.timeStamp)
                .putString(KEY_PROVIDER, value.provider)
                .apply()
        }

    /** The URL the rules request is posted to. */
    var endpointUrl: String?
        get() = prefs.getString(KEY_ENDPOINT_URL, null)
        set(value) = prefs.edit().putString(KEY_ENDPOINT_URL, value).apply()

    /** The installation id sent with the device credentials. */
    var installationId: String?
        get() = prefs.getString(KEY_INSTALLATION_ID, null)
        set(value) = prefs.edit().putString(KEY_INSTALLATION_ID, value).apply()

    companion object {
        internal const val PREFS_NAME = "au.com.melmeren.point"
        private const val KEY_LATITUDE = "engine.lastLocation.latitude"
        private const val KEY_LONGITUDE = "engine.lastLocation.longitude"
        private const val KEY_SPEED = "engine.lastLocation.speed"
        private const val KEY_BEARING = "engine.lastLocation.bearing"
        private const val KEY_TIME = "engine.lastLocation.timeStamp"
        private const val KEY_PROVIDER = "engine.lastLocation.provider"
        private const val KEY_ENDPOINT_URL = "engine.endpointUrl"
        private const val KEY_INSTALLATION_ID = "engine.installationId"

        // Once created, this instance keeps the first caller's application context for all later
        // calls.
        private var instance: EngineSettings? = null

        // Synchronized so that two threads calling at once create only one instance.
        @Synchronized
        fun getInstance(context: Context): EngineSettings =
            instance ?: EngineSettings(context.applicationContext).also { instance = it }
    }
}
