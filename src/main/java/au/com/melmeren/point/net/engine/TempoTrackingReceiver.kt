package au.com.melmeren.point.net.engine

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/**
 * Base broadcast receiver that accepts only the tempo tracking action and passes the BDError extra
 * to the subclass's onTempoError.
 */
abstract class TempoTrackingReceiver: BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        // Broadcasts with another action, or with no error extra, are dropped silently.
        if(intent.action != Keys.INTENT_ACTION_TEMPO_TRACKING) return
        val tempoError = intent.getParcelableExtra<BDError>(Keys.INTENT_EXTRA_TEMPO_TRACKING_ERROR) ?: return
        onTempoError(tempoError,context)
    }

    abstract fun onTempoError(error: BDError, context: Context)

    /**
     * Senders must use these same key and action strings for the receiver to react.
     */
    companion object Keys {
        const val INTENT_EXTRA_TEMPO_TRACKING_ERROR = "tempoError"
        const val INTENT_ACTION_TEMPO_TRACKING = "io.bluedot.point.TEMPO"
    }
}
