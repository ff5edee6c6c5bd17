/*
 * A time of day kept as hour, minute and seconds, each reduced modulo 24 or 60 in init. Equality
 * and hashing cover all three fields, and toSeconds gives the seconds since midnight.
 */
package au.com.melmeren.schedule.model.value

import au.com.melmeren.lang.exception.NotSupportedException

import com.squareup.moshi.JsonClass

import java.io.Serializable

import kotlin.math.floor

/**
 * Represents a time in the format 'hour-minute-second'
 */
@JsonClass(generateAdapter = true)
class TimeOfDay(hour: Int = 0, minute: Int = 0, seconds: Int = 0) : Comparable<TimeOfDay>, Serializable {

    var hour: Int = 0
    var minute: Int = 0
    var seconds: Int = 0

    init {
        this.hour = hour % 24
        this.minute = minute % 60
        this.seconds = seconds % 60
    }

    /**
     * Creates a TimeOfDay from a time given in seconds; only hour and minute are set.
     * @param unixTime time in seconds
     */

    constructor(unixTime: Double) : this() {
        // Only hour and minute are set here; seconds stays 0. For 3725.0 this gives hour 1 and
        // minute 2.
        hour = (floor(unixTime / 3600).toInt() % 24)
        minute = ((unixTime.toInt() % 3600) / 60)
    }

    override operator fun compareTo(other: TimeOfDay): Int {
        // Every comparison throws NotSupportedException, so TimeOfDay cannot be sorted by natural
        // order.
        throw NotSupportedException()
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TimeOfDay) return false

        if (hour != other.hour) return false
        if (minute != other.minute) return false
        return seconds == other.seconds

    }

    override fun hashCode(): Int {
        var result = hour
        result = 31 * result + minute
        result = 31 * result + seconds
        return result
    }

    fun toSeconds(): Int {
        // Example: 1:02:05 gives 3725.
        return hour * 3600 + minute * 60 + seconds
    }
}
