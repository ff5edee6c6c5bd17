/*
 * Controls the fused location subscription that drives zone evaluation. start subscribes a
 * broadcast PendingIntent to high-accuracy updates every ten seconds and announces the current
 * rule zones to the app. stop unsubscribes the same PendingIntent, so removeLocationUpdates
 * matches the request start made. isRunning lives in the companion and reflects the last start or
 * stop call.
 */
package au.com.melmeren.point.net.engine

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.Priority

/**
 * Starts and stops geotriggering: location updates from the fused location provider are delivered
 * to [LocationUpdatesReceiver], which hands them to [LocationProcessor].
 */
class GeoTriggeringManager private constructor(private val context: Context) {

    private val client: FusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(context)

    /**
     * Request code 0, the explicit receiver class and the action identify this PendingIntent.
     * FLAG_UPDATE_CURRENT reuses a matching intent rather than creating a second one.
     */
    private val updatesIntent: PendingIntent = PendingIntent.getBroadcast(
        context,
        0,
        Intent(context, LocationUpdatesReceiver::class.java).setAction(LocationUpdatesReceiver.PROCESS_UPDATES_ACTION),
        // The location is added to the intent when it is sent, so it must be mutable from API 31.
        PendingIntent.FLAG_UPDATE_CURRENT or if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.FLAG_MUTABLE else 0
    )

    /**
     * Requests location updates and sends the app the zones of the stored rules under "zoneInfo".
     */
    fun start() {
        val request = LocationRequest.Builder(Priority.PRIORITY_HIGH_ACCURACY, UPDATE_INTERVAL_MILLIS).build()
        client.requestLocationUpdates(request, updatesIntent)
        // This is set without waiting for the result of the location request.
        isRunning = true

        // With no stored rules the list stays empty, and an empty zoneInfo list is still
        // broadcast.
        val zones = ArrayList<ZoneInfo>()
        RuleStore.getInstance(context).getRuleSet()?.let { ruleSet ->
            RuleZone.zonesOf(ruleSet).values.mapTo(zones) { it.toZoneInfo() }
        }
        // setPackage limits delivery to receivers in this app's own package.
        context.sendBroadcast(
            Intent(GeoTriggeringEventReceiver.GEOTRIGGERING_INTENT_ACTION)
                .setPackage(context.packageName)
                .putParcelableArrayListExtra("zoneInfo", zones)
        )
    }

    /**
     * Removing updates needs the same PendingIntent that start registered, which is why it is kept
     * as a field.
     */
    fun stop() {
        client.removeLocationUpdates(updatesIntent)
        isRunning = false
    }

    companion object {
        private const val UPDATE_INTERVAL_MILLIS = 10_000L

        var isRunning: Boolean = false

        var hasStarted: Boolean = false

        private var instance: GeoTriggeringManager? = null

        /** One instance per application context, so a new Application gets one bound to it. */
        @Synchronized
        fun getInstance(context: Context): GeoTriggeringManager =
            instance?.takeIf { it.context === context.applicationContext }
                ?: GeoTriggeringManager(context.applicationContext).also { instance = it }
    }
}
