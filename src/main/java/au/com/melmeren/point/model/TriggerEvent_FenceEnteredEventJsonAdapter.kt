/*
 * Converts TriggerEvent.FenceEnteredEvent to and from a JSON object with Moshi, handing each field
 * to a delegate adapter built once from the Moshi instance. fromJson reads keys in any order into
 * local variables and records in a bitmask which of the two defaultable fields appeared. It then
 * builds the event through the plain constructor, or through a reflectively found constructor that
 * takes the mask, caching that lookup in constructorRef. toJson always writes all six fields.
 */
package au.com.melmeren.point.model

import au.com.melmeren.point.net.engine.AppState
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import java.util.UUID
import org.threeten.bp.Instant

class TriggerEvent_FenceEnteredEventJsonAdapter(moshi: Moshi) :
    JsonAdapter<TriggerEvent.FenceEnteredEvent>() {

    /**
     * selectName returns the position of a key in this list, so the when branches in fromJson
     * depend on this exact order; reordering the names would send values to the wrong variables.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("fenceId", "fenceName", "locations", "applicationState", "eventTime", "localEventTime")

    private val uUIDAdapter: JsonAdapter<UUID> = moshi.adapter(UUID::class.java, emptySet(), "fenceId")

    /**
     * Shared by fenceName and localEventTime, the two String fields.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "fenceName")

    private val listOfRealLocationDetailsAdapter: JsonAdapter<List<RealLocationDetails>> = moshi.adapter(Types.newParameterizedType(List::class.java, RealLocationDetails::class.java), emptySet(), "locations")

    private val appStateAdapter: JsonAdapter<AppState> = moshi.adapter(AppState::class.java, emptySet(), "applicationState")

    private val instantAdapter: JsonAdapter<Instant> = moshi.adapter(Instant::class.java, emptySet(), "eventTime")

    @Volatile
    private var constructorRef: Constructor<TriggerEvent.FenceEnteredEvent>? = null

    /**
     * The 52 is only an initial capacity hint; the result is
     * "GeneratedJsonAdapter(TriggerEvent.FenceEnteredEvent)".
     */
    override fun toString(): String = buildString(52) {
        append("GeneratedJsonAdapter(").append("TriggerEvent.FenceEnteredEvent").append(')')
    }

    override fun fromJson(reader: JsonReader): TriggerEvent.FenceEnteredEvent = reader.run {
        // Starts with every bit set, where a set bit i means constructor parameter i was not read;
        // only bits 4 and 5 (eventTime, localEventTime) are ever cleared.
        var mask0 = -1
        var fenceId: UUID? = null
        var fenceName: String? = null
        var locations: List<RealLocationDetails>? = null
        var applicationState: AppState? = null
        var eventTime: Instant? = null
        var localEventTime: String? = null
        beginObject()
        while (hasNext()) {
            when (selectName(options)) {
                // An explicit JSON null for any key throws at once; a key that is simply absent is
                // caught only after the loop.
                0 -> fenceId = uUIDAdapter.fromJson(this) ?: throw Util.unexpectedNull("fenceId",
                        "fenceId", reader)
                1 -> fenceName = stringAdapter.fromJson(this) ?: throw Util.unexpectedNull("fenceName",
                        "fenceName", reader)
                2 -> locations = listOfRealLocationDetailsAdapter.fromJson(this) ?:
                        throw Util.unexpectedNull("locations", "locations", reader)
                3 -> applicationState = appStateAdapter.fromJson(this) ?:
                        throw Util.unexpectedNull("applicationState", "applicationState", reader)
                4 -> {
                    eventTime = instantAdapter.fromJson(this) ?: throw Util.unexpectedNull("eventTime",
                        "eventTime", reader)
                    // eventTime is parameter index 4, so 0x10 is the bit cleared here;
                    // localEventTime below uses index 5, 0x20.
                    mask0 = mask0 and 0x00000010.inv()
                }
                5 -> {
                    localEventTime = stringAdapter.fromJson(this) ?:
                        throw Util.unexpectedNull("localEventTime", "localEventTime", reader)
                    mask0 = mask0 and 0x00000020.inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    skipName()
                    // Unknown keys are skipped with their values; a repeated known key simply
                    // overwrites the earlier value.
                    skipValue()
                }
            }
        }
        endObject()
        // 0xffffffcf is -1 with bits 4 and 5 cleared, meaning both defaultable keys were read. For
        // example, if only eventTime arrives, mask0 is 0xffffffef, bit 5 stays set, and the
        // reflective branch runs.
        if (mask0 == 0xffffffcf.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            return TriggerEvent.FenceEnteredEvent(
                fenceId = fenceId ?: throw Util.missingProperty("fenceId", "fenceId", reader),
                fenceName = fenceName ?: throw Util.missingProperty("fenceName", "fenceName", reader),
                locations = locations ?: throw Util.missingProperty("locations", "locations", reader),
                applicationState = applicationState ?: throw Util.missingProperty("applicationState",
                        "applicationState", reader),
                eventTime = eventTime ?: throw NullPointerException("null cannot be cast to non-null type org.threeten.bp.Instant"),
                localEventTime = localEventTime ?: throw NullPointerException("null cannot be cast to non-null type kotlin.String")
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            @Suppress("UNCHECKED_CAST") val localConstructor =
                constructorRef
                        ?: (TriggerEvent.FenceEnteredEvent::class.java.getDeclaredConstructor(UUID::class.java,
                            String::class.java, List::class.java, AppState::class.java,
                            Instant::class.java, String::class.java, Int::class.javaPrimitiveType,
                            Util.DEFAULT_CONSTRUCTOR_MARKER).also { constructorRef = it })
            // Required fields still throw when absent, but eventTime or localEventTime may be
            // passed as null here; their set bits in mask0 tell the constructor to use the
            // declared defaults instead, and the trailing null fills the marker parameter.
            return localConstructor.newInstance(
                fenceId ?: throw Util.missingProperty("fenceId", "fenceId", reader),
                    fenceName ?: throw Util.missingProperty("fenceName", "fenceName", reader),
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

    /**
     * A null value throws instead of writing JSON null. Because every key is written, reading this
     * output back always takes the direct-constructor branch of fromJson.
     */
    override fun toJson(writer: JsonWriter, value: TriggerEvent.FenceEnteredEvent?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.run {
            beginObject()
            name("fenceId")
            uUIDAdapter.toJson(this, value.fenceId)
            name("fenceName")
            stringAdapter.toJson(this, value.fenceName)
            name("locations")
            listOfRealLocationDetailsAdapter.toJson(this, value.locations)
            name("applicationState")
            appStateAdapter.toJson(this, value.applicationState)
            name("eventTime")
            instantAdapter.toJson(this, value.eventTime)
            name("localEventTime")
            stringAdapter.toJson(this, value.localEventTime)
            endObject()
        }
    }
}
