/*
 * Drives the barcode activity through its readiness paths under Robolectric with native graphics.
 * When signed in, the start-up refresh stores a ready session and shows the content and fragments
 * with RESULT_OK. When not, the activity hides its content and starts the init activity for a
 * result, whose outcome either shows the content or finishes the activity with RESULT_CANCELED.
 * Other tests cover a notice remembered in shared preferences, the tap-driven brightness toggle
 * with its 20-second reset, and the close button. LoginManager.isLoggedIn and
 * RPCManager.barcodeListener are global, so listen sets the listener before each test and signOut
 * clears the login after it.
 */
package jp.co.valvilio.pointpartner.partnersdk

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.view.View
import android.widget.TextView
import jp.co.valvilio.pointpartner.partnersdk.init.RPCInitActivity
import login.LoginManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowLog
import storage.SessionStore
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // measures text, so controls get their real sizes
class RPCBarcodeActivityTest {
    /**
     * Counts listener calls. Each test gets a new instance, so the count starts at zero.
     */
    private var closed = 0

    @Before fun listen() {
        RPCManager.barcodeListener = RPCManager.BarcodeListener { closed++ }
    }

    @After fun signOut() {
        LoginManager.isLoggedIn = false
    }

    private fun launch(): ActivityController<RPCBarcodeActivity> {
        val intent = Intent(RuntimeEnvironment.getApplication(), RPCBarcodeActivity::class.java)
        // setup() takes the activity to resumed. Idling then runs work posted at start, such as
        // the refresh and fragment commits.
        val c = Robolectric.buildActivity(RPCBarcodeActivity::class.java, intent).setup()
        idle()
        return c
    }

    /**
     * idleFor advances the looper clock by d and runs whatever became due, so timers are tested
     * without real waiting.
     */
    private fun idle(d: Duration = Duration.ZERO) = shadowOf(Looper.getMainLooper()).idleFor(d)

    /**
     * Page views are counted from log lines captured by ShadowLog under the tag Analytics.
     */
    private fun pageViews() = ShadowLog.getLogsForTag("Analytics").count { it.msg.startsWith("rat.pv ") }

    /**
     * A screenBrightness of -1 means no override, so the system setting applies; 1 is full
     * brightness.
     */
    private fun brightness(a: Activity) = a.window.attributes.screenBrightness

    @Test fun readyPathShowsFragmentsTracksPageViewOnceAndSetsResultOk() {
        LoginManager.isLoggedIn = true
        val c = launch()
        val a = c.get()
        // declared in the manifest with its dialog theme
        assertEquals(R.style.Rpcsdk_Theme_Dialog, a.packageManager.getActivityInfo(a.componentName, 0).theme)
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.rpcsdk_main_activity).visibility)
        val fm = a.supportFragmentManager
        assertTrue(fm.findFragmentById(R.id.frag_points) is PointsFragment)
        assertTrue(fm.findFragmentById(R.id.rpcsdk_banner_container) is BannerFragment)
        assertTrue(fm.findFragmentById(R.id.frag_barcode) is BarcodeFragment)
        val barcode = fm.findFragmentByTag("barcode")!!.requireView()
        val banner = a.findViewById<View>(R.id.rpcsdk_banner)
        assertTrue(barcode.isShown)
        // placeholder art shows in both areas, each in its own colour
        assertTrue(banner.height > 0)
        // The ColorDrawable casts fail if either background is another kind of drawable.
        assertNotEquals((barcode.background as ColorDrawable).color, (banner.background as ColorDrawable).color)
        assertTrue(SessionStore(a).isReady) // stored by the refresh at start
        // The ready path sets RESULT_OK without starting another activity.
        assertEquals(Activity.RESULT_OK, shadowOf(a).resultCode)
        assertNull(shadowOf(a).nextStartedActivity)
        assertEquals(1, pageViews())
        // a recreated screen keeps its barcode fragment and does not track the page view again
        val b = c.recreate().get()
        idle()
        assertEquals(View.VISIBLE, b.findViewById<View>(R.id.rpcsdk_main_activity).visibility)
        assertEquals(1, pageViews())
    }

    @Test fun cashNoticeStaysUntilClosedThenNeverShowsAgain() {
        LoginManager.isLoggedIn = true
        val a = launch().get()
        val container = a.findViewById<View>(R.id.snackbar_rakuten_cash)
        // After two minutes with no action the notice is still visible, so it does not time out.
        idle(Duration.ofMinutes(2))
        assertEquals(View.VISIBLE, container.visibility)
        val action = a.findViewById<TextView>(R.id.snackbar_action)
        assertTrue(action.isShown)
        action.performClick()
        // Two seconds of looper time pass before the hidden state is checked.
        idle(Duration.ofSeconds(2))
        assertEquals(View.GONE, container.visibility)
        // The action view is removed from the hierarchy, not just hidden.
        assertNull(a.findViewById<View>(R.id.snackbar_action))
        // Closing writes false to a flag in the shared preferences named after the package; the
        // flag reads as true when it is absent. The next launch reads this flag and keeps the
        // notice hidden.
        assertFalse(a.getSharedPreferences(a.packageName, 0).getBoolean("rpc.barcode.rakuten.cash.info", true))
        val again = launch().get()
        assertEquals(View.GONE, again.findViewById<View>(R.id.snackbar_rakuten_cash).visibility)
        assertNull(again.findViewById<View>(R.id.snackbar_action))
    }

    @Test fun tapsToggleBrightnessUntil20sStopOrFocusLoss() {
        LoginManager.isLoggedIn = true
        val c = launch()
        val a = c.get()
        val main = a.findViewById<View>(R.id.rpcsdk_main_activity)
        val container = a.findViewById<View>(R.id.rpcsdk_barcode_container)
        val barcode = a.supportFragmentManager.findFragmentByTag("barcode")!!.requireView()
        barcode.performClick()
        // A tap on the barcode sets full brightness.
        assertEquals(1f, brightness(a))
        // The first tap, at 0 s, would expire at 20 s. The second tap, at 15 s, restarts the
        // timer, so brightness is still full at 34 s and resets to -1 at 35 s.
        idle(Duration.ofSeconds(15))
        barcode.performClick() // restarts the single 20 s timer
        idle(Duration.ofSeconds(19))
        assertEquals(1f, brightness(a))
        idle(Duration.ofSeconds(1))
        assertEquals(-1f, brightness(a))
        main.performClick() // the reset cleared the toggle, so this turns it on
        assertEquals(1f, brightness(a))
        // Taps on the container toggle too: off, then on again.
        container.performClick()
        assertEquals(-1f, brightness(a))
        container.performClick()
        assertEquals(1f, brightness(a))
        // Losing window focus drops the override at once, without waiting for the timer.
        a.onWindowFocusChanged(false)
        assertEquals(-1f, brightness(a))
        main.performClick()
        assertEquals(1f, brightness(a))
        // Pausing and stopping also restore the system brightness.
        c.pause().stop()
        assertEquals(-1f, brightness(a))
    }

    @Test fun closeButtonFinishesAndTellsListener() {
        LoginManager.isLoggedIn = true
        val a = launch().get()
        a.findViewById<View>(R.id.rpcsdk_btn_main_close).performClick()
        // isFinishing shows that finish() ran, and closed shows the listener was called exactly
        // once.
        assertTrue(a.isFinishing)
        assertEquals(1, closed)
    }

    private fun initScreenOf(a: RPCBarcodeActivity): Intent {
        // Reading the next started activity takes it off the queue, so each started intent can be
        // read only once.
        val next = shadowOf(a).nextStartedActivityForResult
        assertEquals(RPCInitActivity::class.java.name, next.intent.component!!.className)
        assertEquals(View.GONE, a.findViewById<View>(R.id.rpcsdk_main_activity).visibility)
        return next.intent
    }

    @Test fun notReadyOpensInitScreenAndSignInShowsContent() {
        // Not signed in, so the start-up refresh leaves no ready session and the init screen is
        // requested.
        val a = launch().get()
        val initIntent = initScreenOf(a)
        LoginManager.isLoggedIn = true // the user signs in; the init screen sets up the session
        val init = Robolectric.buildActivity(RPCInitActivity::class.java, initIntent).setup().get()
        assertTrue(init.isFinishing)
        // receiveResult hands the init screen's result code to the barcode activity as if that
        // screen had returned.
        shadowOf(a).receiveResult(initIntent, shadowOf(init).resultCode, null)
        idle()
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.rpcsdk_main_activity).visibility)
        assertTrue(a.supportFragmentManager.findFragmentByTag("barcode") is BarcodeFragment)
        assertEquals(Activity.RESULT_OK, shadowOf(a).resultCode)
        // The activity stays open and now reports RESULT_OK.
        assertFalse(a.isFinishing)
    }

    @Test fun notReadyInitScreenClosedLoggedOutFinishes() {
        val a = launch().get()
        val initIntent = initScreenOf(a)
        val init = Robolectric.buildActivity(RPCInitActivity::class.java, initIntent).setup().get()
        // Signed out, the init screen shows its sign-in message and stays open.
        assertEquals(init.getString(R.string.rpcsdk_init_sign_in),
            init.findViewById<TextView>(R.id.rpcsdk_init_message).text.toString())
        assertFalse(init.isFinishing)
        idle()
        val close = init.findViewById<View>(R.id.rpcsdk_btn_init_close)
        assertTrue(close.height >= close.minimumHeight) // the dialog is wide enough for a whole button
        close.performClick()
        assertTrue(init.isFinishing)
        // The closed init screen's result makes the barcode activity finish with RESULT_CANCELED
        // and call the listener once.
        shadowOf(a).receiveResult(initIntent, shadowOf(init).resultCode, null)
        assertTrue(a.isFinishing)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(a).resultCode)
        assertEquals(1, closed)
    }

    @Test fun sessionExpiringWhileShownBringsBackInitScreen() {
        LoginManager.isLoggedIn = true
        val c = launch()
        val a = c.get()
        // Saves a session with a timestamp one millisecond before now, which the following resume
        // treats as expired.
        SessionStore(a).save("t", System.currentTimeMillis() - 1)
        c.pause().resume() // PointsFragment finds the session expired and asks its host
        idle()
        val initIntent = initScreenOf(a)
        // The barcode fragment is removed once the init screen is requested.
        assertNull(a.supportFragmentManager.findFragmentByTag("barcode"))
        // the renewed session shows a new notice, which keeps its room below the content
        val init = Robolectric.buildActivity(RPCInitActivity::class.java, initIntent).setup().get()
        shadowOf(a).receiveResult(initIntent, shadowOf(init).resultCode, null)
        // Two seconds of looper time pass before the content and the new notice are checked.
        idle(Duration.ofSeconds(2))
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.rpcsdk_main_activity).visibility)
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.snackbar_rakuten_cash).visibility)
    }
}
