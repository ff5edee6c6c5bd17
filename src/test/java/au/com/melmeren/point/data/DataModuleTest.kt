/*
 * Sends each payload the SDK serialises through DataModule.moshi and reads it back with roundTrip,
 * which also requires the decoded copy to re-encode to the identical JSON. Tests then compare the
 * copy with the original. They also check that polymorphic lists of trigger events, filters,
 * actions and geometries keep each element's concrete class, and they inspect the raw JSON for the
 * format of ids and times. Several payloads share the fixtures t0, date, state, fixes, zone and
 * location. Reading "{}" and partial objects shows that keys missing from the JSON take the
 * constructor defaults.
 */
package au.com.melmeren.point.data

import au.com.melmeren.application.model.Proximity
import au.com.melmeren.application.model.credentials.DeviceCredentials
import au.com.melmeren.application.model.filter.impl.FenceFilter
import au.com.melmeren.application.model.geo.Fence
import au.com.melmeren.application.model.indoor.Beacon
import au.com.melmeren.application.model.indoor.BeaconType
import au.com.melmeren.application.model.point.ClientData
import au.com.melmeren.application.model.point.PointRequest
import au.com.melmeren.application.model.point.RemoteDeviceDataLogEntry
import au.com.melmeren.application.model.point.RulesResponse
import au.com.melmeren.model.HeartBeatConfig
import au.com.melmeren.model.RemoteConfig
import au.com.melmeren.model.TempoConfig
import au.com.melmeren.model.UseCaseType
import au.com.melmeren.model.geo.BoundingBox
import au.com.melmeren.model.geo.Circle
import au.com.melmeren.model.geo.Location
import au.com.melmeren.model.geo.Point
import au.com.melmeren.model.geo.Polygon
import au.com.melmeren.point.api.GlobalConfigResponse
import au.com.melmeren.point.model.DeviceInfo
import au.com.melmeren.point.model.NotificationType
import au.com.melmeren.point.model.NotificationZoneInfo
import au.com.melmeren.point.model.PendingEvent
import au.com.melmeren.point.model.RealLocationDetails
import au.com.melmeren.point.model.TriggerEvent
import au.com.melmeren.point.model.TriggerEventNotification
import au.com.melmeren.point.net.engine.AppInfo
import au.com.melmeren.point.net.engine.AppState
import au.com.melmeren.point.net.engine.LocationPermission
import au.com.melmeren.point.net.engine.Speed
import au.com.melmeren.point.net.engine.ViewState
import au.com.melmeren.ruleEngine.model.action.Action
import au.com.melmeren.ruleEngine.model.action.ApplicationNotificationAction
import au.com.melmeren.ruleEngine.model.action.MessageAction
import au.com.melmeren.ruleEngine.model.action.URLAction
import au.com.melmeren.ruleEngine.model.action.ZoneCheckInOutAction
import au.com.melmeren.ruleEngine.model.filter.impl.CalendarDateRangeFilter
import au.com.melmeren.ruleEngine.model.filter.impl.CompositeFilter
import au.com.melmeren.ruleEngine.model.filter.impl.SpeedFilter
import au.com.melmeren.ruleEngine.model.filter.impl.TimeOfDayRangeFilter
import au.com.melmeren.ruleEngine.model.rule.Rule
import au.com.melmeren.ruleEngine.model.rule.RuleSet
import au.com.melmeren.schedule.model.range.CalendarDateRange
import au.com.melmeren.schedule.model.range.DateRange
import au.com.melmeren.schedule.model.range.TimeOfDayRange
import au.com.melmeren.schedule.model.value.CalendarDate
import au.com.melmeren.schedule.model.value.TimeOfDay
import au.com.melmeren.util.Version
import java.util.Date
import java.util.UUID
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.threeten.bp.Instant

/** Every payload kind written and read back through the SDK's own Moshi. */
@RunWith(RobolectricTestRunner::class)
class DataModuleTest {

    /**
     * The SDK's shared instance, so the adapters exercised are the ones it registers.
     */
    private val moshi = DataModule.moshi
    private val t0 = Instant.parse("2024-05-01T10:00:00Z")
    /**
     * The same moment as t0, for the payloads typed with java.util.Date.
     */
    private val date = Date(t0.toEpochMilli())
    private val state = AppState(LocationPermission.ALWAYS, 80, t0, ViewState.BACKGROUND, true)
    /**
     * The last value is t0 expressed in epoch milliseconds.
     */
    private val fixes = listOf(RealLocationDetails(-33.86, 151.2, 1.5f, -1f, 1714557600000L))
    private val zone = NotificationZoneInfo(UUID(1, 2), "Store", mapOf("k" to "v"))
    /**
     * Location is filled in through properties, so apply sets point, accuracy and altitude after
     * construction.
     */
    private val location = Location().apply { point = Point(1.0, 2.0); accuracy = 3f; altitude = 4.0 }

    /** Writes [value], reads it back, and checks that the copy writes the same JSON. */
    private fun <T> roundTrip(type: Class<T>, value: T): Pair<String, T> {
        val adapter = moshi.adapter(type)
        val json = adapter.toJson(value)
        val back = adapter.fromJson(json)!!
        // Re-encoding the decoded copy and matching the first JSON catches fields that are dropped
        // or altered on reading, even where equals would not notice them.
        assertEquals(json, adapter.toJson(back))
        // Returns the JSON as well, so callers can check its text.
        return json to back
    }

    @Test
    fun notificationKeepsEveryTriggerEventKindWithPlainIdsAndInstants() {
        // One of each TriggerEvent kind; FenceExitedEvent carries extra numbers and SdkResetEvent
        // a timestamp string with an offset.
        val events = listOf(
            TriggerEvent.FenceEnteredEvent(UUID(0, 1), "Fence", fixes, state, t0),
            TriggerEvent.FenceExitedEvent(UUID(0, 2), "Fence", 12.5, 50.0, 3000L, fixes, state, t0),
            TriggerEvent.BeaconDetectedEvent(UUID(0, 3), "Beacon", Proximity.NEAR, fixes, state, t0),
            TriggerEvent.GeoTriggerStartEvent(state, t0),
            TriggerEvent.GeoTriggerStopEvent(state, t0),
            TriggerEvent.SdkInitEvent(state, t0),
            TriggerEvent.SdkResetEvent(state, t0, "2024-05-01T20:00:00+10:00")
        )
        val notification = TriggerEventNotification(
            NotificationType.EXIT, AppInfo("app.id", "1.0", mapOf("a" to "b"), "21", null, "34"),
            events, UUID(1, 1), UUID(1, 3), DeviceInfo("Maker", "Model", "15"), t0, UUID(1, 4), zone, 2
        )
        val (json, back) = roundTrip(TriggerEventNotification::class.java, notification)
        assertEquals(notification, back)
        // Compares concrete classes element by element, in order, so a list adapter that rebuilt
        // every event as a single type would fail here.
        assertEquals(events.map { it.javaClass }, back.triggerEvents.map { it.javaClass })
        // UUID(1, 1) has both its most- and least-significant halves set to 1, and its standard
        // string form is 00000000-0000-0001-0000-000000000001. It appears as a plain string, not
        // as an object with two numbers.
        assertTrue(json, json.contains("\"installRef\":\"00000000-0000-0001-0000-000000000001\""))
        // Instants are written as ISO-8601 text in UTC, with no fractional seconds.
        assertTrue(json, json.contains("\"submissionTime\":\"2024-05-01T10:00:00Z\""))
    }

    @Test
    fun pendingEventsKeepTheirSpatialObjects() {
        // The fence's geometry is a Polygon, so the spatial object nests a Geometry subtype.
        val fence = Fence("f1", "Fence", Polygon(listOf(Point(0.0, 0.0), Point(0.0, 1.0), Point(1.0, 1.0))))
        val entered = TriggerEvent.FenceEnteredEvent(UUID(0, 1), "Fence", fixes, state, t0)
        val fenceEvent = PendingEvent.PendingFenceEvent(zone, UUID(2, 1), fence, listOf(entered))
        // .second takes the decoded copy from the returned pair.
        assertEquals(fenceEvent, roundTrip(PendingEvent.PendingFenceEvent::class.java, fenceEvent).second)

        // Named arguments for a constructor with many fields; both Date fields and the nested
        // location must survive.
        val beacon = Beacon(
            range = 10, major = 1, minor = 2, txPower = -59, name = "B", description = "door",
            type = BeaconType.EDDYSTONE, macAddress = "AA:BB", status = "active", isPrivate = true,
            location = location, id = "b1", lastUpdateTime = date, creationTime = Date(1000)
        )
        val detected = TriggerEvent.BeaconDetectedEvent(UUID(0, 3), "B", Proximity.FAR, fixes, state, t0)
        val beaconEvent = PendingEvent.PendingBeaconEvent(zone, UUID(2, 2), beacon, detected)
        val back = roundTrip(PendingEvent.PendingBeaconEvent::class.java, beaconEvent).second
        assertEquals(beaconEvent, back)
        // The cast back to Beacon also proves the spatial object was rebuilt as a Beacon.
        val backBeacon = back.spatialObject as Beacon
        // Checks the id and both Date fields one by one after decoding.
        assertEquals(listOf("b1", date, Date(1000)), listOf(backBeacon.id, backBeacon.lastUpdateTime, backBeacon.creationTime))
    }

    @Test
    fun configPayloadsRoundTripAndAbsentKeysTakeDefaults() {
        // Every field is given a value here, so nothing relies on defaults.
        val config = RemoteConfig(
            true, 1.5, 2.5, 3, 4, 5.5, 6.5, 7.5, true, true, HeartBeatConfig(300), TempoConfig(600, 30),
            8.5, 9.5, 10.5, UseCaseType.TEMPO, 3600
        )
        assertEquals(config, roundTrip(RemoteConfig::class.java, config).second)
        val adapter = moshi.adapter(RemoteConfig::class.java)
        // An empty object decodes to the no-argument RemoteConfig, so every property has a default
        // that is used when its key is absent.
        assertEquals(RemoteConfig(), adapter.fromJson("{}"))
        // Only two keys are given, one of them nested: the remaining top-level fields and the
        // remaining TempoConfig fields take their defaults.
        assertEquals(
            RemoteConfig(filteringEnabled = true, tempo = TempoConfig(tempoUpdateInterval = 5)),
            adapter.fromJson("""{"filteringEnabled":true,"tempo":{"tempoUpdateInterval":5}}""")
        )
        val global = GlobalConfigResponse("https://a.test/p", "https://a.test/n", "https://a.test/c")
        assertEquals(global, roundTrip(GlobalConfigResponse::class.java, global).second)
    }

    @Test
    fun pointRequestsRoundTripWithPlainDates() {
        // Shared by both request kinds below.
        val credentials = DeviceCredentials("install", "Android")
        val rules = PointRequest.RulesRequest(
            ClientData("ref", "gps", "80", null, "phone", "15", 2.5f), Point(1.0, 2.0), 100, 500,
            Version(15, 5, 3), credentials
        )
        // RulesRequest nests ClientData with a null field, a Point and a Version.
        assertEquals(rules, roundTrip(PointRequest.RulesRequest::class.java, rules).second)

        val entry = RemoteDeviceDataLogEntry(
            date, "15", "15.5.3", location, "key", "ref", "80", "on", "Android", "2.5", "phone",
            Date(1000), "trace", "ok"
        )
        val log = PointRequest.DataLogRequest(entry, Version(1, 2, 3), credentials)
        val (json, back) = roundTrip(PointRequest.DataLogRequest::class.java, log)
        assertEquals(log, back)
        // state is checked directly on the nested entry, as well as through equality of the whole
        // request.
        assertEquals(entry.state, back.remoteDeviceDataLogEntry.state)
        // The Date field timeStamp is written as ISO-8601 UTC with milliseconds, unlike the
        // Instant in the notification test, which has none.
        assertTrue(json, json.contains("\"timeStamp\":\"2024-05-01T10:00:00.000Z\""))
    }

    @Test
    fun rulesResponseKeepsFilterActionAndGeometrySubtypes() {
        // One filter of each kind, including a FenceFilter whose fence holds a Circle and an empty
        // nested CompositeFilter.
        val filters = listOf(
            SpeedFilter(5.0, 1.0),
            TimeOfDayRangeFilter(TimeOfDayRange(TimeOfDay(9, 0, 0), 3600.0)),
            CalendarDateRangeFilter(CalendarDateRange(CalendarDate(1, 5, 2024), 7)),
            FenceFilter(Fence("f1", "Fence", Circle(Point(1.0, 2.0), 100.0)), "fence"),
            CompositeFilter(CompositeFilter.Operator.NOR, "none")
        )
        // The outer XOR composite carries all of them, so decoding has to restore subtypes inside
        // a nested list.
        val filter = CompositeFilter(CompositeFilter.Operator.XOR, "all", "d", filters)
        val actions = mutableListOf<Action>(
            ApplicationNotificationAction(mapOf("k" to "v")), MessageAction("m", "t"),
            URLAction("https://a.test"), ZoneCheckInOutAction(true, false, 60.0, "z", "Zone", "desc")
        )
        val ruleSet = RuleSet(
            mutableSetOf(Rule("rule", actions, filter)), DateRange(date, 86400.0),
            BoundingBox(2.0, 3.0, 0.0, 1.0), "set", date
        )
        // The rule set is wrapped in RulesResponse, the same shape that stored rules are processed
        // from.
        val back = roundTrip(RulesResponse::class.java, RulesResponse(ruleSet, Version(1, 2, 3))).second
        // The decoded rule set is iterated as a collection of rules; single() fails unless exactly
        // one came back.
        val rule = back.rulesSet.single()
        val backFilter = rule.filter as CompositeFilter
        assertEquals(filters.map { it.javaClass }, backFilter.filters.map { it.javaClass })
        assertEquals(filter.operator, backFilter.operator)
        // Actions compare with equals, which also needs each action's subclass restored.
        assertEquals(actions, rule.actions)
        // Index 3 is the FenceFilter; its Circle sits several levels deep in the JSON and must
        // still decode with the same centre and radius.
        assertEquals(Circle(Point(1.0, 2.0), 100.0), (backFilter.filters[3] as FenceFilter).fence.getGeometry())
        // Area, date range and id are compared on their own, since the rule set is otherwise
        // checked only through its rule.
        assertEquals(listOf(ruleSet.validArea, ruleSet.validDateRange, "set"),
            listOf(back.rulesSet.validArea, back.rulesSet.validDateRange, back.rulesSet.id))
    }

    @Test
    fun speedRoundTripsAndAbsentAccuracyTakesDefault() {
        val speed = Speed(3.5f, 0.5f)
        assertEquals(speed, roundTrip(Speed::class.java, speed).second)
        // Only magnitude is present, so the second field takes the same default that
        // Speed(magnitude = 2f) uses.
        assertEquals(Speed(magnitude = 2f), moshi.adapter(Speed::class.java).fromJson("""{"magnitude":2.0}"""))
    }
}
