/*
 * Supplies an identifier that stays the same for as long as the app's data is kept.
 */
package au.com.melmeren.point.net.engine

import android.content.Context
import java.util.UUID

/**
 * Gives this installation's reference: a random UUID made on first use and kept in
 * SharedPreferences.
 */
class InstallRefProvider private constructor(context: Context) {

    val installRef: String

    init {
        val prefs = context.getSharedPreferences(EngineSettings.PREFS_NAME, Context.MODE_PRIVATE)
        // This is read once at construction. When the key is absent, a new UUID is generated and
        // saved with apply, and the instance returns it at once, before the write reaches disk.
        installRef = prefs.getString(KEY_INSTALL_REF, null)
            ?: UUID.randomUUID().toString().also { prefs.edit().putString(KEY_INSTALL_REF, it).apply() }
    }

    companion object {
        private const val KEY_INSTALL_REF = "installRef"

        private var instance: InstallRefProvider? = null

        /**
         * Synchronized so that concurrent first calls generate only one UUID.
         */
        @Synchronized
        fun getInstance(context: Context): InstallRefProvider =
            instance ?: InstallRefProvider(context.applicationContext).also { instance = it }
    }
}
