/*
 * Builds the single Moshi instance the SDK uses for its JSON. Besides the Date, UUID and Instant
 * conversions, it registers one LabelJsonAdapterFactory per polymorphic base type. Filter is read
 * by filterType, Action by actionType, Geometry by geometryType, ISpatialObject by objectType and
 * TriggerEvent by eventType. Each factory maps a label string to a concrete class. Reading a base
 * type picks the class from the label, and writing adds the label for the value's class. A new
 * subtype must get its label here; an unlisted label fails to read and an unlisted class fails to
 * write.
 */
package au.com.melmeren.point.data

import au.com.melmeren.application.model.filter.impl.FenceFilter
import au.com.melmeren.application.model.geo.Fence
import au.com.melmeren.application.model.indoor.Beacon
import au.com.melmeren.model.geo.BoundingBox
import au.com.melmeren.model.geo.Circle
import au.com.melmeren.model.geo.Geometry
import au.com.melmeren.model.geo.GeometryType
import au.com.melmeren.model.geo.ISpatialObject
import au.com.melmeren.model.geo.LineString
import au.com.melmeren.model.geo.ObjectType
import au.com.melmeren.model.geo.Point
import au.com.melmeren.model.geo.Polygon
import au.com.melmeren.point.model.TriggerEvent
import au.com.melmeren.ruleEngine.model.action.Action
import au.com.melmeren.ruleEngine.model.action.Action.ActionType
import au.com.melmeren.ruleEngine.model.action.ApplicationNotificationAction
import au.com.melmeren.ruleEngine.model.action.MessageAction
import au.com.melmeren.ruleEngine.model.action.URLAction
import au.com.melmeren.ruleEngine.model.action.ZoneCheckInOutAction
import au.com.melmeren.ruleEngine.model.filter.Filter
import au.com.melmeren.ruleEngine.model.filter.Filter.FilterType
import au.com.melmeren.ruleEngine.model.filter.impl.CalendarDateRangeFilter
import au.com.melmeren.ruleEngine.model.filter.impl.CompositeFilter
import au.com.melmeren.ruleEngine.model.filter.impl.SpeedFilter
import au.com.melmeren.ruleEngine.model.filter.impl.TimeOfDayRangeFilter
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.adapters.Rfc3339DateJsonAdapter
import java.util.Date
import java.util.UUID
import org.threeten.bp.Instant

/**
 * The SDK's Moshi: dates and instants as ISO-8601 strings, UUIDs as text, and the polymorphic
 * model types by their labels.
 */
object DataModule {

    /**
     * Their labels are their simple class names, so FenceEnteredEvent is written and read as
     * "FenceEnteredEvent". Renaming one of these classes changes its JSON label.
     */
    private val triggerEvents = listOf(
        TriggerEvent.FenceEnteredEvent::class.java,
        TriggerEvent.FenceExitedEvent::class.java,
        TriggerEvent.BeaconDetectedEvent::class.java,
        TriggerEvent.GeoTriggerStartEvent::class.java,
        TriggerEvent.GeoTriggerStopEvent::class.java,
        TriggerEvent.SdkInitEvent::class.java,
        TriggerEvent.SdkResetEvent::class.java
    )

    /**
     * Subtypes listed as selfLabelled are written by their own adapters, with no label added.
     * FenceFilter, for one, has a filterType property that its adapter writes. CompositeFilter is
     * not listed, so the factory puts its label in front of its fields. Geometry, ISpatialObject
     * and TriggerEvent subtypes always get the label added. Each factory answers only its exact
     * base type, so the order of these add calls does not matter among them. Dates are written as
     * RFC 3339 strings.
     */
    val moshi: Moshi = Moshi.Builder()
        .add(Date::class.java, Rfc3339DateJsonAdapter())
        .add(UUID::class.java, textAdapter({ UUID.fromString(it) }, { it.toString() }))
        .add(Instant::class.java, textAdapter({ Instant.parse(it) }, { it.toString() }))
        .add(
            LabelJsonAdapterFactory(
                Filter::class.java, "filterType", mapOf(
                    FilterType.COMPOSITE.value to CompositeFilter::class.java,
                    FilterType.SPEED.value to SpeedFilter::class.java,
                    FilterType.TIME_OF_DAY_RANGE.value to TimeOfDayRangeFilter::class.java,
                    FilterType.CALENDER_DATE_RANGE.value to CalendarDateRangeFilter::class.java,
                    FilterType.FENCE.value to FenceFilter::class.java
                ),
                selfLabelled = setOf(
                    SpeedFilter::class.java, TimeOfDayRangeFilter::class.java,
                    CalendarDateRangeFilter::class.java, FenceFilter::class.java
                )
            )
        )
        .add(
            LabelJsonAdapterFactory(
                Action::class.java, "actionType", mapOf(
                    ActionType.APPLICATION_NOTIFICATION.value to ApplicationNotificationAction::class.java,
                    ActionType.MESSAGE_ACTION.value to MessageAction::class.java,
                    ActionType.URL_ACTION.value to URLAction::class.java,
                    ActionType.ZONE_CHECK_IN_OUT_ACTION.value to ZoneCheckInOutAction::class.java
                ),
                selfLabelled = setOf(
                    ApplicationNotificationAction::class.java, MessageAction::class.java,
                    URLAction::class.java, ZoneCheckInOutAction::class.java
                )
            )
        )
        .add(
            LabelJsonAdapterFactory(
                Geometry::class.java, "geometryType", mapOf(
                    GeometryType.POINT.typeName to Point::class.java,
                    GeometryType.POLYGON.typeName to Polygon::class.java,
                    GeometryType.CIRCLE.typeName to Circle::class.java,
                    GeometryType.BOUNDING_BOX.typeName to BoundingBox::class.java,
                    GeometryType.LINE_STRING.typeName to LineString::class.java
                )
            )
        )
        .add(
            LabelJsonAdapterFactory(
                ISpatialObject::class.java, "objectType", mapOf(
                    ObjectType.BEACON.obName to Beacon::class.java,
                    ObjectType.FENCE.obName to Fence::class.java
                )
            )
        )
        .add(
            LabelJsonAdapterFactory(
                TriggerEvent::class.java, "eventType", triggerEvents.associateBy { it.simpleName }
            )
        )
        .build()

    /**
     * A nullable adapter for a value written as a JSON string.
     */
    private fun <T> textAdapter(parse: (String) -> T, format: (T) -> String): JsonAdapter<T> =
        object : JsonAdapter<T>() {
            // JSON null never reaches this point, because nullSafe reads it as null. Text that
            // does not parse throws from the parse function.
            override fun fromJson(reader: JsonReader): T = parse(reader.nextString())

            override fun toJson(writer: JsonWriter, value: T?) {
                // The !! cannot fail, because nullSafe writes null itself and passes only non-null
                // values on.
                writer.value(format(value!!))
            }
        }.nullSafe()
}
