/*
 * Sends SDK errors to the host app as a package-limited broadcast.
 */
package au.com.melmeren.point

import android.content.Context
import android.content.Intent
import au.com.melmeren.point.net.engine.BDError
import au.com.melmeren.point.net.engine.TempoTrackingReceiver

/**
 * Delivers an SDK error to the host app: a broadcast, limited to the app's own package, that the
 * app's [TempoTrackingReceiver] subclass receives with the error under its error extra.
 */
fun notifyError(error: BDError, context: Context) {
    // setPackage keeps the broadcast inside the host app, so other apps registered for the same
    // action do not receive it.
    val intent = Intent(TempoTrackingReceiver.INTENT_ACTION_TEMPO_TRACKING)
        .setPackage(context.packageName)
        .putExtra(TempoTrackingReceiver.INTENT_EXTRA_TEMPO_TRACKING_ERROR, error)
    context.sendBroadcast(intent)
}
