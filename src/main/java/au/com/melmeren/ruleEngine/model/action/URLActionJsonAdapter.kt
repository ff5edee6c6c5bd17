/*
 * Reads and writes URLAction objects as JSON objects with two string fields, url and actionType.
 * It follows the same pattern as the message action adapter: one pass over the names, then
 * construction. It uses the primary constructor when actionType was read, or a cached reflective
 * constructor that fills in its default when it was not. Unknown names are skipped, and toJson
 * writes both fields in a fixed order.
 */
package au.com.melmeren.ruleEngine.model.action

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

class URLActionJsonAdapter(moshi: Moshi) : JsonAdapter<URLAction>() {
    private val options: JsonReader.Options = JsonReader.Options.of("url", "actionType")
    
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "url")
    
    @Volatile
    private var constructorRef: Constructor<URLAction>? = null
    
    override fun toString(): String = "GeneratedJsonAdapter(URLAction)"
    
    override fun fromJson(reader: JsonReader): URLAction {
        var url: String? = null
        var actionType: String? = null
        // Bit 1 (value 2) stands for actionType. It is cleared once that field is read, so a bit
        // still set tells the default-aware constructor to use the default.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> url = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("url", "url", reader)
                1 -> {
                    actionType = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("actionType",
                            "actionType", reader)
                    mask0 = mask0 and 0x00000002.inv()
                }
                -1 -> {
                    // Unknown name, skip
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Every defaulted property was present, so the primary constructor can be used directly
        if (mask0 == 0x00000002.inv()) {
            return URLAction(
                    url = url ?: throw Util.missingProperty("url", "url", reader),
                    actionType = actionType as String
            )
        } else {
            val localConstructor: Constructor<URLAction> = this.constructorRef ?:
            URLAction::class.java.getDeclaredConstructor(String::class.java, String::class.java,
                    Int::class.java, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            return localConstructor.newInstance(
                    url ?: throw Util.missingProperty("url", "url", reader),
                    actionType,
                    mask0,
                    null
            )
        }
    }
    
    override fun toJson(writer: JsonWriter, value: URLAction?) {
        writeURLAction(writer, value)
    }

    fun writeURLAction(writer: JsonWriter, value: URLAction?) {
        // Null is rejected here rather than written as a JSON null.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("url")
        stringAdapter.toJson(writer, value.url)
        writer.name("actionType")
        stringAdapter.toJson(writer, value.actionType)
        writer.endObject()
    }
}
