/*
 * Reads device state on demand, with no caching. It derives a location permission level from the
 * granted runtime permissions, and takes the battery charge from BatteryManager.
 */
package au.com.melmeren.point

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.BatteryManager
import android.os.Build
import androidx.core.content.ContextCompat
import au.com.melmeren.point.net.engine.LocationPermission

/**
 * Reads the device state the SDK reports with its events.
 */
object DeviceStatus {

    /**
     * The location access the app holds: [LocationPermission.ALWAYS] with background access (which
     * every location grant includes before Android 10), [LocationPermission.WHEN_IN_USE] with fine
     * or coarse access only, otherwise [LocationPermission.NONE].
     */
    fun getLocationPermission(context: Context): LocationPermission {
        // Either fine or coarse access counts as foreground access. Without either one the level
        // is NONE, whatever the background grant.
        val foreground = isGranted(context, Manifest.permission.ACCESS_FINE_LOCATION) ||
                isGranted(context, Manifest.permission.ACCESS_COARSE_LOCATION)
        if (!foreground) return LocationPermission.NONE
        // Below Android 10 there is no separate background permission, so foreground access
        // already means ALWAYS.
        val background = Build.VERSION.SDK_INT < Build.VERSION_CODES.Q ||
                isGranted(context, Manifest.permission.ACCESS_BACKGROUND_LOCATION)
        return if (background) LocationPermission.ALWAYS else LocationPermission.WHEN_IN_USE
    }

    /** The battery charge in percent. */
    fun getBatteryLevel(context: Context): Int {
        val batteryManager = context.getSystemService(Context.BATTERY_SERVICE) as BatteryManager
        // BATTERY_PROPERTY_CAPACITY is the remaining charge as a whole percentage, read from the
        // system service on each call.
        return batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY)
    }

    private fun isGranted(context: Context, permission: String): Boolean =
        ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED
}
