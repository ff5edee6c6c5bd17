/*
 * Reads and writes Speed as a JSON object with magnitude and accuracy fields through a Moshi
 * adapter. fromJson matches each name against a fixed options table, skips unknown names and
 * rejects explicit nulls. It clears one bit in a mask for each field it finds. When both fields
 * are present it calls the Speed constructor directly; otherwise it calls the Kotlin
 * default-argument constructor through reflection, and the mask tells that constructor which
 * fields to default. toJson always writes both fields.
 */
package au.com.melmeren.point.net.engine

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class SpeedJsonAdapter(moshi: Moshi) : JsonAdapter<Speed>() {
    /**
     * Positions here set the selectName results: 0 is magnitude and 1 is accuracy, matching the
     * when branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("magnitude", "accuracy")

    /**
     * A single primitive float adapter serves both fields.
     */
    private val floatAdapter: JsonAdapter<Float> = moshi.adapter(Float::class.javaPrimitiveType,
        emptySet(), "magnitude")

    /**
     * Volatile makes a constructor cached by one thread visible to others; concurrent first calls
     * may each look it up.
     */
    @Volatile
    private var constructorRef: Constructor<Speed>? = null

    override fun fromJson(reader: JsonReader): Speed {
        // Starting values only fill the reflective call's slots; the constructor ignores them when
        // a mask bit asks for the default.
        var magnitude: Float? = 0.0f
        var accuracy: Float? = 0.0f
        reader.beginObject()

        // Starts with all bits set, meaning every parameter still needs its default.
        var mask0 = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    magnitude = floatAdapter.fromJson(reader)
                    if (magnitude == null) {
                        throw Util.unexpectedNull("magnitude", "magnitude", reader)
                    }

                    // Clearing bit 0 marks magnitude as supplied, so -1 becomes -2.
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    accuracy = floatAdapter.fromJson(reader)
                    if (accuracy == null) {
                        throw Util.unexpectedNull("accuracy", "accuracy", reader)
                    }

                    // Clearing bit 1 marks accuracy as supplied; with both fields present the mask
                    // reaches -4 (0xfffffffc).
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
            }
        }
        reader.endObject()
        // Example: JSON with only magnitude leaves the mask at -2, so the reflective path runs and
        // accuracy falls back to 0.0.
        return if (mask0 == 0xfffffffc.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            Speed(
                magnitude = magnitude!!,
                accuracy = accuracy!!
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<Speed> = this.constructorRef ?:
                Speed::class.java.getDeclaredConstructor(Float::class.javaPrimitiveType,
                Float::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            // The marker slot is passed null.
            localConstructor.newInstance(
                magnitude,
                accuracy,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: Speed?) {
        if (value == null) {
            // Nullable Speed values must go through nullSafe() for toJson to accept them.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("magnitude")
        floatAdapter.toJson(writer, value.magnitude)

        writer.name("accuracy")
        floatAdapter.toJson(writer, value.accuracy)

        writer.endObject()
    }

    public override fun toString(): String = buildString(27) {
        append("GeneratedJsonAdapter(").append("Speed").append(')')
    }
}
