/*
 * Converts CalendarDateRangeFilter to and from a JSON object with Moshi. fromJson reads each known
 * key through a per-type delegate adapter and records in a bit mask which constructor arguments
 * were present. It then builds the filter through the plain constructor, or, when some arguments
 * are missing, through Kotlin's default-argument constructor, which it finds by reflection and
 * caches. The two properties that are not constructor arguments are assigned afterwards, and
 * toJson writes all five keys in a fixed order.
 */
package au.com.melmeren.ruleEngine.model.filter.impl

import au.com.melmeren.schedule.model.range.CalendarDateRange
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class CalendarDateRangeFilterJsonAdapter(moshi: Moshi) : JsonAdapter<CalendarDateRangeFilter>() {

    /**
     * selectName returns the index of each name, so the when branches in fromJson depend on this
     * order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "calendarDateRange",
        "filterType",
        "criterionProviderKey",
        "cachedCriterionProviderKeys",
        "lastEvaluation")

    private val calendarDateRangeAdapter =
        moshi.adapter<CalendarDateRange>(CalendarDateRange::class.java, emptySet(), "calendarDateRange")

    private val stringAdapter =
        moshi.adapter<String>(String::class.java, emptySet(), "filterType")

    private val setOfStringAdapter =
        moshi.adapter<Set<String>>(
            Types.newParameterizedType(kotlin.collections.Set::class.java, String::class.java),
            emptySet(),
            "cachedCriterionProviderKeys"
        )

    private val booleanAdapter =
        moshi.adapter<Boolean>(Boolean::class.javaPrimitiveType!!, emptySet(), "lastEvaluation")

    @Volatile
    private var constructorRef: Constructor<CalendarDateRangeFilter>? = null

    override fun fromJson(reader: JsonReader): CalendarDateRangeFilter {
        // All bits start set, meaning every defaulted argument is missing. Bits 0 to 2 stand for
        // calendarDateRange, filterType and criterionProviderKey, and each bit is cleared when its
        // key is read.
        var constructorMask = -1
        var calendarDateRange: CalendarDateRange? = null
        var filterType: String? = null
        var criterionProviderKey: String? = null
        var cachedCriterionProviderKeys: Set<String>? = null
        var lastEvaluation: Boolean? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // A JSON null for any known key throws a JsonDataException naming the property
                    // and path, rather than leaving the variable null.
                    calendarDateRange = calendarDateRangeAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("calendarDateRange", "calendarDateRange", reader)
                    constructorMask = constructorMask and 0x00000001.inv()
                }
                1 -> {
                    filterType = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("filterType", "filterType", reader)
                    constructorMask = constructorMask and 0x00000002.inv()
                }
                2 -> {
                    criterionProviderKey = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("criterionProviderKey", "criterionProviderKey", reader)
                    constructorMask = constructorMask and 0x00000004.inv()
                }
                // These two keys clear no mask bits because they are not constructor arguments.
                3 -> cachedCriterionProviderKeys = setOfStringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("cachedCriterionProviderKeys", "cachedCriterionProviderKeys", reader)
                4 -> lastEvaluation = booleanAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("lastEvaluation", "lastEvaluation", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // With all three keys present the mask is -1 and ~7 = -8, and the ordinary constructor
        // runs. If only calendarDateRange arrived, the mask is -2; the set bits 1 and 2 tell the
        // default-argument constructor to use the filterType and criterionProviderKey defaults, so
        // the nulls passed for them are ignored.
        val result: CalendarDateRangeFilter = when (constructorMask) {
            -8 -> CalendarDateRangeFilter(
                calendarDateRange as CalendarDateRange, filterType as String, criterionProviderKey as String
            )
            else -> {
                // The lookup lists the three argument types, then the Int mask and Moshi's marker
                // type, which together select Kotlin's default-argument constructor.
                val localConstructor: Constructor<CalendarDateRangeFilter> = constructorRef
                    ?: CalendarDateRangeFilter::class.java.getDeclaredConstructor(
                        CalendarDateRange::class.java, String::class.java,
                        String::class.java, Int::class.javaPrimitiveType,
                        Util.DEFAULT_CONSTRUCTOR_MARKER
                    ).also { constructorRef = it }
                localConstructor.newInstance(
                    calendarDateRange, filterType, criterionProviderKey,
                    constructorMask, null
                )
            }
        }

        // A missing key leaves the value the instance was constructed with.
        result.cachedCriterionProviderKeys = cachedCriterionProviderKeys ?: result.cachedCriterionProviderKeys
        result.lastEvaluation = lastEvaluation ?: result.lastEvaluation

        return result
    }

    override fun toJson(writer: JsonWriter, value: CalendarDateRangeFilter?) {
        writer.writeFilter(value)
    }

    private fun JsonWriter.writeFilter(filter: CalendarDateRangeFilter?) {
        // Null is rejected here; callers that need to write JSON null must wrap the adapter with
        // nullSafe().
        if (filter == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        beginObject()
        name("calendarDateRange")
        calendarDateRangeAdapter.toJson(this, filter.calendarDateRange)
        name("filterType")
        stringAdapter.toJson(this, filter.filterType)
        name("criterionProviderKey")
        stringAdapter.toJson(this, filter.criterionProviderKey)
        name("cachedCriterionProviderKeys")
        setOfStringAdapter.toJson(this, filter.cachedCriterionProviderKeys)
        name("lastEvaluation")
        booleanAdapter.toJson(this, filter.lastEvaluation)
        endObject()
    }

    /**
     * The capacity 45 is the exact length of the returned string.
     */
    override fun toString(): String = buildString(45) {
        append("GeneratedJsonAdapter(").append("CalendarDateRangeFilter").append(')')
    }
}
