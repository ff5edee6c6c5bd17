/*
 * Reads and writes MessageAction objects as JSON objects with three string fields: message, title
 * and actionType. fromJson reads the object in one pass. It then builds the result with the
 * primary constructor, or with a reflective constructor that fills in actionType's default when
 * that field was absent; the reflective constructor is cached in constructorRef. toJson writes the
 * three fields in a fixed order through the shared stringAdapter.
 */
package au.com.melmeren.ruleEngine.model.action

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

class MessageActionJsonAdapter(moshi: Moshi) : JsonAdapter<MessageAction>() {
    /**
     * selectName returns the index of a matching name, so the order here fixes the branch numbers
     * used in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("message", "title", "actionType")
    
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "message")
    
    @Volatile
    private var constructorRef: Constructor<MessageAction>? = null
    
    override fun toString(): String = "GeneratedJsonAdapter(MessageAction)"
    
    override fun fromJson(reader: JsonReader): MessageAction {
        var message: String? = null
        var title: String? = null
        var actionType: String? = null
        // All bits start set, and reading actionType clears bit 2 (value 4). If that bit is still
        // set after the loop, actionType was absent and must take its default.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null for any of the three fields throws instead of being stored. If a
                // name appears twice, the later value overwrites the earlier one.
                0 -> message = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("message",
                        "message", reader)
                1 -> title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title", "title",
                        reader)
                2 -> {
                    actionType = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("actionType",
                            "actionType", reader)
                    mask0 = mask0 and 0x00000004.inv()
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
        if (mask0 == 0x00000004.inv()) {
            return MessageAction(
                message = message ?: throw Util.missingProperty("message", "message", reader),
                title = title ?: throw Util.missingProperty("title", "title", reader),
                actionType = actionType as String
            )
        } else {
            // The lookup result is kept in the volatile field, so later calls skip reflection.
            // Concurrent first calls may each look it up and store it.
            val localConstructor: Constructor<MessageAction> = this.constructorRef ?:
                    MessageAction::class.java.getDeclaredConstructor(String::class.java,
                    String::class.java, String::class.java, Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            return localConstructor.newInstance(
                message ?: throw Util.missingProperty("message", "message", reader),
                title ?: throw Util.missingProperty("title", "title", reader),
                actionType,
                mask0,
                null
            )
        }
    }
    
    override fun toJson(writer: JsonWriter, value: MessageAction?) {
        writeMessageAction(writer, value)
    }
    
    
    fun writeMessageAction(writer: JsonWriter, value: MessageAction?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("message")
        stringAdapter.toJson(writer, value.message)
        writer.name("title")
        stringAdapter.toJson(writer, value.title)
        writer.name("actionType")
        stringAdapter.toJson(writer, value.actionType)
        writer.endObject()
    }
}
