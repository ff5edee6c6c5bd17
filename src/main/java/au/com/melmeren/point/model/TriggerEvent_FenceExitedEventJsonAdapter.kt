/*
 * Converts a fence-exit trigger event to and from a JSON object of nine named fields, using Moshi.
 * fromJson reads the keys in any order, hands each value to a delegate adapter for that field's
 * type, and rejects explicit nulls. It tracks in a bit mask whether eventTime and localEventTime
 * arrived, since only those two are optional. The event is built with its normal constructor when
 * both are present, and otherwise through the class's defaults constructor, which is looked up
 * once and cached. toJson writes every field back in a fixed order.
 */
package au.com.melmeren.point.model

import au.com.melmeren.point.net.engine.AppState
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.io.IOException
import java.lang.reflect.Constructor
import java.util.UUID
import org.threeten.bp.Instant

/**
 * The Moshi instance supplies one delegate adapter per field type; each is looked up once, when
 * the adapter is built, and reused on every read and write.
 */
class TriggerEvent_FenceExitedEventJsonAdapter(moshi: Moshi
) : JsonAdapter<TriggerEvent.FenceExitedEvent>() {

    /**
     * selectName returns a position in this list, and the when branches in fromJson match on those
     * positions, so reordering the names would send values to the wrong fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("fenceId", "fenceName",
            "distance", "distanceRequired", "dwellTime", "locations", "applicationState",
            "eventTime", "localEventTime")

    private val uUIDAdapter: JsonAdapter<UUID> = moshi.adapter(UUID::class.java,
            emptySet(), "fenceId")

    /**
     * This one adapter reads and writes both string fields, fenceName and localEventTime.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
            emptySet(), "fenceName")

    /**
     * This one adapter is used for both distance and distanceRequired.
     */
    private val doubleAdapter: JsonAdapter<Double> = moshi.adapter(Double::class.java,
            emptySet(), "distance")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java,
            emptySet(), "dwellTime")

    private val listOfRealLocationDetailsAdapter: JsonAdapter<List<RealLocationDetails>> =
            moshi.adapter(Types.newParameterizedType(List::class.java,
            RealLocationDetails::class.java), emptySet(), "locations")

    private val appStateAdapter: JsonAdapter<AppState> = moshi.adapter(AppState::class.java,
            emptySet(), "applicationState")

    private val instantAdapter: JsonAdapter<Instant> = moshi.adapter(Instant::class.java,
            emptySet(), "eventTime")

    /**
     * Volatile so that a constructor cached by one thread is seen by others; if two threads race
     * on the first defaulted read, both look it up, and the only cost is the repeated lookup.
     */
    @Volatile
    private var constructorRef: Constructor<TriggerEvent.FenceExitedEvent>? = null

    override fun toString(): String = "GeneratedJsonAdapter(TriggerEvent.FenceExitedEvent)"

    @Throws(IOException::class)
    override fun fromJson(reader: JsonReader): TriggerEvent.FenceExitedEvent {
        // Each slot starts as null, so after the loop a missing key can still be told apart from
        // one that was read; if a key appears twice, the later value overwrites the earlier one.
        var fenceId: UUID? = null
        var fenceName: String? = null
        var distance: Double? = null
        var distanceRequired: Double? = null
        var dwellTime: Long? = null
        var locations: List<RealLocationDetails>? = null
        var applicationState: AppState? = null
        var eventTime: Instant? = null
        var localEventTime: String? = null
        // Starts with all bits set; a bit that stays set asks the defaults constructor to use the
        // class default for that parameter, and only bits 7 and 8 (eventTime, localEventTime) are
        // ever cleared here.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            // Names not in options give -1 and are skipped together with their values, so extra
            // keys in the input are ignored.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // A key that is present but holds JSON null fails at once with unexpectedNull,
                    // instead of being treated like an absent key.
                    fenceId = uUIDAdapter.fromJson(reader)
                    if (fenceId == null) {
                        throw Util.unexpectedNull("fenceId", "fenceId", reader)
                    }
                }
                1 -> {
                    fenceName = stringAdapter.fromJson(reader)
                    if (fenceName == null) {
                        throw Util.unexpectedNull("fenceName", "fenceName", reader)
                    }
                }
                2 -> {
                    distance = doubleAdapter.fromJson(reader)
                    if (distance == null) {
                        throw Util.unexpectedNull("distance", "distance", reader)
                    }
                }
                3 -> {
                    distanceRequired = doubleAdapter.fromJson(reader)
                    if (distanceRequired == null) {
                        throw Util.unexpectedNull("distanceRequired", "distanceRequired", reader)
                    }
                }
                4 -> {
                    dwellTime = longAdapter.fromJson(reader)
                    if (dwellTime == null) {
                        throw Util.unexpectedNull("dwellTime", "dwellTime", reader)
                    }
                }
                5 -> {
                    locations = listOfRealLocationDetailsAdapter.fromJson(reader)
                    if (locations == null) {
                        throw Util.unexpectedNull("locations", "locations", reader)
                    }
                }
                6 -> {
                    applicationState = appStateAdapter.fromJson(reader)
                    if (applicationState == null) {
                        throw Util.unexpectedNull("applicationState", "applicationState", reader)
                    }
                }
                7 -> {
                    eventTime = instantAdapter.fromJson(reader)
                    if (eventTime == null) {
                        throw Util.unexpectedNull("eventTime", "eventTime", reader)
                    }
                    // Clears bit 7 (0x80), the position of eventTime in the constructor, to mark
                    // it as supplied.
                    mask0 = mask0 and 0xffffff7f.toInt()
                }
                8 -> {
                    localEventTime = stringAdapter.fromJson(reader)
                    if (localEventTime == null) {
                        throw Util.unexpectedNull("localEventTime", "localEventTime", reader)
                    }
                    // Clears bit 8 (0x100) for localEventTime.
                    mask0 = mask0 and 0xfffffeff.toInt()
                }
            }
        }
        reader.endObject()
        // 0xfffffe7f means bits 7 and 8 are both cleared, so both optional fields were read and
        // the casts below hold. For example, if only eventTime arrived, the mask is 0xffffff7f,
        // this test fails, and the reflective path fills in localEventTime from its default. A
        // missing required field throws missingProperty on either path.
        if (mask0 == 0xfffffe7f.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            return TriggerEvent.FenceExitedEvent(
                    fenceId = fenceId ?: throw Util.missingProperty("fenceId", "fenceId",
                            reader),
                    fenceName = fenceName ?: throw Util.missingProperty("fenceName", "fenceName",
                            reader),
                    distance = distance ?: throw Util.missingProperty("distance", "distance",
                            reader),
                    distanceRequired = distanceRequired ?: throw Util.missingProperty("distanceRequired", "distanceRequired", reader),
                    dwellTime = dwellTime ?: throw Util.missingProperty("dwellTime", "dwellTime",
                            reader),
                    locations = locations ?: throw Util.missingProperty("locations", "locations",
                            reader),
                    applicationState = applicationState ?: throw Util.missingProperty(
                            "applicationState", "applicationState", reader),
                    eventTime = eventTime as Instant,
                    localEventTime = localEventTime as String
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            @Suppress("UNCHECKED_CAST", "DEPRECATION")
            val localConstructor: Constructor<TriggerEvent.FenceExitedEvent> =
                    this.constructorRef ?: TriggerEvent.FenceExitedEvent::class.java.getDeclaredConstructor(
                            UUID::class.java,
                            String::class.java,
                            Double::class.javaPrimitiveType,
                            Double::class.javaPrimitiveType,
                            Long::class.javaPrimitiveType,
                            List::class.java,
                            AppState::class.java,
                            Instant::class.java,
                            String::class.java,
                            Integer.TYPE,
                            Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                        this.constructorRef = it
                    }
            // The argument order must match the parameter list looked up above: the nine fields,
            // then the mask, then null for the marker parameter. eventTime or localEventTime may
            // be null here, and then its mask bit is still set.
            return localConstructor.newInstance(
                    fenceId ?: throw Util.missingProperty("fenceId", "fenceId", reader),
                    fenceName ?: throw Util.missingProperty("fenceName", "fenceName", reader),
                    distance ?: throw Util.missingProperty("distance", "distance", reader),
                    distanceRequired ?: throw Util.missingProperty("distanceRequired", "distanceRequired", reader),
                    dwellTime ?: throw Util.missingProperty("dwellTime", "dwellTime", reader),
                    locations ?: throw Util.missingProperty("locations", "locations", reader),
                    applicationState ?: throw Util.missingProperty("applicationState",
                            "applicationState", reader),
                    eventTime,
                    localEventTime,
                    mask0,
                    null
            )
        }
    }

    @Throws(IOException::class)
    override fun toJson(writer: JsonWriter, value: TriggerEvent.FenceExitedEvent?) {
        // A null event cannot be written; the message points callers to nullSafe() for nullable
        // values.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        // All nine fields are always written, in the same order as options, including the two that
        // may have been defaulted on read.
        writer.beginObject()
        writer.name("fenceId")
        uUIDAdapter.toJson(writer, value.fenceId)

        writer.name("fenceName")
        stringAdapter.toJson(writer, value.fenceName)

        writer.name("distance")
        doubleAdapter.toJson(writer, value.distance)

        writer.name("distanceRequired")
        doubleAdapter.toJson(writer, value.distanceRequired)

        writer.name("dwellTime")
        longAdapter.toJson(writer, value.dwellTime)

        writer.name("locations")
        listOfRealLocationDetailsAdapter.toJson(writer, value.locations)

        writer.name("applicationState")
        appStateAdapter.toJson(writer, value.applicationState)

        writer.name("eventTime")
        instantAdapter.toJson(writer, value.eventTime)

        writer.name("localEventTime")
        stringAdapter.toJson(writer, value.localEventTime)

        writer.endObject()
    }
}
