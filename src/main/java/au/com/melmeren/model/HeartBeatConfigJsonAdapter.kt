/*
 * Converts HeartBeatConfig to and from JSON with a single heartbeatInterval key. While reading, a
 * bit mask records whether the key appeared. If it did, the config is built directly. If not, a
 * defaults constructor is looked up by reflection, cached, and told through the mask to use the
 * declared default. Unknown keys are skipped, and an explicit null is an error.
 */
package au.com.melmeren.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class HeartBeatConfigJsonAdapter(moshi: Moshi) : JsonAdapter<HeartBeatConfig>() {
    private val options: JsonReader.Options = JsonReader.Options.of("heartbeatInterval")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
            "heartbeatInterval")

    /**
     * Volatile, so a constructor cached on one thread is seen by others. Two threads may both look
     * it up, which only repeats the work.
     */
    @Volatile
    private var constructorRef: Constructor<HeartBeatConfig>? = null

    override fun toString(): String = "GeneratedJsonAdapter(HeartBeatConfig)"

    override fun fromJson(reader: JsonReader): HeartBeatConfig {
        var heartbeatInterval: Int = 0
        // Bit 0 is cleared once heartbeatInterval has been read.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    heartbeatInterval = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "heartbeatInterval", "heartbeatInterval", reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xfffffffe is -1 with bit 0 cleared, meaning the key was read. JSON {} leaves the mask
        // at -1, so the reflective path runs with bit 0 set and the constructor applies the
        // default 0.
        if (mask0 == 0xfffffffe.toInt()) {
            return HeartBeatConfig(heartbeatInterval = heartbeatInterval)
        } else {
            // The synthetic defaults constructor takes (heartbeatInterval, mask, marker).
            val localConstructor: Constructor<HeartBeatConfig> = this.constructorRef
                    ?: HeartBeatConfig::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                            .also { this.constructorRef = it }
            return localConstructor.newInstance(heartbeatInterval, mask0, null)
        }
    }

    override fun toJson(writer: JsonWriter, value_: HeartBeatConfig?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("heartbeatInterval")
        intAdapter.toJson(writer, value_.heartbeatInterval)
        writer.endObject()
    }
}
