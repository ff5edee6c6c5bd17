/*
 * Reads and writes TimeOfDayRange as a JSON object of "start" and "interval". End is not written,
 * since the constructor derives it from start plus interval seconds. fromJson records the known
 * values and, in a bit mask, whether interval appeared. It then uses the primary constructor or,
 * if interval was absent, Kotlin's default-argument constructor so the class default of 0.0
 * applies.
 */
package au.com.melmeren.schedule.model.range

import au.com.melmeren.schedule.model.value.TimeOfDay
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class TimeOfDayRangeJsonAdapter(moshi: Moshi) : JsonAdapter<TimeOfDayRange>() {
    
    /**
     * selectName returns 0 for "start", 1 for "interval" and -1 for any other name, which is then
     * skipped with its value.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("start", "interval")
    
    private val startAdapter: JsonAdapter<TimeOfDay> = moshi.adapter(TimeOfDay::class.java, emptySet(), "start")
    
    private val intervalAdapter: JsonAdapter<Double> = moshi.adapter(Double::class.java, emptySet(), "interval")

    /**
     * Kept after the first lookup so later reads skip reflection; volatile makes the stored value
     * visible to other threads.
     */
    @Volatile
    private var constructorRef: Constructor<TimeOfDayRange>? = null

    override fun fromJson(reader: JsonReader): TimeOfDayRange {
        var localStart = null as TimeOfDay?
        var localInterval = 0.0
        var mask0 = -1
        reader.beginObject()
        loop@ while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // A repeated key overwrites the earlier value; an explicit JSON null throws
                    // instead of leaving start unset.
                    localStart = startAdapter.fromJson(reader) ?: throw Util.unexpectedNull("start", "start", reader)
                }
                1 -> {
                    localInterval = intervalAdapter.fromJson(reader) ?: throw Util.unexpectedNull("interval", "interval", reader)
                    // Clear bit 1: the defaulted "interval" parameter was supplied
                    mask0 = mask0 and 0x00000002.inv()
                    continue@loop
                }
            }
        }
        reader.endObject()
        // -3 means every defaulted parameter was present, so the primary constructor can be used
        if(mask0 == -3) {
            if(localStart == null) {
                throw Util.missingProperty("start", "start", reader)
            }else{
                return TimeOfDayRange(start = localStart, interval = localInterval)
            }
        }else{
            // The looked-up parameter types must match that constructor exactly: object TimeOfDay,
            // primitive double, the int mask and the marker. With bit 1 still set, interval
            // becomes 0.0 and end equals start.
            val localConstructor: Constructor<TimeOfDayRange> = this.constructorRef ?:
                    TimeOfDayRange::class.java.getDeclaredConstructor(TimeOfDay::class.javaObjectType, Double::class.javaPrimitiveType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            // start has no default, so both paths require it, checked only after the whole object
            // has been read.
            if(localStart == null) {
                throw Util.missingProperty("start", "start", reader)
            }else{
                return localConstructor.newInstance(localStart, localInterval, mask0, null)
            }
        }
    }

    /**
     * A null range throws, so nullable values need a nullSafe wrapper.
     */
    override fun toJson(writer: JsonWriter, range: TimeOfDayRange?) {
        if (range == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("start")
        startAdapter.toJson(writer, range.start)
        writer.name("interval")
        intervalAdapter.toJson(writer, range.interval)
        writer.endObject()
    }

    override fun toString() = StringBuilder(36).append("GeneratedJsonAdapter(").append("TimeOfDayRange").append(')').toString()
}
