/*
 * Base broadcast receiver that accepts only the geotriggering action and turns the event extra in
 * the intent into a call to a subclass hook. Subclasses implement the three handle methods, and at
 * most one of them runs per broadcast.
 */
package au.com.melmeren.point.net.engine

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

abstract class GeoTriggeringEventReceiver : BroadcastReceiver() {
    /**
     * Extras are checked in a fixed order: zoneInfo, then zoneEntry, then zoneExit. An intent
     * carrying several of them only reaches the first handler that matches. If a key is present
     * but its value can't be read, nothing is called.
     */
    override fun onReceive(context: Context, intent: Intent) {
        if (GEOTRIGGERING_INTENT_ACTION != intent.action) {
            return
        }

        when {
            intent.hasExtra("zoneInfo") -> {
                // The class loader is set before the list is read so that the ZoneInfo parcelables
                // can be rebuilt.
                intent.setExtrasClassLoader(ZoneInfo::class.java.classLoader)
                intent.getParcelableArrayListExtra<ZoneInfo>("zoneInfo")?.also {
                    handleZoneInfo(it, context)
                }
            }
            intent.hasExtra("zoneEntry") -> {
                intent.getParcelableExtra<ZoneEntryEvent>("zoneEntry")?.also {
                    handleZoneEntry(it, context)
                }
            }
            intent.hasExtra("zoneExit") -> {
                intent.getParcelableExtra<ZoneExitEvent>("zoneExit")?.also {
                    handleZoneExit(it, context)
                }
            }
        }
    }

    abstract fun handleZoneEntry(zoneEntryEvent: ZoneEntryEvent, context: Context)

    abstract fun handleZoneExit(zoneExitEvent: ZoneExitEvent, context: Context)

    abstract fun handleZoneInfo(zoneInfo: List<ZoneInfo>, context: Context)

    companion object {
        /** The intent action associated with the BroadcastReceiver.  */
        const val GEOTRIGGERING_INTENT_ACTION = "io.bluedot.point.GEOTRIGGER"
    }
}
