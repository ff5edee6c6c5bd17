package au.com.melmeren.schedule.model.range

import au.com.melmeren.schedule.model.value.TimeOfDay
import com.squareup.moshi.JsonClass
import java.io.Serializable

/**
 * TimeOfDayRange represents a range of TimeOfDay objects.
 *
 * @property end the end of the range
 * @property start  The start of the range
 * @property interval  The amount of seconds in the interval
 */
@JsonClass(generateAdapter = true)
class TimeOfDayRange(val start: TimeOfDay, val interval: Double = 0.0) : Serializable {
    /**
     * interval is a constructor property, so it is already set when end is computed here.
     */
    val end = TimeOfDay(start.toSeconds() + intervalValue)
    val intervalValue: Double
        get() = interval

    /**
     * Tests whether the value [value] is inclusively between [start] and [end]; a range that
     * passes midnight goes on into the next day, so 23:00 plus two hours holds 00:30.
     * @param value TimeOfDay - time of day to test
     * @return  true if match, false otherwise
     */
    operator fun contains(value: TimeOfDay): Boolean =
        Math.floorMod(value.toSeconds() - start.toSeconds(), 24 * 3600) <= intervalValue

    /**
     * Ranges are equal when start and interval are; end follows from them. interval is compared
     * with compareTo, like the Double.hashCode it is hashed with.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TimeOfDayRange) return false
        return start == other.start && interval.compareTo(other.interval) == 0
    }

    override fun hashCode(): Int {
        return 31 * start.hashCode() + interval.hashCode()
    }
}
