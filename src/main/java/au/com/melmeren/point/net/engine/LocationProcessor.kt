/*
 * Handles each fused location result. It records the fix, feeds SpeedEstimator, and compares each
 * zone's rule outcome with a stored in-zone marker to detect transitions. Only changes of state
 * produce broadcasts, so repeated fixes inside a zone send nothing. The marker holds the entry
 * time and fence id, which the exit path reads back for dwell time and the fence before removing
 * them.
 */
package au.com.melmeren.point.net.engine

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Parcelable
import au.com.melmeren.model.geo.Point
import au.com.melmeren.point.net.engine.lufilter.BdLocation
import com.google.android.gms.location.LocationResult

/**
 * Turns location updates into zone entry and exit events for the app.
 *
 * Which zones the device is in is kept in SharedPreferences (entry time and fence per zone id), so
 * an entry is not reported again after a restart.
 */
class LocationProcessor private constructor(private val context: Context) {

    private val prefs: SharedPreferences =
        context.getSharedPreferences(EngineSettings.PREFS_NAME, Context.MODE_PRIVATE)

    /**
     * Stores the result's last location, then evaluates the rules of each zone of the stored rules.
     * A zone is entered when one of its rules becomes true and exited when all of them are false
     * again. Entries, and exits of zones with check-out, are broadcast to the app unless the zone
     * action does not notify the application. The dwell time of an exit is in seconds.
     */
    fun processLocationResult(result: LocationResult) {
        // Only the newest fix of a batch is used; a result without one is ignored and nothing is
        // stored.
        val location = result.lastLocation ?: return
        // A missing speed or bearing becomes -1, matching the defaults EngineSettings returns for
        // them.
        val bdLocation = BdLocation(
            Point(location.latitude, location.longitude),
            if (location.hasSpeed()) location.speed else -1f,
            if (location.hasBearing()) location.bearing else -1f,
            location.time,
            location.provider ?: ""
        )
        // These steps run before the rule set check, so the fix is saved even when no rules are
        // stored.
        EngineSettings.getInstance(context).lastLocation = bdLocation
        SpeedEstimator.update(bdLocation)

        val ruleSet = RuleStore.getInstance(context).getRuleSet() ?: return
        for ((zoneId, zone) in RuleZone.zonesOf(ruleSet)) {
            // Zones without fence filters are skipped, so their markers never change and first()
            // below never sees an empty list.
            if (zone.fenceFilters.isEmpty()) continue
            val isInside = zone.rules.any { it.filter.evaluate(context) }
            // The presence of the entry-time key is the only in-zone flag; its value is used only
            // for dwell time.
            val wasInside = prefs.contains(KEY_ENTRY_TIME + zoneId)
            if (isInside && !wasInside) {
                // Records the first fence whose filter passes now. When the zone became true
                // through another rule, the zone's first fence is recorded instead.
                val fence = (zone.fenceFilters.firstOrNull { it.evaluate(context) } ?: zone.fenceFilters.first()).fence
                // The marker is written even when notifyApplication is false, so such zones still
                // track entry and exit without broadcasting.
                prefs.edit()
                    .putLong(KEY_ENTRY_TIME + zoneId, bdLocation.timeStamp)
                    .putString(KEY_ENTRY_FENCE + zoneId, fence.id)
                    .apply()
                if (zone.action.notifyApplication) {
                    send("zoneEntry", ZoneEntryEvent(RuleZone.toFenceInfo(fence), zone.toZoneInfo(), LocationInfo(bdLocation), zone.action.checkOut))
                }
            } else if (!isInside && wasInside) {
                // If the key has gone, the current time is used instead, which gives a dwell time
                // of 0.
                val entryTime = prefs.getLong(KEY_ENTRY_TIME + zoneId, bdLocation.timeStamp)
                val fenceId = prefs.getString(KEY_ENTRY_FENCE + zoneId, null)
                prefs.edit()
                    .remove(KEY_ENTRY_TIME + zoneId)
                    .remove(KEY_ENTRY_FENCE + zoneId)
                    .apply()
                // Without checkOut, an exit clears the marker but sends nothing.
                if (zone.action.checkOut && zone.action.notifyApplication) {
                    // Uses the fence recorded at entry; if that fence is no longer in the zone,
                    // the first fence is reported instead.
                    val fence = (zone.fenceFilters.firstOrNull { it.fence.id == fenceId } ?: zone.fenceFilters.first()).fence
                    // Converts milliseconds to whole seconds, truncating: an entry at 1,000,000
                    // and this fix at 1,125,900 give 125.
                    val dwellTime = ((bdLocation.timeStamp - entryTime) / 1000).toInt()
                    send("zoneExit", ZoneExitEvent(RuleZone.toFenceInfo(fence), zone.toZoneInfo(), dwellTime))
                }
            }
        }
    }

    /**
     * Each event goes in its own broadcast under the given extra name, delivered only within this
     * app's package.
     */
    private fun send(extra: String, event: Parcelable) {
        context.sendBroadcast(
            Intent(GeoTriggeringEventReceiver.GEOTRIGGERING_INTENT_ACTION)
                .setPackage(context.packageName)
                .putExtra(extra, event)
        )
    }

    companion object {
        /**
         * The zone id is appended to these prefixes, giving one pair of keys per zone.
         */
        private const val KEY_ENTRY_TIME = "zone.entryTime."
        private const val KEY_ENTRY_FENCE = "zone.entryFence."

        private var instance: LocationProcessor? = null

        /** One instance per application context, so a new Application gets one bound to it. */
        @Synchronized
        fun getInstance(context: Context): LocationProcessor =
            instance?.takeIf { it.context === context.applicationContext }
                ?: LocationProcessor(context.applicationContext).also { instance = it }
    }
}
