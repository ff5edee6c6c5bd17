/*
 * Creates one lifecycle observer lazily on the first query and answers every later query from its
 * state. Creation is locked and checks the field again, so concurrent first calls share one
 * observer.
 */
package au.com.melmeren.point.net.engine

import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.ProcessLifecycleOwner

/**
 * Tracks whether the host app is in the foreground, through a [ViewStateObserver] on the process
 * lifecycle.
 */
internal object ViewStateProvider {

    @Volatile
    private var observer: ViewStateObserver? = null

    fun getViewState(context: Context): ViewState =
        (observer ?: createObserver(context.applicationContext)).state

    @Synchronized
    private fun createObserver(context: Context): ViewStateObserver {
        observer?.let { return it }
        val lifecycle = ProcessLifecycleOwner.get().lifecycle
        // The lambda tells the observer whether a foreground-service configuration is set, reading
        // SettingsStore with the application context.
        val created = ViewStateObserver(lifecycle) {
            SettingsStore.getInstance(context).getForegroundServiceConfig() != null
        }
        // A lifecycle takes observers on the main thread only.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            lifecycle.addObserver(created)
        } else {
            // From a background thread the registration is posted, so the observer is returned and
            // stored before the lifecycle holds it.
            Handler(Looper.getMainLooper()).post { lifecycle.addObserver(created) }
        }
        observer = created
        return created
    }
}
