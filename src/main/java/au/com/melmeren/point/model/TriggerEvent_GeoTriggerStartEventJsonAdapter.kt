/*
 * Converts the event that starts geo-triggering to and from a JSON object of three fields, using
 * Moshi. applicationState is required, while eventTime and localEventTime may be left out.
 * fromJson tracks these two in a bit mask and builds the event with its normal constructor when
 * both are present. Otherwise it uses the class's defaults constructor, which is looked up once
 * and cached. toJson writes all three fields.
 */
package au.com.melmeren.point.model

import au.com.melmeren.point.net.engine.AppState
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.io.IOException
import java.lang.reflect.Constructor
import org.threeten.bp.Instant

class TriggerEvent_GeoTriggerStartEventJsonAdapter(moshi: Moshi
) : JsonAdapter<TriggerEvent.GeoTriggerStartEvent>() {

    /**
     * The positions in this list are the numbers the when branches in fromJson match on.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("applicationState",
            "eventTime", "localEventTime")

    private val appStateAdapter: JsonAdapter<AppState> = moshi.adapter(AppState::class.java,
            emptySet(), "applicationState")

    private val instantAdapter: JsonAdapter<Instant> = moshi.adapter(Instant::class.java,
            emptySet(), "eventTime")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
            emptySet(), "localEventTime")

    /**
     * Volatile so that a cached constructor is visible across threads; a race on the first lookup
     * only repeats the lookup.
     */
    @Volatile
    private var constructorRef: Constructor<TriggerEvent.GeoTriggerStartEvent>? = null

    override fun toString(): String = "GeneratedJsonAdapter(TriggerEvent.GeoTriggerStartEvent)"

    @Throws(IOException::class)
    override fun fromJson(reader: JsonReader): TriggerEvent.GeoTriggerStartEvent {
        var applicationState: AppState? = null
        var eventTime: Instant? = null
        var localEventTime: String? = null
        // All bits start set; bit 1 (eventTime) and bit 2 (localEventTime) are cleared as those
        // values arrive, and any bit still set makes the defaults constructor use that parameter's
        // default.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Keys that are not listed are skipped with their values.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // An explicit JSON null fails right away; an absent key is only reported after
                    // the object has been read.
                    applicationState = appStateAdapter.fromJson(reader)
                    if (applicationState == null) {
                        throw Util.unexpectedNull("applicationState", "applicationState", reader)
                    }
                }
                1 -> {
                    eventTime = instantAdapter.fromJson(reader)
                    if (eventTime == null) {
                        throw Util.unexpectedNull("eventTime", "eventTime", reader)
                    }
                    // Clears bit 1 (0x2) to mark eventTime as supplied.
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    localEventTime = stringAdapter.fromJson(reader)
                    if (localEventTime == null) {
                        throw Util.unexpectedNull("localEventTime", "localEventTime", reader)
                    }
                    // Clears bit 2 (0x4) to mark localEventTime as supplied.
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
            }
        }
        reader.endObject()
        // 0xfffffff9 is the mask with bits 1 and 2 both cleared, so both optional values are
        // present and the casts hold. If, for example, only localEventTime was sent, the mask is
        // 0xfffffffb and the reflective branch supplies the default eventTime.
        if (mask0 == 0xfffffff9.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            return TriggerEvent.GeoTriggerStartEvent(
                    applicationState = applicationState ?: throw Util.missingProperty(
                            "applicationState", "applicationState", reader),
                    eventTime = eventTime as Instant,
                    localEventTime = localEventTime as String
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            @Suppress("UNCHECKED_CAST", "DEPRECATION")
            val localConstructor: Constructor<TriggerEvent.GeoTriggerStartEvent> =
                    this.constructorRef ?: TriggerEvent.GeoTriggerStartEvent::class.java.getDeclaredConstructor(
                            AppState::class.java,
                            Instant::class.java,
                            String::class.java,
                            Integer.TYPE,
                            Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                        this.constructorRef = it
                    }
            // The arguments follow the looked-up signature: the three fields, then the mask, then
            // null for the marker. An optional field that was not read is passed as null, and its
            // set bit tells the constructor to use the default.
            return localConstructor.newInstance(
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
    override fun toJson(writer: JsonWriter, value: TriggerEvent.GeoTriggerStartEvent?) {
        // Writing a null event is refused; callers that need nulls must wrap the adapter with
        // nullSafe().
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        // All three fields are always written, in the order of options.
        writer.beginObject()
        writer.name("applicationState")
        appStateAdapter.toJson(writer, value.applicationState)

        writer.name("eventTime")
        instantAdapter.toJson(writer, value.eventTime)

        writer.name("localEventTime")
        stringAdapter.toJson(writer, value.localEventTime)

        writer.endObject()
    }
}
