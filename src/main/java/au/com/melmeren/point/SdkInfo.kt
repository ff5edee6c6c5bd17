/*
 * Supplies the SDK version string and a per-install app id kept in shared preferences.
 */
package au.com.melmeren.point

import android.content.Context
import au.com.melmeren.point.net.engine.EngineSettings
import java.util.UUID

private const val SDK_VERSION = "15.5.3"

private const val KEY_GLOBAL_APP_ID = "globalAppId"

/** The version of this SDK, as "major.minor.revision". */
fun getSdkVersion(): String = SDK_VERSION

/**
 * The id of this app on this device: made once, then kept in the SDK's preferences.
 */
@Synchronized
fun getGlobalAppId(context: Context): UUID {
    val prefs = context.getSharedPreferences(EngineSettings.PREFS_NAME, Context.MODE_PRIVATE)
    // After the first call, the stored id comes back unchanged.
    prefs.getString(KEY_GLOBAL_APP_ID, null)?.let { return UUID.fromString(it) }
    val id = UUID.randomUUID()
    // apply writes asynchronously. @Synchronized keeps two concurrent first calls in this process
    // from each creating an id.
    prefs.edit().putString(KEY_GLOBAL_APP_ID, id.toString()).apply()
    return id
}
