/*
 * Snapshot of device and SDK state: location permission, battery level, time of the last rule
 * update, view state and whether a foreground service is configured. Suspend factories build it by
 * querying DeviceStatus, ViewStateProvider, RuleStore and SettingsStore for the given Context.
 */
package au.com.melmeren.point.net.engine

import android.content.Context
import au.com.melmeren.point.DeviceStatus
import com.squareup.moshi.JsonClass
import org.threeten.bp.Instant

@JsonClass(generateAdapter = true)
internal data class AppState(
    val locationPermission: LocationPermission,
    val batteryLevel: Int,
    val lastRuleUpdate: Instant?,
    val viewState: ViewState,
    val foregroundServiceEnabled: Boolean,
) {
    companion object Factory {
        suspend fun createState(context: Context): AppState {
            val locationPermission = DeviceStatus.getLocationPermission(context)
            val batteryLevel = DeviceStatus.getBatteryLevel(context)
            val lastRuleUpdate = RuleStore.getInstance(context).getLastRuleUpdate()
            val viewState = ViewStateProvider.getViewState(context)
            // True exactly when SettingsStore holds a foreground service config; the config itself
            // is not kept.
            val foregroundServiceEnabled = SettingsStore.getInstance(context).getForegroundServiceConfig() != null
            return AppState(
                locationPermission,
                batteryLevel,
                lastRuleUpdate,
                viewState,
                foregroundServiceEnabled,
            )
        }

        /**
         * Unlike createState, this never reads RuleStore or SettingsStore: lastRuleUpdate is
         * always null and foregroundServiceEnabled is always true.
         */
        suspend fun createWidgetState(context: Context): AppState {
            val locationPermission = DeviceStatus.getLocationPermission(context)
            val batteryLevel = DeviceStatus.getBatteryLevel(context)
            val viewState = ViewStateProvider.getViewState(context)
            return AppState(
                locationPermission,
                batteryLevel,
                null,
                viewState,
                foregroundServiceEnabled = true
            )
        }
    }
}
