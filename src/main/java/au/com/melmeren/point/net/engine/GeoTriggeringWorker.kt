/*
 * WorkManager job that starts or stops GeoTriggeringManager depending on its input data. It checks
 * the shared isRunning flag first, so a repeated start or stop request does nothing. Every path
 * returns success, so the work is never retried.
 */
package au.com.melmeren.point.net.engine

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters

internal class GeoTriggeringWorker(context: Context, params: WorkerParameters) :
    CoroutineWorker(context, params) {
    override suspend fun doWork(): Result {
        Logger.log(
            "Starting GeoTriggering work: " + inputData,
            applicationContext,
            true,
            true
        )

        // A missing STOP_GEOTRIGGERING key reads as false, so any work without it is treated as a
        // start request.
        return if (inputData.getBoolean(STOP_GEOTRIGGERING, false)) {
            if (!GeoTriggeringManager.isRunning) {
                return Result.success()
            }
            Logger.log("Shutting down GeoTriggering", applicationContext, true, true)
            GeoTriggeringManager.getInstance(applicationContext).stop()
            Result.success()
        } else {
            if (GeoTriggeringManager.isRunning) {
                Logger.log("GeoTriggering already active", applicationContext, true, true)
                Result.success()
            } else {
                Logger.log("Starting GeoTriggering", applicationContext, true, true)
                GeoTriggeringManager.getInstance(applicationContext).start()
                // hasStarted is set only after start returns, the same order
                // LocationUpdatesReceiver uses.
                GeoTriggeringManager.hasStarted = true
                Result.success()
            }
        }
    }

    companion object {
        const val STOP_GEOTRIGGERING = "stopGeoTriggering"
    }
}
