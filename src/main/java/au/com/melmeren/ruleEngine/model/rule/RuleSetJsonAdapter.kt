/*
 * Converts RuleSet objects to and from JSON with Moshi, using one delegate adapter per field type.
 * Reading records each recognised key and clears one bit per field in a default mask. If all five
 * fields arrived, the plain constructor is used; otherwise a cached reflective constructor
 * receives the mask and fills in defaults for the missing fields. Writing always emits all five
 * keys in declaration order.
 */
package au.com.melmeren.ruleEngine.model.rule

import au.com.melmeren.model.geo.Geometry
import au.com.melmeren.schedule.model.range.DateRange
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import java.util.Date

@Suppress("unused", "NAME_SHADOWING")
class RuleSetJsonAdapter(moshi: Moshi) : JsonAdapter<RuleSet>() {
    /**
     * Capacity 29 is the exact length of the resulting text, GeneratedJsonAdapter(RuleSet).
     */
    override fun toString(): String = buildString(29) {
        append("GeneratedJsonAdapter(").append("RuleSet").append(')')
    }

    /**
     * Indices 0 to 4 from selectName follow this key order, which also matches the constructor
     * parameter order and therefore the mask bit of each field.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("rules", "validDateRange",
        "validArea", "id", "creationTime")

    private val rulesAdapter: JsonAdapter<MutableSet<Rule>> =
        moshi.adapter(Types.newParameterizedType(MutableSet::class.java, Rule::class.java), emptySet(),
        "rules")

    private val validDateRangeAdapter: JsonAdapter<DateRange> =
        moshi.adapter(DateRange::class.java, emptySet(), "validDateRange")

    private val validAreaAdapter: JsonAdapter<Geometry> = moshi.adapter(Geometry::class.java,
        emptySet(), "validArea")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "id")

    private val dateAdapter: JsonAdapter<Date> = moshi.adapter(Date::class.java, emptySet(),
        "creationTime")

    @Volatile
    @Suppress("DEPRECATION")
    private var constructorRef: Constructor<RuleSet>? = null

    @Suppress("LocalVariableName", "DEPRECATION")
    override fun fromJson(reader: JsonReader): RuleSet {
        var rules: MutableSet<Rule>? = null
        var validDateRange: DateRange? = null
        var validArea: Geometry? = null
        var id: String? = null
        var creationTime: Date? = null
        // Each of the five constructor parameters has a default, so bit n of this mask covers
        // parameter n; a set bit means the default is used.
        var i = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    rules = rulesAdapter.fromJson(reader)
                    if (rules == null) {
                        throw Util.unexpectedNull("rules", "rules", reader)
                    }
                    i = i and 0xfffffffe.toInt()
                }
                1 -> {
                    validDateRange = validDateRangeAdapter.fromJson(reader)
                    if (validDateRange == null) {
                        throw Util.unexpectedNull("validDateRange", "validDateRange", reader)
                    }
                    i = i and 0xfffffffd.toInt()
                }
                2 -> {
                    validArea = validAreaAdapter.fromJson(reader)
                    // validArea may be null, so there is no null check; its bit is cleared even
                    // for an explicit null, which then takes the place of the default (also null).
                    i = i and 0xfffffffb.toInt()
                }
                3 -> {
                    id = stringAdapter.fromJson(reader)
                    if (id == null) {
                        throw Util.unexpectedNull("id", "id", reader)
                    }
                    i = i and 0xfffffff7.toInt()
                }
                4 -> {
                    creationTime = dateAdapter.fromJson(reader)
                    if (creationTime == null) {
                        throw Util.unexpectedNull("creationTime", "creationTime", reader)
                    }
                    i = i and 0xffffffef.toInt()
                }
            }
        }
        reader.endObject()
        // 0xffffffe0 has the low five bits clear, meaning every field was present.
        if (i == 0xffffffe0.toInt()) {
            return RuleSet(rules ?: throw NullPointerException("null cannot be cast to non-null type kotlin.collections.MutableSet<au.com.melmeren.ruleEngine.model.rule.Rule>"),
                    validDateRange ?: throw NullPointerException("null cannot be cast to non-null type au.com.melmeren.schedule.model.range.DateRange"),
                    validArea,
                    id ?: throw NullPointerException("null cannot be cast to non-null type kotlin.String"), creationTime ?: throw NullPointerException("null cannot be cast to non-null type java.util.Date"))
        }
        // Example: JSON holding only rules and id clears bits 0 and 3, leaving 0xfffffff6, so this
        // path runs and the constructor supplies the defaults declared on RuleSet for
        // validDateRange, validArea and creationTime.
        val localConstructor: Constructor<RuleSet> = this.constructorRef ?: run {
            val constructor = RuleSet::class.java.getDeclaredConstructor(MutableSet::class.java, DateRange::class.java, Geometry::class.java, String::class.java, Date::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
            this.constructorRef = constructor
            constructor
        }
        // Absent fields stay null in this array; the defaults constructor ignores those slots
        // because their mask bits are still set, and slot 6 is the marker parameter, passed as
        // null.
        val objectsToCall = arrayOfNulls<Any>(7)
        objectsToCall[0] = rules
        objectsToCall[1] = validDateRange
        objectsToCall[2] = validArea
        objectsToCall[3] = id
        objectsToCall[4] = creationTime
        objectsToCall[5] = i
        objectsToCall[6] = null
        return localConstructor.newInstance(*objectsToCall)
    }

    @Suppress("CheckResult")
    override fun toJson(writer: JsonWriter, value: RuleSet?) {
        writeRuleSet(writer, value)
    }

    /**
     * Null input throws instead of writing JSON null; wrap the adapter in nullSafe() for nullable
     * positions.
     */
    fun writeRuleSet(writer: JsonWriter, value: RuleSet?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("rules")
        rulesAdapter.toJson(writer, value.rules)
        writer.name("validDateRange")
        validDateRangeAdapter.toJson(writer, value.validDateRange)
        writer.name("validArea")
        // The key is written even when validArea is null; how that value is written is left to
        // validAreaAdapter.
        validAreaAdapter.toJson(writer, value.validArea)
        writer.name("id")
        stringAdapter.toJson(writer, value.id)
        writer.name("creationTime")
        dateAdapter.toJson(writer, value.creationTime)
        writer.endObject()
    }
}
