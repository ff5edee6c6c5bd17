/*
 * Converts DeviceInfo to and from JSON with manufacturer, model and osVersion keys. Every field
 * has a default, so reading tracks which keys appeared. When all three did, DeviceInfo is built
 * directly. Otherwise a defaults constructor, found once by reflection and cached, fills in the
 * absent fields. An explicit null for any key is an error, and unknown keys are skipped.
 */
package au.com.melmeren.point.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class DeviceInfoJsonAdapter(moshi: Moshi) : JsonAdapter<DeviceInfo>() {
    /**
     * The order here fixes the when branches below and the mask bit each branch clears: 0
     * manufacturer, 1 model, 2 osVersion.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("manufacturer", "model",
            "osVersion")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "manufacturer")

    /**
     * Cached after the first reflective lookup; volatile publishes it to other threads.
     */
    @Volatile
    private var constructorRef: Constructor<DeviceInfo>? = null

    override fun toString(): String = "GeneratedJsonAdapter(DeviceInfo)"

    override fun fromJson(reader: JsonReader): DeviceInfo {
        var manufacturer: String? = null
        var model: String? = null
        var osVersion: String? = null
        // Bit n stands for constructor parameter n; a bit still set makes the synthetic
        // constructor use that parameter's default.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    manufacturer = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "manufacturer", "manufacturer", reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    model = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("model",
                            "model", reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    osVersion = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "osVersion", "osVersion", reader)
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
        // 0xfffffff8 is -1 with bits 0, 1 and 2 cleared, meaning all three keys were read. The
        // casts below therefore see non-null values.
        if (mask0 == 0xfffffff8.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            return DeviceInfo(
                    manufacturer = manufacturer as String,
                    model = model as String,
                    osVersion = osVersion as String
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            val localConstructor: Constructor<DeviceInfo> = this.constructorRef
                    ?: DeviceInfo::class.java.getDeclaredConstructor(String::class.java,
                            String::class.java, String::class.java, Int::class.javaPrimitiveType,
                            Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            // Example: JSON with only model leaves the mask at 0xfffffffd, with bits 0 and 2 still
            // set. manufacturer and osVersion then take their declared Build defaults, and the
            // nulls passed for them are ignored. The trailing null fills the marker parameter.
            return localConstructor.newInstance(manufacturer, model, osVersion, mask0, null)
        }
    }

    override fun toJson(writer: JsonWriter, value_: DeviceInfo?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("manufacturer")
        stringAdapter.toJson(writer, value_.manufacturer)
        writer.name("model")
        stringAdapter.toJson(writer, value_.model)
        writer.name("osVersion")
        stringAdapter.toJson(writer, value_.osVersion)
        writer.endObject()
    }
}
