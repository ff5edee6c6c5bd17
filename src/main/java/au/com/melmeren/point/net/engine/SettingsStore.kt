/*
 * Reads two app-set values from the engine's preferences file. The custom event metadata is stored
 * as a JSON object of strings and is decoded with Moshi on each read. The foreground service
 * configuration is returned as its raw JSON string. getInstance builds a new store when the
 * application context changes.
 */
package au.com.melmeren.point.net.engine

import android.content.Context
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

/**
 * The host app's SDK settings, kept in the SDK's preferences.
 */
class SettingsStore private constructor(private val context: Context) {

    private val prefs = context.getSharedPreferences(EngineSettings.PREFS_NAME, Context.MODE_PRIVATE)

    /**
     * Built once per store, this adapter maps the stored JSON object to string keys and string
     * values. Malformed stored JSON makes fromJson throw instead of giving null.
     */
    private val mapAdapter: JsonAdapter<Map<String, String>> = Moshi.Builder().build().adapter(
        Types.newParameterizedType(Map::class.java, String::class.java, String::class.java))

    /** The custom event metadata the app has set, stored as a JSON object, or null if none. */
    fun getCustomEventMetaData(): Map<String, String>? =
        prefs.getString(KEY_CUSTOM_EVENT_META_DATA, null)?.let { mapAdapter.fromJson(it) }

    /** The foreground-service configuration (JSON), or null when the app has set none. */
    fun getForegroundServiceConfig(): String? = prefs.getString(KEY_FOREGROUND_SERVICE_CONFIG, null)

    companion object {
        private const val KEY_CUSTOM_EVENT_META_DATA = "customEventMetaData"
        private const val KEY_FOREGROUND_SERVICE_CONFIG = "foregroundServiceConfig"

        private var instance: SettingsStore? = null

        /** One instance per application context, so a new Application gets one bound to it. */
        @Synchronized
        fun getInstance(context: Context): SettingsStore =
            instance?.takeIf { it.context === context.applicationContext }
                ?: SettingsStore(context.applicationContext).also { instance = it }
    }
}
