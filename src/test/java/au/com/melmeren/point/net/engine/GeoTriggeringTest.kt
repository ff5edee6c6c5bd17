/*
 * Drives geotriggering end to end. Rules are stored through the rule processor as JSON, and
 * GeoTriggeringWorker starts or stops GeoTriggeringManager. Location fixes arrive either through
 * the manager's PendingIntent or straight into LocationProcessor. The app's
 * GeoTriggeringEventReceiver subclass records the zone list, entry and exit events that get
 * broadcast, in that order: zone info when geotriggering starts, an entry when a fix lands inside
 * a fence, and an exit when a later fix leaves it. The manager's static isRunning and hasStarted
 * flags outlive a test, so setUp clears them and tearDown stops a running manager.
 */
package au.com.melmeren.point.net.engine

import android.Manifest
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.location.Location
import android.os.BatteryManager
import android.os.Looper
import android.os.Parcel
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.work.Configuration
import androidx.work.Data
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor
import au.com.melmeren.application.model.filter.impl.FenceFilter
import au.com.melmeren.application.model.geo.Fence
import au.com.melmeren.application.model.point.RulesResponse
import au.com.melmeren.model.geo.Circle
import au.com.melmeren.model.geo.Point
import au.com.melmeren.point.data.DataModule
import au.com.melmeren.ruleEngine.model.action.ZoneCheckInOutAction
import au.com.melmeren.ruleEngine.model.rule.Rule
import au.com.melmeren.ruleEngine.model.rule.RuleSet
import au.com.melmeren.util.Version
import com.google.android.gms.location.LocationResult
import java.util.concurrent.Executor
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.threeten.bp.Instant

@RunWith(RobolectricTestRunner::class)
class GeoTriggeringTest {

    /** The host app's receiver subclass: records every handled payload in order. */
    class AppReceiver : GeoTriggeringEventReceiver() {
        /**
         * ArrayList<Any> because the zone list and both event types share one ordered log, which
         * tests index by position.
         */
        val events = ArrayList<Any>()
        override fun handleZoneInfo(zoneInfo: List<ZoneInfo>, context: Context) { events.add(zoneInfo) }
        override fun handleZoneEntry(zoneEntryEvent: ZoneEntryEvent, context: Context) { events += zoneEntryEvent }
        override fun handleZoneExit(zoneExitEvent: ZoneExitEvent, context: Context) { events += zoneExitEvent }
    }

    private val app = RuntimeEnvironment.getApplication()
    private val receiver = AppReceiver()
    private val center = Point(-33.8688, 151.2093)
    /**
     * Base time for fixes, in milliseconds.
     */
    private val t0 = 1_700_000_000_000L

    @Before
    fun setUp() {
        // Static flags shared across tests, reset so each test begins with geotriggering not
        // started.
        GeoTriggeringManager.isRunning = false
        GeoTriggeringManager.hasStarted = false
        // Registered for the manager's broadcast action before anything runs, so no event sent
        // during the test is missed; not exported, so only the app's own broadcasts reach it.
        app.registerReceiver(receiver, IntentFilter(GeoTriggeringEventReceiver.GEOTRIGGERING_INTENT_ACTION),
            Context.RECEIVER_NOT_EXPORTED)
    }

    @After
    fun tearDown() {
        app.unregisterReceiver(receiver)
        // Stops the manager only if a test left it running.
        if (GeoTriggeringManager.isRunning) GeoTriggeringManager.getInstance(app).stop()
    }

    /**
     * Builds a circle fence of the given radius around center, with one zone check-in/out action.
     * checkOut controls whether exits are reported, and notify controls whether the app hears
     * about the zone at all.
     */
    private fun zoneRule(zoneId: String, fenceId: String, radius: Double, checkOut: Boolean = true, notify: Boolean = true) =
        Rule("rule $zoneId",
            mutableListOf(ZoneCheckInOutAction(checkOut, notify, 0.0, zoneId, "Zone $zoneId", "about $zoneId")),
            FenceFilter(Fence(fenceId, "Fence $fenceId", Circle(center, radius)), "fence $fenceId"))

    /** Installs [rules] the way a downloaded rules response is installed. */
    private fun storeRules(vararg rules: Rule) {
        // Serialised to JSON and handed to processRules, so the stored rules pass through the same
        // parsing as a downloaded response.
        val response = RulesResponse(RuleSet(rules.toHashSet()), Version(1, 0, 0))
        ServiceManager.getInstance(app).ruleProcessor
            .processRules(DataModule.moshi.adapter(RulesResponse::class.java).toJson(response))
    }

    private fun fix(latitude: Double, time: Long, speed: Float? = null) = Location("fused").apply {
        this.latitude = latitude
        longitude = center.longitude
        this.time = time
        // A speed comes with a bearing of 90; without one the Location has no speed, leaving it to
        // be estimated.
        speed?.let { this.speed = it; bearing = 90f }
    }

    /**
     * Runs everything queued on the main looper, where Robolectric delivers broadcasts.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun runWorker(input: Data): WorkInfo.State {
        // Runs every task on the calling thread.
        val direct = Executor { it.run() }
        val config = Configuration.Builder().setExecutor(direct).setTaskExecutor(direct).build()
        val previous = WorkManagerImpl.getInstance()
        // Swaps in a WorkManager that uses the direct executor; the previous instance is restored
        // in finally, so later tests see the usual one.
        WorkManagerImpl.setDelegate(WorkManagerImpl(app, config, WorkManagerTaskExecutor(direct), true))
        try {
            val request = OneTimeWorkRequest.Builder(GeoTriggeringWorker::class.java).setInputData(input).build()
            WorkManager.getInstance(app).enqueue(request)
            var state = WorkInfo.State.ENQUEUED
            // Polls up to 500 times, 20 ms apart, idling the looper each time so callbacks posted
            // by the work can run.
            for (i in 0 until 500) {
                idle()
                state = WorkManager.getInstance(app).getWorkInfoById(request.id).get().state
                if (state.isFinished) break
                Thread.sleep(20)
            }
            // One more idle delivers the broadcasts sent as the work finished.
            idle()
            return state
        } finally {
            WorkManagerImpl.setDelegate(previous)
        }
    }

    @Test
    fun workerStartsGeotriggeringAndTheAppGetsZonesEntryAndExit() {
        storeRules(zoneRule("z-1", "f-1", 150.0))
        // The FenceInfo the events should carry, built from the stored rule's fence id, name and
        // circle.
        val fence = FenceInfo("f-1", "Fence f-1", null, Circle(center, 150.0), null)

        assertEquals(WorkInfo.State.SUCCEEDED, runWorker(Data.EMPTY))
        assertTrue(GeoTriggeringManager.isRunning && GeoTriggeringManager.hasStarted)
        // Starting geotriggering broadcasts the zone list first, as a single event holding one
        // ZoneInfo.
        val zones = receiver.events.single() as List<*>
        val zone = zones.single() as ZoneInfo
        assertEquals(listOf("z-1", "Zone z-1"), listOf(zone.zoneId, zone.zoneName))
        assertTrue(zone.toString(), zone.toString().contains(fence.toString()))
        // The two become one set entry, so ids that differ only in letter case count as the same
        // zone.
        assertEquals(1, setOf(zone, zone.copy(zoneId = "Z-1")).size)

        // Location updates reach the receiver through the manager's PendingIntent, as Play services sends them.
        val updates = PendingIntent.getBroadcast(app, 0,
            Intent(app, LocationUpdatesReceiver::class.java).setAction(LocationUpdatesReceiver.PROCESS_UPDATES_ACTION),
            PendingIntent.FLAG_NO_CREATE or PendingIntent.FLAG_MUTABLE)
        // FLAG_NO_CREATE returns only an existing PendingIntent, so a non-null result shows the
        // manager already registered one for location updates.
        assertNotNull("no location updates requested", updates)
        fun deliver(location: Location) {
            // The LocationResult goes under the extra key the receiver extracts it from, as in an
            // Intent sent by Play services.
            val result = Intent().putExtra("com.google.android.gms.location.EXTRA_LOCATION_RESULT",
                LocationResult.create(listOf(location)))
            updates.send(app, 0, result)
            idle()
        }
        // The first fix sits at the fence centre, inside the 150 m circle, producing the entry.
        deliver(fix(center.latitude, t0))
        // 0.01 degree of latitude is about 1112 m, well outside 150 m, so this fix produces the
        // exit.
        deliver(fix(center.latitude - 0.01, t0 + 95_000)) // about 1.1 km south

        // events[0] is the zone list from the start, so the entry is at index 1 and the exit at
        // index 2.
        val entry = receiver.events[1] as ZoneEntryEvent
        assertEquals(fence, entry.fenceInfo)
        assertEquals(listOf("z-1", "Zone z-1"), listOf(entry.zoneInfo.zoneId, entry.zoneInfo.zoneName))
        assertEquals(listOf(center.latitude, center.longitude, t0),
            listOf(entry.locationInfo.latitude, entry.locationInfo.longitude, entry.locationInfo.timeStamp))
        assertTrue(entry.isExitEnabled)
        val exit = receiver.events[2] as ZoneExitEvent
        assertEquals(fence, exit.fenceInfo)
        assertEquals("z-1", exit.zoneInfo.zoneId)
        // Dwell time is in seconds: the fixes are 95,000 ms apart, giving 95.
        assertEquals(95, exit.dwellTime)
        assertEquals(3, receiver.events.size)

        // Every broadcast payload reaches a receiver intact after crossing a process boundary.
        val parcelled = AppReceiver()
        for (sent in shadowOf(app).broadcastIntents.filter { it.action == GeoTriggeringEventReceiver.GEOTRIGGERING_INTENT_ACTION }) {
            val parcel = Parcel.obtain()
            sent.writeToParcel(parcel, 0)
            parcel.setDataPosition(0)
            parcelled.onReceive(app, Intent.CREATOR.createFromParcel(parcel))
            parcel.recycle()
        }
        // Compared by text form and in the same order, so every broadcast payload must rebuild to
        // an equivalent object.
        assertEquals(receiver.events.map { it.toString() }, parcelled.events.map { it.toString() })

        // The STOP_GEOTRIGGERING input makes the worker stop the manager.
        assertEquals(WorkInfo.State.SUCCEEDED, runWorker(Data.Builder().putBoolean(GeoTriggeringWorker.STOP_GEOTRIGGERING, true).build()))
        assertFalse(GeoTriggeringManager.isRunning)
    }

    @Test
    fun zoneActionsDecideWhichEventsTheAppGets() {
        // Three zones share one circle: in-out reports entry and exit, in-only reports entry only,
        // and silent reports neither.
        storeRules(zoneRule("in-out", "f-a", 100.0), zoneRule("in-only", "f-b", 100.0, checkOut = false),
            zoneRule("silent", "f-c", 100.0, notify = false))
        // Fixes go straight to LocationProcessor here, with no worker start, so no zone list is
        // broadcast.
        val processor = LocationProcessor.getInstance(app)

        // About 11 m north of centre and inside all three fences, with speed 4 and bearing 90.
        processor.processLocationResult(LocationResult.create(listOf(fix(center.latitude + 0.0001, t0, 4f))))
        // Still inside, so zones already entered raise no new entries.
        processor.processLocationResult(LocationResult.create(listOf(fix(center.latitude, t0 + 10_000))))
        // About 1.1 km south, outside every fence.
        processor.processLocationResult(LocationResult.create(listOf(fix(center.latitude - 0.01, t0 + 70_000))))
        idle()

        // Each zone entered once while inside; only the checkOut zone reports its exit.
        val entries = receiver.events.filterIsInstance<ZoneEntryEvent>()
        // Only zones with notify reach the app, and isExitEnabled mirrors checkOut.
        assertEquals(mapOf("in-out" to true, "in-only" to false), entries.associate { it.zoneInfo.zoneId to it.isExitEnabled })
        val exit = receiver.events.filterIsInstance<ZoneExitEvent>().single()
        // Dwell time 70: from the first fix at t0 to the leaving fix at t0 + 70,000 ms.
        assertEquals(listOf("in-out", 70), listOf(exit.zoneInfo.zoneId, exit.dwellTime))
        // Two entries and one exit; the silent zone and the in-only exit produce nothing.
        assertEquals(3, receiver.events.size)
        val info = entries.first().locationInfo
        // The entry carries the first fix's speed and bearing as doubles.
        assertEquals(listOf(4.0, 90.0), listOf(info.speed, info.bearing))

        // The last fix is kept as the engine's location, and a fix without speed leaves the speed estimated from distance.
        val last = EngineSettings.getInstance(app).lastLocation
        assertEquals(listOf(center.latitude - 0.01, center.longitude, t0 + 70_000, "fused"),
            listOf(last.point.latitude, last.point.longitude, last.timeStamp, last.provider))
        // The last two fixes are about 1112 m and 60 s apart, so the estimate is about 18.5 m/s;
        // the tolerance of 1 allows for rounding in the distance.
        assertEquals(1112f / 60, SpeedEstimator.getSpeed().magnitude, 1f)
    }

    @Test
    fun locationBroadcastWithoutResultRestartsGeotriggering() {
        storeRules(zoneRule("z-2", "f-2", 50.0))

        // Same action as the location updates but with no LocationResult; setPackage limits
        // delivery to this app.
        app.sendBroadcast(Intent(LocationUpdatesReceiver.PROCESS_UPDATES_ACTION).setPackage(app.packageName))
        idle()

        // The receiver responds by starting geotriggering, which broadcasts the stored zones.
        assertTrue(GeoTriggeringManager.isRunning && GeoTriggeringManager.hasStarted)
        assertEquals("z-2", ((receiver.events.single() as List<*>).single() as ZoneInfo).zoneId)
    }

    @Test
    fun appStateAndInfoReportTheRealAppAndDevice() {
        // Lower bound for lastRuleUpdate, which storeRules sets.
        val before = Instant.now()
        storeRules(zoneRule("z-3", "f-3", 50.0))
        // Shadowed battery capacity, read back as batteryLevel.
        shadowOf(app.getSystemService(BatteryManager::class.java)).setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, 42)
        // Fine location without background access gives WHEN_IN_USE.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        // commit writes synchronously, so the value is present when AppInfo reads it.
        app.getSharedPreferences("au.com.melmeren.point", Context.MODE_PRIVATE).edit()
            .putString("customEventMetaData", """{"tier":"gold"}""").commit()
        // In tests the process lifecycle is a LifecycleRegistry, so lifecycle events can be pushed
        // to it by hand.
        val process = ProcessLifecycleOwner.get().lifecycle as LifecycleRegistry

        // ON_STOP moves the process to the background, which ViewStateProvider reports.
        process.handleLifecycleEvent(Lifecycle.Event.ON_STOP)
        assertEquals(ViewState.BACKGROUND, ViewStateProvider.getViewState(app))
        process.handleLifecycleEvent(Lifecycle.Event.ON_START)
        val state = runBlocking { AppState.createState(app) }
        assertEquals(LocationPermission.WHEN_IN_USE, state.locationPermission)
        assertEquals(42, state.batteryLevel)
        // The rule update time lies between the start of the test and now.
        assertFalse(state.lastRuleUpdate!!.isBefore(before) || state.lastRuleUpdate!!.isAfter(Instant.now()))
        assertEquals(ViewState.FOREGROUND, state.viewState)
        assertFalse(state.foregroundServiceEnabled)

        process.handleLifecycleEvent(Lifecycle.Event.ON_STOP)
        // Adding background location access turns the permission into ALWAYS.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_BACKGROUND_LOCATION)
        // createWidgetState leaves lastRuleUpdate null and reports the foreground service as
        // enabled, unlike createState above.
        assertEquals(AppState(LocationPermission.ALWAYS, 42, null, ViewState.BACKGROUND, true),
            runBlocking { AppState.createWidgetState(app) })

        // The metadata JSON stored in preferences comes back as a map, and the compile SDK value
        // is taken from the application info.
        assertEquals(AppInfo(app.packageName, "unknown", mapOf("tier" to "gold"), "21",
            app.applicationInfo.compileSdkVersion.toString(), "34"), AppInfo.fromContext(app))
    }
}
