package au.com.melmeren.schedule.model.range

import au.com.melmeren.schedule.model.value.CalendarDate
import com.squareup.moshi.JsonClass
import java.io.Serializable
import java.util.Date

/**
 * CalendarDateRange represents a range of calendar dates.
 *
 * @property start  The start of the range
 * @property interval  The amount of days in the interval
 * @property end the end of the range
 *
 */
@JsonClass(generateAdapter = true)
class CalendarDateRange(
    val start: CalendarDate,
    val interval: Int = 1
) : Serializable {
    /**
     * Both ends are inclusive, so interval counts days including start. An interval of 1 gives end
     * == start, and 7 gives start plus 6 days.
     */
    val end = start.addDays(interval - 1)

    /**
     * Tests whether the value [date] is inclusively between [start] and [end]
     * @param date CalendarDate to test
     * @return true if match, false otherwise
     */
    operator fun contains(date: CalendarDate) = date.isOnOrAfter(start) && date.isOnOrBefore(end)

    /**
     * Tests whether a [Date] value is inclusively between [start] and [end]
     * @param date Date to test
     * @return true if match, false otherwise
     */
    fun containsDate(date: Date) = contains(CalendarDate(date))

    /**
     * Ranges are equal when their start and end dates compare equal. interval is not compared
     * directly.
     */
    override fun equals(other: Any?) =
        if(this === other){
            true
        }else if(other !is CalendarDateRange) {
            false
        }else{
            start.compareTo(other.start) == 0 &&
            end.compareTo(other.end) == 0
        }

    /**
     * Mixes start, interval and end with the usual 31 multiplier.
     */
    override fun hashCode(): Int {
        var result = start.hashCode()
        result = 31 * result + interval
        result = 31 * result + end.hashCode()
        return result
    }

    /**
     * The escaped backslash prints a single "\" between fields, giving for example
     * "(d\m\y)--[7]->(d\m\y)".
     */
    override fun toString() = "(${start.day}\\${start.month}\\${start.year})" +
            "--[$interval]->" +
            "(${end.day}\\${end.month}\\${end.year})"
}
