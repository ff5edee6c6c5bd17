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
     * Tests whether the value [value] is inclusively between [start] and [end]
     * @param value TimeOfDay - time of day to test
     * @return  true if match, false otherwise
     */
    operator fun contains(value: TimeOfDay): Boolean =
        start.toSeconds() <= value.toSeconds() &&
        (start.toSeconds() + intervalValue).toInt() >= value.toSeconds()

}
