/*
 * Reads and writes TempoConfig as a JSON object with the keys tempoTimeoutPeriod and
 * tempoUpdateInterval, both handled by one shared int adapter. fromJson clears bit 0 or 1 of mask
 * for each key it sees. When both keys are present it calls the constructor directly. Otherwise it
 * calls the reflectively found defaults constructor, so each absent key takes its declared default
 * of 1800 or 60. That constructor is cached in constructorRef after the first lookup.
 */
package au.com.melmeren.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class TempoConfigJsonAdapter(moshi: Moshi) : JsonAdapter<TempoConfig>() {
    private val options: JsonReader.Options = JsonReader.Options.of("tempoTimeoutPeriod",
            "tempoUpdateInterval")


    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
            "tempoTimeoutPeriod")


    override fun toString(): String {
        // Capacity 33 is the exact length of "GeneratedJsonAdapter(TempoConfig)".
        return StringBuilder(33)
                .append("GeneratedJsonAdapter(").append("TempoConfig").append(')')
                .toString()
    }

    override fun fromJson(reader: JsonReader): TempoConfig {
        reader.beginObject()

        // Example: a body holding only tempoUpdateInterval of 30 clears bit 1, leaving 0xfffffffd,
        // so the defaults constructor yields TempoConfig(1800, 30); with both keys the mask is
        // 0xfffffffc.
        var mask = -1
        var tempoTimeoutPeriod: Int = 0
        var tempoUpdateInterval: Int = 0

        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // A JSON null throws a JsonDataException naming the key; an unknown key is
                    // skipped with its value.
                    tempoTimeoutPeriod = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("tempoTimeoutPeriod", "tempoTimeoutPeriod", reader)
                    mask = mask and 0xfffffffe.toInt()
                }
                1 -> {
                    tempoUpdateInterval = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("tempoUpdateInterval", "tempoUpdateInterval", reader)
                    mask = mask and 0xfffffffd.toInt()
                }
            }
        }
        reader.endObject()
        if (mask == 0xfffffffc.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            return TempoConfig(
                    tempoTimeoutPeriod = tempoTimeoutPeriod,
                    tempoUpdateInterval = tempoUpdateInterval
            )
        } else {
            var localConstructor: Constructor<TempoConfig>? = this.constructorRef
            if (localConstructor == null) {
                // Two int properties, then the int mask, then DefaultConstructorMarker, matching
                // Kotlin's synthetic defaults constructor for TempoConfig.
                val constructorParameterTypes = arrayOf<Class<*>>(Int::class.javaPrimitiveType!!,
                        Int::class.javaPrimitiveType!!,
                        Int::class.javaPrimitiveType!!,
                        Util.DEFAULT_CONSTRUCTOR_MARKER!!
                )
                localConstructor = TempoConfig::class.java.getDeclaredConstructor(*constructorParameterTypes)
                this.constructorRef = localConstructor
            }
            // Reflectively invoke the synthetic defaults constructor with the mask and a null
            // DefaultConstructorMarker
            val result = localConstructor!!.newInstance(tempoTimeoutPeriod,
                    tempoUpdateInterval,
                    mask,
                    null)
            return result
        }
    }

    /**
     * Writes both keys every time, and throws on null input instead of emitting JSON null.
     */
    override fun toJson(writer: JsonWriter, value: TempoConfig?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()

        writer.name("tempoTimeoutPeriod")
        intAdapter.toJson(writer, value.tempoTimeoutPeriod)

        writer.name("tempoUpdateInterval")
        intAdapter.toJson(writer, value.tempoUpdateInterval)

        writer.endObject()
    }

    @Volatile
    private var constructorRef: Constructor<TempoConfig>? = null

}
