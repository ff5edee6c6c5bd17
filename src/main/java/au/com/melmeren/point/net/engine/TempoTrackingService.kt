/*
 * Foreground service whose start intent must carry a Notification extra under the key
 * "Notification". With the extra, it moves itself to the foreground with that notification.
 * Without it, it reports a BDTempoError, stops and asks not to be restarted. Binding is not
 * supported.
 */
package au.com.melmeren.point.net.engine

import android.app.Notification
import android.app.Service
import android.content.Intent
import android.os.IBinder
import au.com.melmeren.point.BDTempoError
import au.com.melmeren.point.notifyError

internal class TempoTrackingService : Service() {


    override fun onBind(intent: Intent?): IBinder? = null


    override fun onTaskRemoved(intent: Intent?) {
        Logger.log("TempoTrackingService: onTaskRemoved ", this, true, true)
    }

    override fun onStartCommand(intent: Intent, flags: Int, startId: Int): Int {
        Logger.log("TempoTrackingService: onStart ", this, true, true)

        val notification = intent.getParcelableExtra<Notification> ("Notification")

        if(notification == null){
            notifyError(BDTempoError("No notification for Tempo service"),this)
            stopSelf()
            // NOT_STICKY keeps the system from restarting a service that could not start.
            return START_NOT_STICKY
        }

        // The notification id comes from ServiceSettings, so the shown notification is tied to
        // that shared id.
        startForeground(ServiceSettings.getInstance(this).foregroundNotificationId, notification)

        // REDELIVER_INTENT means a restart gets the same intent back, notification included.
        return START_REDELIVER_INTENT
    }


}
