/*
 * Reads and writes CalendarDateRange as a JSON object with only "start" and "interval". End is
 * never written, since the constructor recomputes it. fromJson records the known values and
 * whether interval appeared. It then builds the range with the primary constructor or, if interval
 * was absent, with Kotlin's default-argument constructor so the class's own default applies.
 */
package au.com.melmeren.schedule.model.range

import au.com.melmeren.schedule.model.value.CalendarDate
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class CalendarDateRangeJsonAdapter(moshi: Moshi) : JsonAdapter<CalendarDateRange>() {
    
    /**
     * selectName returns 0 for "start", 1 for "interval" and -1 for any other name, which is then
     * skipped with its value.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("start", "interval")
    
    private val startAdapter: JsonAdapter<CalendarDate> = moshi.adapter(CalendarDate::class.java, emptySet(), "start")
    
    private val intervalAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "interval")

    /**
     * Kept after the first lookup so later reads skip reflection; volatile makes the stored value
     * visible to other threads.
     */
    @Volatile
    private var constructorRef: Constructor<CalendarDateRange>? = null

    override fun fromJson(reader: JsonReader): CalendarDateRange {
        var localStart = null as CalendarDate?
        var localInterval = 0
        // All bits set marks every defaulted parameter as missing; only bit 1, for interval, is
        // ever cleared, which leaves -3 when interval was read.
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
                return CalendarDateRange(start = localStart, interval = localInterval)
            }
        }else{
            // A set mask bit makes that constructor use the parameter's default, so input without
            // "interval" gets interval 1 and an end equal to start; the placeholder 0 in
            // localInterval is then ignored.
            val localConstructor: Constructor<CalendarDateRange> = this.constructorRef ?:
                    CalendarDateRange::class.java.getDeclaredConstructor(CalendarDate::class.javaObjectType, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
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
    override fun toJson(writer: JsonWriter, range: CalendarDateRange?) {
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

    override fun toString() = StringBuilder(39).append("GeneratedJsonAdapter(").append("CalendarDateRange").append(')').toString()
}
