/*
 * Serializes TriggerEvent.SdkInitEvent to and from a JSON object with the fields applicationState,
 * eventTime and localEventTime, using one delegate adapter per field type. When reading, fromJson
 * fills locals and a mask, and the mask decides whether the constructor is called directly or the
 * synthetic defaults constructor is used. That reflective constructor is looked up once and then
 * reused. toJson always emits the three fields.
 */
package au.com.melmeren.point.model

import au.com.melmeren.point.net.engine.AppState
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import org.threeten.bp.Instant
import java.lang.reflect.Constructor

class TriggerEvent_SdkInitEventJsonAdapter(moshi: Moshi) : JsonAdapter<TriggerEvent.SdkInitEvent>() {

    /**
     * selectName returns an index into this list, so reordering it would change which when branch
     * handles each key.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("applicationState",
        "eventTime",
        "localEventTime")

    /**
     * The field name passed here is used by Moshi when it reports errors from this delegate.
     */
    private val appStateAdapter: JsonAdapter<AppState> =
        moshi.adapter<AppState>(AppState::class.java, emptySet(), "applicationState")

    private val instantAdapter: JsonAdapter<Instant> =
        moshi.adapter<Instant>(Instant::class.java, emptySet(), "eventTime")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter<String>(String::class.java, emptySet(), "localEventTime")

    /**
     * Null until fromJson first takes the reflective path.
     */
    @Volatile
    private var constructorRef: Constructor<TriggerEvent.SdkInitEvent>? = null

    override fun fromJson(reader: JsonReader): TriggerEvent.SdkInitEvent {
        var applicationState: AppState? = null
        var eventTime: Instant? = null
        var localEventTime: String? = null
        // -1 sets every bit; bit 1 stands for eventTime and bit 2 for localEventTime, and each bit
        // is cleared once its value is read.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    applicationState = appStateAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("applicationState",
                                "applicationState", reader)
                }
                1 -> {
                    eventTime = instantAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("eventTime", "eventTime",
                                reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    localEventTime = stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("localEventTime", "localEventTime", reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Equality with 0xfffffff9 (-7) means both defaulted fields were present; if either is
        // missing, a bit stays set and the code uses the else branch.
        if (mask0 == 0xfffffff9.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            @Suppress("UNCHECKED_CAST")
            return TriggerEvent.SdkInitEvent(
                applicationState = applicationState
                        ?: throw Util.missingProperty("applicationState", "applicationState",
                            reader),
                eventTime = eventTime as Instant,
                localEventTime = localEventTime as String
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            @Suppress("UNCHECKED_CAST")
            val localConstructor = constructorRef ?:
                TriggerEvent.SdkInitEvent::class.java.getDeclaredConstructor(AppState::class.java,
                        Instant::class.java, String::class.java, Int::class.javaPrimitiveType,
                        Util.DEFAULT_CONSTRUCTOR_MARKER)
                        .also { constructorRef = it }
            // applicationState has no mask bit, so an absent one still throws missingProperty; the
            // trailing null fills the marker parameter of the synthetic constructor.
            return localConstructor.newInstance(
                    applicationState ?: throw Util.missingProperty("applicationState",
                            "applicationState", reader),
                    eventTime,
                    localEventTime,
                    mask0,
                    null)
        }
    }

    override fun toJson(writer: JsonWriter, value: TriggerEvent.SdkInitEvent?) {
        // Null input fails at once; a nullSafe() wrapper takes care of null before this method is
        // called.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable " +
                    "values.")
        }
        writer.beginObject()
        writer.name("applicationState")
        appStateAdapter.toJson(writer, value.applicationState)
        writer.name("eventTime")
        instantAdapter.toJson(writer, value.eventTime)
        writer.name("localEventTime")
        stringAdapter.toJson(writer, value.localEventTime)
        writer.endObject()
    }

    /**
     * 47 is the exact length of the result: 21 prefix characters, 25 for TriggerEvent.SdkInitEvent
     * and 1 closing parenthesis.
     */
    override fun toString(): String =
        StringBuilder(47)
                .append("GeneratedJsonAdapter(").append("TriggerEvent.SdkInitEvent")
                .append(')')
                .toString()
}
