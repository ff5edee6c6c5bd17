package au.com.melmeren.schedule.model.range

import au.com.melmeren.lang.DateComparison
import com.squareup.moshi.JsonClass
import java.io.Serializable
import java.util.Date

/**
 * DateRange represents a range of Dates from start to start + intervalSeconds.
 *
 * @property end the end of the range
 * @property start  The start of the range
 * @property interval  The amount of seconds in the interval
 */
@JsonClass(generateAdapter = true)
data class DateRange(val start: Date, val interval: Double): Serializable{
    /**
     * Seconds are scaled to milliseconds and truncated toward zero. For example, 1.5 adds 1500 ms,
     * while 0.0004 adds nothing.
     */
    private val end: Date = Date((start.time + intervalSeconds * 1000).toLong())

    val intervalSeconds: Double get() = interval

    /**
     * Overrides the data-class equality so that start is compared through DateComparison. end is
     * not compared.
     */
    override fun equals(other: Any?) =
        if(this === other){
            true
        }else if(other !is DateRange) {
            false
        }else{
            DateComparison.compare(start, other.start) == 0 &&
            interval == other.interval
        }

    override fun hashCode(): Int {
        var result = start.hashCode()
        result = 31 * result + interval.hashCode()
        result = 31 * result + end.hashCode()
        return result
    }
}
