/*
 * Moshi adapter that reads and writes ZoneCheckInOutAction as a JSON object with seven named
 * fields. fromJson reads the fields in any order through a name table and records in a bit mask
 * which of the two defaulted fields were present. It then calls the constructor directly, or, when
 * a defaulted field is absent, a cached reflective constructor that fills the defaults from the
 * mask. toJson writes every field, defaults included, so its output always has all seven names.
 */
package au.com.melmeren.ruleEngine.model.action

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ZoneCheckInOutActionJsonAdapter(moshi: Moshi) : JsonAdapter<ZoneCheckInOutAction>() {
    /**
     * selectName returns a name's position in this table, so the when branches 0 to 6 follow this
     * exact order; a name that is not listed gives -1.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("checkOut", "notifyApplication",
            "suppressionSeconds", "zoneId", "zoneName", "zoneDescription", "actionType")

    /**
     * One boolean adapter serves both flags and one string adapter serves all four strings; these
     * lookups happen once, when the adapter is built.
     */
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
            "checkOut")

    private val doubleAdapter: JsonAdapter<Double> = moshi.adapter(Double::class.java, emptySet(),
            "suppressionSeconds")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "zoneId")

    /**
     * Filled on the first read that lacks a defaulted field. Concurrent first reads may each look
     * it up, and each lookup yields the same constructor.
     */
    @Volatile
    private var constructorRef: Constructor<ZoneCheckInOutAction>? = null

    override fun toString(): String = "GeneratedJsonAdapter(ZoneCheckInOutAction)"

    override fun fromJson(reader: JsonReader): ZoneCheckInOutAction {
        var checkOut: Boolean? = null
        var notifyApplication: Boolean? = null
        // Starts at 0.0 rather than null because the defaults constructor takes a primitive
        // double; while the field is unread, its set mask bit makes the constructor ignore this
        // value.
        var suppressionSeconds: Double? = 0.0
        var zoneId: String? = null
        var zoneName: String? = null
        var zoneDescription: String? = null
        var actionType: String? = null
        // Bit 2 (suppressionSeconds) and bit 6 (actionType) clear when read; a set bit takes the
        // default.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            // A name repeated in the object is read again, so the last value wins.
            when (reader.selectName(options)) {
                // An explicit JSON null throws for every field, including the two that have
                // defaults; only an absent name leads to a default.
                0 -> checkOut = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("checkOut",
                        "checkOut", reader)
                1 -> notifyApplication = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "notifyApplication", "notifyApplication", reader)
                2 -> {
                    suppressionSeconds = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "suppressionSeconds", "suppressionSeconds", reader)
                    mask0 = mask0 and 0x00000004.inv()
                }
                3 -> zoneId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("zoneId",
                        "zoneId", reader)
                4 -> zoneName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("zoneName",
                        "zoneName", reader)
                5 -> zoneDescription = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "zoneDescription", "zoneDescription", reader)
                6 -> {
                    actionType = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("actionType",
                            "actionType", reader)
                    mask0 = mask0 and 0x00000040.inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Reading both defaulted fields clears bits 2 and 6 of -1, which gives the inverse of
        // 0x44. For example, JSON without actionType clears only bit 2, leaving the inverse of
        // 0x04, so the branch below runs and actionType takes its default.
        if (mask0 == 0x00000044.inv()) {
            // All parameters with defaults are set, invoke the constructor directly
            return ZoneCheckInOutAction(
                    checkOut = checkOut ?: throw Util.missingProperty("checkOut", "checkOut", reader),
                    notifyApplication = notifyApplication ?: throw Util.missingProperty(
                            "notifyApplication", "notifyApplication", reader),
                    suppressionSeconds = suppressionSeconds as Double,
                    zoneId = zoneId ?: throw Util.missingProperty("zoneId", "zoneId", reader),
                    zoneName = zoneName ?: throw Util.missingProperty("zoneName", "zoneName", reader),
                    zoneDescription = zoneDescription ?: throw Util.missingProperty("zoneDescription",
                            "zoneDescription", reader),
                    actionType = actionType as String
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            val localConstructor: Constructor<ZoneCheckInOutAction> = this.constructorRef ?:
                    ZoneCheckInOutAction::class.java.getDeclaredConstructor(Boolean::class.javaPrimitiveType,
                    Boolean::class.javaPrimitiveType, Double::class.javaPrimitiveType, String::class.java,
                    String::class.java, String::class.java, String::class.java, Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            // The arguments follow the constructor's parameter order, then the mask and the
            // marker. The five fields without defaults still throw when absent. A set mask bit
            // replaces the passed suppressionSeconds or the null actionType with the declared
            // default.
            return localConstructor.newInstance(
                    checkOut ?: throw Util.missingProperty("checkOut", "checkOut", reader),
                    notifyApplication ?: throw Util.missingProperty("notifyApplication",
                            "notifyApplication", reader),
                    suppressionSeconds,
                    zoneId ?: throw Util.missingProperty("zoneId", "zoneId", reader),
                    zoneName ?: throw Util.missingProperty("zoneName", "zoneName", reader),
                    zoneDescription ?: throw Util.missingProperty("zoneDescription", "zoneDescription",
                            reader),
                    actionType,
                    mask0,
                    null
            )
        }
    }

    /**
     * Fields are written in the table's order, so equal values give identical output.
     */
    override fun toJson(writer: JsonWriter, value: ZoneCheckInOutAction?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("checkOut")
        booleanAdapter.toJson(writer, value.checkOut)
        writer.name("notifyApplication")
        booleanAdapter.toJson(writer, value.notifyApplication)
        writer.name("suppressionSeconds")
        doubleAdapter.toJson(writer, value.suppressionSeconds)
        writer.name("zoneId")
        stringAdapter.toJson(writer, value.zoneId)
        writer.name("zoneName")
        stringAdapter.toJson(writer, value.zoneName)
        writer.name("zoneDescription")
        stringAdapter.toJson(writer, value.zoneDescription)
        writer.name("actionType")
        stringAdapter.toJson(writer, value.actionType)
        writer.endObject()
    }
}
