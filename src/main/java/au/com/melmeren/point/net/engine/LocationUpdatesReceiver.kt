/*
 * Receives location-update broadcasts carrying PROCESS_UPDATES_ACTION. It starts
 * GeoTriggeringManager if it is not running, then hands any LocationResult to LocationProcessor.
 */
package au.com.melmeren.point.net.engine

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.google.android.gms.location.LocationResult

/**
 * Receives location update broadcasts, starts geotriggering if it is not running, and passes the results on for processing
 */
class LocationUpdatesReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        if (PROCESS_UPDATES_ACTION != intent.action) {
            return
        }

        // Startup happens before the result is extracted, so a matching intent that carries no
        // location still starts geotriggering.
        if (!GeoTriggeringManager.isRunning) {
            GeoTriggeringManager.getInstance(context.applicationContext).start()
            GeoTriggeringManager.hasStarted = true
        }

        // extractResult gives null when the intent holds no location result, and in that case
        // nothing is processed.
        val result = LocationResult.extractResult(intent) ?: return
        LocationProcessor.getInstance(context.applicationContext).processLocationResult(result)
    }

    companion object {
        internal const val PROCESS_UPDATES_ACTION = "au.com.melmeren.point.net.engine.PROCESS_UPDATES"
    }
}
