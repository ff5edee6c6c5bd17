/*
 * Reads and writes DateRange as a JSON object of "start" and "interval". The private end field is
 * not written, because the constructor recomputes it. Both fields are required and neither has a
 * default. fromJson therefore collects them, skips unknown names, and calls the plain constructor
 * once both are known.
 */
package au.com.melmeren.schedule.model.range

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.util.Date

internal class DateRangeJsonAdapter(moshi: Moshi) : JsonAdapter<DateRange>() {
    
    private val options: JsonReader.Options = JsonReader.Options.of("start", "interval")
    
    private val startAdapter: JsonAdapter<Date> = moshi.adapter(Date::class.java, emptySet(), "start")
    
    /**
     * interval is a count of seconds, which the constructor multiplies by 1000 to reach end in
     * milliseconds.
     */
    private val intervalAdapter: JsonAdapter<Double> = moshi.adapter(Double::class.java, emptySet(), "interval")

    override fun fromJson(reader: JsonReader): DateRange {
        var localStart = null as Date?
        var localInterval = null as Double?
        reader.beginObject()
        // A repeated key overwrites the earlier value; an explicit null for either name throws at
        // once.
        loop@ while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    localStart = startAdapter.fromJson(reader) ?: throw Util.unexpectedNull("start", "start", reader)
                }
                1 -> {
                    localInterval = intervalAdapter.fromJson(reader) ?: throw Util.unexpectedNull("interval", "interval", reader)
                }
            }
        }
        reader.endObject()
        // start is checked before interval, so when both are missing the error names start.
        if(localStart == null) {
            throw Util.missingProperty("start", "start", reader)
        }else{
            if(localInterval == null) {
                throw Util.missingProperty("interval", "interval", reader)
            }else{
                return DateRange(start = localStart, interval = localInterval)
            }
        }
    }

    /**
     * Output holds start then interval; a null range throws, so nullable values need a nullSafe
     * wrapper.
     */
    override fun toJson(writer: JsonWriter, range: DateRange?) {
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

    override fun toString() = StringBuilder(31).append("GeneratedJsonAdapter(").append("DateRange").append(')').toString()
}
