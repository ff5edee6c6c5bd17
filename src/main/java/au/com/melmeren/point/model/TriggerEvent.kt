/*
 * Defines the closed set of event payloads, each carrying app state and time. Fence entry, fence
 * exit and beacon events also carry the location fixes that go with them, while start, stop, init
 * and reset events carry only state and time. Because localEventTime defaults from eventTime,
 * passing only eventTime keeps the two consistent, whereas passing both lets them differ. The
 * class is sealed, so a when over TriggerEvent can be exhaustive.
 */
package au.com.melmeren.point.model

import au.com.melmeren.application.model.Proximity
import au.com.melmeren.point.net.engine.AppState
import com.squareup.moshi.JsonClass
import org.threeten.bp.Instant
import org.threeten.bp.ZoneId
import org.threeten.bp.ZonedDateTime
import org.threeten.bp.format.DateTimeFormatter
import java.util.UUID

/**
 * An event the SDK reports to the notification endpoint. Each event carries the app's state and
 * the time it happened; the time defaults to now, and its local form to that time in the device's
 * time zone.
 */
sealed class TriggerEvent {

    /**
     * Entry into a fence, with the fixes reported alongside it; nothing here requires the list to
     * be non-empty.
     */
    @JsonClass(generateAdapter = true)
    data class FenceEnteredEvent internal constructor(
        val fenceId: UUID,
        val fenceName: String,
        val locations: List<RealLocationDetails>,
        internal val applicationState: AppState,
        val eventTime: Instant = Instant.now(),
        val localEventTime: String = localTimeOf(eventTime)
    ) : TriggerEvent()

    /**
     * The exit event adds the distance travelled, the distance required and the dwell time; none
     * of these values is checked here.
     */
    @JsonClass(generateAdapter = true)
    data class FenceExitedEvent internal constructor(
        val fenceId: UUID,
        val fenceName: String,
        val distance: Double,
        val distanceRequired: Double,
        val dwellTime: Long,
        val locations: List<RealLocationDetails>,
        internal val applicationState: AppState,
        val eventTime: Instant = Instant.now(),
        val localEventTime: String = localTimeOf(eventTime)
    ) : TriggerEvent()

    /**
     * A beacon sighting, identified by UUID and name like a fence, plus its Proximity.
     */
    @JsonClass(generateAdapter = true)
    data class BeaconDetectedEvent internal constructor(
        val beaconId: UUID,
        val beaconName: String,
        val proximity: Proximity,
        val locations: List<RealLocationDetails>,
        internal val applicationState: AppState,
        val eventTime: Instant = Instant.now(),
        val localEventTime: String = localTimeOf(eventTime)
    ) : TriggerEvent()

    /**
     * Start, stop, init and reset share the same three fields and differ only by type, so the
     * subtype alone says which lifecycle step happened.
     */
    @JsonClass(generateAdapter = true)
    data class GeoTriggerStartEvent internal constructor(
        internal val applicationState: AppState,
        val eventTime: Instant = Instant.now(),
        val localEventTime: String = localTimeOf(eventTime)
    ) : TriggerEvent()

    @JsonClass(generateAdapter = true)
    data class GeoTriggerStopEvent internal constructor(
        internal val applicationState: AppState,
        val eventTime: Instant = Instant.now(),
        val localEventTime: String = localTimeOf(eventTime)
    ) : TriggerEvent()

    @JsonClass(generateAdapter = true)
    data class SdkInitEvent internal constructor(
        internal val applicationState: AppState,
        val eventTime: Instant = Instant.now(),
        val localEventTime: String = localTimeOf(eventTime)
    ) : TriggerEvent()

    @JsonClass(generateAdapter = true)
    data class SdkResetEvent internal constructor(
        internal val applicationState: AppState,
        val eventTime: Instant = Instant.now(),
        val localEventTime: String = localTimeOf(eventTime)
    ) : TriggerEvent()
}

/** The instant in the device's time zone, ISO-8601 with offset, e.g. "2024-05-01T10:00:00+10:00". */
private fun localTimeOf(instant: Instant): String =
    ZonedDateTime.ofInstant(instant, ZoneId.systemDefault()).format(DateTimeFormatter.ISO_OFFSET_DATE_TIME)
