/*
 * Starts the tracking service under Robolectric and checks both outcomes of its start command.
 * With a Notification extra the service goes to the foreground with that exact notification.
 * Without one it broadcasts a BDTempoError and stops itself. The start helper registers the test's
 * receiver before it builds the service, then drains the main looper, so any broadcast sent during
 * onStartCommand has reached the shared errors list before the assertions read it. The manifest
 * checks read the declared service type and the requested permissions through the package manager,
 * not through the service.
 */
package au.com.melmeren.point.net.engine

import android.Manifest
import android.app.Notification
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.content.pm.ServiceInfo
import android.os.Looper
import au.com.melmeren.point.BDTempoError
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class TempoTrackingServiceTest {

    private val app = RuntimeEnvironment.getApplication()
    /**
     * Collects every error the receiver gets. JUnit makes a new instance of the class for each
     * test, so the list starts empty every time.
     */
    private val errors = mutableListOf<BDError>()
    /**
     * Overrides only onTempoError, so the base onReceive decides which intents reach it; the last
     * test relies on that filtering.
     */
    private val receiver = object : TempoTrackingReceiver() {
        override fun onTempoError(error: BDError, context: Context) { errors += error }
    }

    private fun start(intent: Intent): TempoTrackingService {
        // The receiver must be registered before the service is built, or a broadcast sent during
        // startCommand would reach no one.
        app.registerReceiver(receiver, IntentFilter(TempoTrackingReceiver.INTENT_ACTION_TEMPO_TRACKING),
            Context.RECEIVER_NOT_EXPORTED)
        val service = Robolectric.buildService(TempoTrackingService::class.java, intent)
            .create().startCommand(0, 1).get()
        // Broadcasts are queued on the main looper, and idling delivers them so that errors is
        // filled when start returns.
        shadowOf(Looper.getMainLooper()).idle()
        return service
    }

    @Test
    fun withNotificationRunsInForegroundAsALocationService() {
        val info = app.packageManager.getServiceInfo(ComponentName(app, TempoTrackingService::class.java), 0)
        assertEquals(ServiceInfo.FOREGROUND_SERVICE_TYPE_LOCATION, info.foregroundServiceType)
        // Android expects a foreground service of location type to hold both of these permissions,
        // so the manifest must request them.
        val requested = app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PERMISSIONS)
            .requestedPermissions!!.toList()
        assertTrue(requested.containsAll(listOf(Manifest.permission.FOREGROUND_SERVICE,
            Manifest.permission.FOREGROUND_SERVICE_LOCATION)))

        // Only the identity of this notification is compared later, so its channel and content are
        // kept minimal.
        val notification = Notification.Builder(app, "tempo")
            .setSmallIcon(android.R.drawable.ic_dialog_info).setContentTitle("Tempo").build()
        // The notification travels as an extra under the key Notification, and the service must
        // pass that same object to the foreground call.
        val service = start(Intent(app, TempoTrackingService::class.java).putExtra("Notification", notification))

        val shadow = shadowOf(service)
        assertSame(notification, shadow.lastForegroundNotification)
        // The expected id comes from ServiceSettings, so changing that setting changes what this
        // test expects.
        assertEquals(ServiceSettings.getInstance(app).foregroundNotificationId, shadow.lastForegroundNotificationId)
        assertFalse(shadow.isStoppedBySelf)
        assertTrue(errors.isEmpty())
    }

    @Test
    fun withoutNotificationReportsTempoErrorToTheAppsReceiverAndStops() {
        val service = start(Intent(app, TempoTrackingService::class.java))

        // single() fails on zero errors or on more than one, so exactly one broadcast must reach
        // the receiver.
        val error = errors.single()
        assertTrue(error is BDTempoError)
        assertEquals("No notification for Tempo service", error.message)
        assertTrue(shadowOf(service).isStoppedBySelf)
        // No notification was ever shown in the foreground before the service stopped itself.
        assertNull(shadowOf(service).lastForegroundNotification)
        // notifyError keeps the broadcast inside the host app.
        val sent = shadowOf(app).broadcastIntents.single { it.action == TempoTrackingReceiver.INTENT_ACTION_TEMPO_TRACKING }
        assertEquals(app.packageName, sent.`package`)
    }

    @Test
    fun receiverIgnoresOtherActionsAndBroadcastsWithoutAnError() {
        // The first intent carries an error but has the wrong action. The second has the right
        // action but no error extra. Neither may reach onTempoError.
        val error = BDTempoError("late")
        // Calling onReceive directly bypasses registration, so only the receiver's own checks are
        // under test.
        receiver.onReceive(app, Intent("other").putExtra(TempoTrackingReceiver.INTENT_EXTRA_TEMPO_TRACKING_ERROR, error))
        receiver.onReceive(app, Intent(TempoTrackingReceiver.INTENT_ACTION_TEMPO_TRACKING))
        assertTrue(errors.isEmpty())
    }
}
