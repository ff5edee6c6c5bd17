/*
 * Exercises RuleDownloadWorker against a local MockWebServer. The worker posts a rules request
 * built from EngineSettings and the device, stores the returned rule set in RuleStore, and
 * rebuilds the filters and actions it holds. Failures are broadcast as BDError and returned as
 * failure or retry results; a TempoTrackingReceiver registered in setUp collects their messages in
 * errors. The first test runs the worker through WorkManager on direct executors, then evaluates
 * the stored filters against a changed location and speed; the others call doWork directly.
 * Settings must be written before the worker runs, so setUp points endpointUrl at a freshly
 * started server.
 */
package au.com.melmeren.point.net.engine

import android.content.Context
import android.content.IntentFilter
import android.os.Build
import android.os.Looper
import androidx.work.Configuration
import androidx.work.Data
import androidx.work.ListenableWorker.Result
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.WorkerFactory
import androidx.work.WorkerParameters
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.utils.futures.SettableFuture
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor
import au.com.melmeren.application.model.filter.impl.FenceFilter
import au.com.melmeren.application.model.point.PointRequest.RulesRequest
import au.com.melmeren.model.geo.BoundingBox
import au.com.melmeren.model.geo.Circle
import au.com.melmeren.model.geo.Point
import au.com.melmeren.point.data.DataModule
import au.com.melmeren.point.net.engine.lufilter.BdLocation
import au.com.melmeren.ruleEngine.model.action.ApplicationNotificationAction
import au.com.melmeren.ruleEngine.model.action.MessageAction
import au.com.melmeren.ruleEngine.model.action.URLAction
import au.com.melmeren.ruleEngine.model.action.ZoneCheckInOutAction
import au.com.melmeren.ruleEngine.model.filter.impl.CalendarDateRangeFilter
import au.com.melmeren.ruleEngine.model.filter.impl.CompositeFilter
import au.com.melmeren.ruleEngine.model.filter.impl.SpeedFilter
import au.com.melmeren.ruleEngine.model.filter.impl.TimeOfDayRangeFilter
import java.net.InetAddress
import java.util.Calendar
import java.util.UUID
import java.util.concurrent.Executor
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.threeten.bp.Instant

@RunWith(RobolectricTestRunner::class)
class RuleDownloadWorkerTest {

    private val app = RuntimeEnvironment.getApplication()
    private val settings = EngineSettings.getInstance(app)
    /**
     * Runs tasks on the calling thread, so work and its callbacks finish without other threads.
     */
    private val direct = Executor { it.run() }
    private val server = MockWebServer()
    /**
     * Messages of every error broadcast, in arrival order, across all worker runs in one test.
     */
    private val errors = mutableListOf<String?>()
    private val receiver = object : TempoTrackingReceiver() {
        override fun onTempoError(error: BDError, context: Context) {
            errors += error.message
        }
    }

    @Before
    fun setUp() {
        // Port 0 lets the system pick a free port, which server.port then reports.
        server.start(InetAddress.getByName("127.0.0.1"), 0)
        settings.endpointUrl = "http://127.0.0.1:${server.port}/rules"
        settings.installationId = "install-1"
        // The position sent in the request and used when fence filters are evaluated.
        settings.lastLocation = BdLocation(Point(-37.8136, 144.9631), -1f, -1f, 1L, "gps")
        app.registerReceiver(receiver, IntentFilter(TempoTrackingReceiver.INTENT_ACTION_TEMPO_TRACKING),
            Context.RECEIVER_NOT_EXPORTED)
    }

    @After
    fun tearDown() {
        app.unregisterReceiver(receiver)
        server.shutdown()
    }

    @Test
    fun workManagerRunDownloadsStoresAndEvaluatesRules() {
        // This speed of 5 is sent in the request, converted to km/h, and later checked against the
        // speed filter's range of 1 to 10.
        SpeedEstimator.update(BdLocation(Point(), 5f, -1f, 2L, "gps"))
        // The worker's only request gets this rules JSON.
        server.enqueue(MockResponse().setBody(rulesJson()))
        val before = Instant.now()

        val previous = WorkManagerImpl.getInstance()
        val config = Configuration.Builder().setExecutor(direct).setTaskExecutor(direct).build()
        // Replaces the WorkManager instance with one on the direct executor; finally restores the
        // previous one.
        WorkManagerImpl.setDelegate(WorkManagerImpl(app, config, WorkManagerTaskExecutor(direct), true))
        try {
            val request = OneTimeWorkRequest.Builder(RuleDownloadWorker::class.java).build()
            WorkManager.getInstance(app).enqueue(request)
            assertEquals(WorkInfo.State.SUCCEEDED, awaitFinished(request.id))
        } finally {
            WorkManagerImpl.setDelegate(previous)
        }

        // The request: a JSON POST to the endpoint setting, built from the settings and the device.
        val posted = server.takeRequest()
        assertEquals("POST", posted.method)
        assertEquals("/rules", posted.path)
        // The request declares its body format in a custom header.
        assertEquals("json", posted.getHeader("Serialization-Type"))
        val body = DataModule.moshi.adapter(RulesRequest::class.java).fromJson(posted.body.readUtf8())!!
        assertEquals("install-1", body.credentials.installationId)
        assertEquals(Point(-37.8136, 144.9631), body.currentDevicePosition)
        assertEquals("gps", body.clientData.locationMethod)
        assertEquals("${Build.MANUFACTURER}_${Build.MODEL}", body.clientData.deviceType)
        // 5 m/s times 3.6 is 18 km/h.
        assertEquals(18f, body.clientData.speed, 0.001f) // 5 m/s in km/h

        // Stored, with the time of the update, and found again by a later start.
        val update = RuleStore.getInstance(app).getLastRuleUpdate()!!
        // The stored update time falls inside the test run.
        assertFalse(update.isBefore(before) || update.isAfter(Instant.now()))
        val store = RuleStore.getInstance(app)
        // A later start: the rules held in memory are gone, only the stored ones remain.
        RuleStore::class.java.getDeclaredField("rules").apply { isAccessible = true }.set(store, null)
        // With the in-memory field null, getRuleSet has to load the stored copy.
        val ruleSet = store.getRuleSet()!!
        assertEquals("set-1", ruleSet.id)
        assertTrue(ruleSet.validArea is BoundingBox)
        // The rule set iterates as rules, indexed here by name for the checks below.
        val rules = ruleSet.associateBy { it.name }
        assertEquals(setOf("zone", "commute"), rules.keys)

        val zone = rules.getValue("zone")
        // Actions keep their order, and each keeps its own class.
        assertEquals(
            listOf(ZoneCheckInOutAction::class, MessageAction::class, URLAction::class,
                ApplicationNotificationAction::class),
            zone.actions.map { it::class })
        val fenceFilter = zone.filter as FenceFilter
        assertTrue(fenceFilter.fence.getGeometry() is Circle)
        val commute = rules.getValue("commute").filter as CompositeFilter
        assertEquals(listOf(TimeOfDayRangeFilter::class, SpeedFilter::class, CalendarDateRangeFilter::class),
            commute.filters.map { it::class })

        // Evaluated against the current criteria: last location, speed, time of day and date.
        assertTrue(fenceFilter.evaluate(app))
        // All three parts pass: the time-of-day range runs 86399 s from midnight, speed 5 is
        // within 1 to 10, and the date range starts yesterday.
        assertTrue(commute.evaluate(app))
        // Moved 0.01 degree of latitude, about 1112 m, beyond the fence's 200 m radius.
        settings.lastLocation = BdLocation(Point(-37.8236, 144.9631), -1f, -1f, 3L, "gps") // ~1.1 km south
        // A speed of 12 is above the maximum of 10, so the AND composite fails.
        SpeedEstimator.update(BdLocation(Point(), 12f, -1f, 4L, "gps"))
        assertFalse(fenceFilter.evaluate(app))
        assertFalse(commute.evaluate(app))
        // lastEvaluation keeps the result of the latest evaluate call.
        assertFalse(commute.lastEvaluation)
    }

    @Test
    fun notFoundAndForbiddenReportTheirCodesAndFail() {
        server.enqueue(MockResponse().setResponseCode(404))
        // A 404 ends the work without retry and broadcasts an error whose message is "3".
        assertEquals(Result.failure(), runWorker())
        assertEquals(listOf("3"), errors)

        server.enqueue(MockResponse().setResponseCode(403))
        assertEquals(Result.failure(), runWorker())
        // Errors accumulate across runs, so the 403 adds "16" after the first.
        assertEquals(listOf("3", "16"), errors)
    }

    @Test
    fun otherFailuresReportTheirMessageAndRetry() {
        // The reason phrase set in the status line becomes the error message.
        server.enqueue(MockResponse().setResponseCode(500).setStatus("HTTP/1.1 500 Rules Broken"))
        assertEquals(Result.retry(), runWorker())

        // With no endpoint, the error says so and the work is retried.
        settings.endpointUrl = null
        assertEquals(Result.retry(), runWorker())

        // Starting then shutting down a server leaves a port with nothing listening, so the
        // connection fails.
        val closed = MockWebServer().apply { start(InetAddress.getByName("127.0.0.1"), 0); shutdown() }
        settings.endpointUrl = "http://127.0.0.1:${closed.port}/rules"
        assertEquals(Result.retry(), runWorker())

        assertEquals(listOf("Rules Broken", "Endpoint url missing"), errors.take(2))
        // The connection failure's message names the host.
        assertTrue(errors[2]!!.contains("127.0.0.1"))
        // Each of the three runs broadcast exactly one error.
        assertEquals(3, errors.size)
    }

    private fun runWorker(): Result {
        // Builds the parameters by hand, so doWork can be called without WorkManager; the two
        // trailing updaters return futures that are never completed.
        val params = WorkerParameters(
            UUID.randomUUID(), Data.EMPTY, emptyList(), WorkerParameters.RuntimeExtras(), 1, direct,
            WorkManagerTaskExecutor(direct), WorkerFactory.getDefaultWorkerFactory(),
            { _, _, _ -> SettableFuture.create() }, { _, _, _ -> SettableFuture.create() })
        // doWork is a suspend function, so runBlocking waits for it.
        val result = runBlocking { RuleDownloadWorker(app, params).doWork() }
        // Delivers the error broadcasts to receiver before the caller reads errors.
        shadowOf(Looper.getMainLooper()).idle()
        return result
    }

    private fun awaitFinished(id: UUID): WorkInfo.State {
        var state = WorkInfo.State.ENQUEUED
        // Up to 500 polls 20 ms apart, idling the main looper each time so work callbacks can run.
        for (i in 0 until 500) {
            shadowOf(Looper.getMainLooper()).idle()
            state = WorkManager.getInstance(app).getWorkInfoById(id).get().state
            if (state.isFinished) break
            Thread.sleep(20)
        }
        shadowOf(Looper.getMainLooper()).idle()
        return state
    }

    /** Two rules: a circle fence zone, and a composite of time of day, speed and date. */
    private fun rulesJson(): String {
        // One day back on the local calendar, so the date range built from it includes today.
        val c = Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, -1) }
        // Calendar months count from 0, so one is added to match the JSON, where months count from
        // 1.
        val yesterday = """{"day":${c[Calendar.DAY_OF_MONTH]},"month":${c[Calendar.MONTH] + 1},"year":${c[Calendar.YEAR]}}"""
        // Two rules in a rule set with a bounding-box valid area. The commute composite combines
        // time of day, speed and a calendar date range, each tagged by filterType so its subtype
        // can be restored.
        return """{"version":{"major":1,"minor":2,"revision":3},"rulesSet":{"id":"set-1",
 "creationTime":"2024-01-01T00:00:00Z","validDateRange":{"start":"2024-01-01T00:00:00Z","interval":3.1536E9},
 "validArea":{"geometryType":"BOUNDING_BOX","northEast":{"latitude":-37.0,"longitude":146.0},
   "southWest":{"latitude":-39.0,"longitude":144.0}},
 "rules":[
  {"name":"zone","filter":{"filterType":"FENCE","name":"Office","fence":{"id":"f-1","name":"Office",
     "geometry":{"geometryType":"CIRCLE","center":{"latitude":-37.8136,"longitude":144.9631},"radius":200.0}}},
   "actions":[
     {"actionType":"ZONE_CHECK_IN_OUT_ACTION","checkOut":true,"notifyApplication":true,"zoneId":"z-1",
      "zoneName":"Office","zoneDescription":"HQ"},
     {"actionType":"MESSAGE_ACTION","message":"Hi","title":"Welcome"},
     {"actionType":"URL_ACTION","url":"https://example.com/"},
     {"actionType":"APPLICATION_NOTIFICATION","customData":{"k":"v"}}]},
  {"name":"commute","actions":[],"filter":{"filterType":"COMPOSITE","operator":"AND","filters":[
     {"filterType":"TIME_OF_DAY_RANGE","timeOfDayRange":{"start":{"hour":0,"minute":0,"seconds":0},"interval":86399.0}},
     {"filterType":"SPEED","minimumSpeed":1.0,"maximumSpeed":10.0},
     {"filterType":"CALENDER_DATE_RANGE","calendarDateRange":{"start":$yesterday,"interval":3}}]}}
 ]}}"""
    }
}
