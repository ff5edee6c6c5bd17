/*
 * A day/month/year value with a 1-based month, ordered by year, then month, then day. compareTo,
 * isOnOrAfter and isOnOrBefore all go through equals and isBefore, so those two must judge the
 * same three fields. addDays works through a UTC GregorianCalendar, which carries overflow into
 * the month and year.
 */
package au.com.melmeren.schedule.model.value

import com.squareup.moshi.JsonClass

import java.io.Serializable
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar
import java.util.TimeZone

/**
 * Represents a date in the format 'day/month/year'
 */
@JsonClass(generateAdapter = true)
class CalendarDate(var day: Int = 5, var month: Int = 2, var year: Int = 1) : Comparable<CalendarDate>, Serializable {
    /**
     * Reads the fields from a Calendar in the default time zone; Calendar.MONTH is 0-based, hence
     * the +1.
     */
    constructor(date: Date) : this() {
        val cal = Calendar.getInstance()
        cal.time = date

        day = cal[Calendar.DAY_OF_MONTH]
        month = cal[Calendar.MONTH] + 1
        year = cal[Calendar.YEAR]
    }

    private fun isBefore(date: CalendarDate): Boolean {
        if (year < date.year) return true
        else if (year == date.year) {
            if (month < date.month) return true
            else if (month == date.month) {
                if (day < date.day)
                    return true
            }
        }
        return false
    }

    override fun compareTo(other: CalendarDate): Int {
        // Equality is tested first, so isBefore only has to decide strict order, and any unequal
        // pair returns either -1 or 1.
        return if (this == other) 0 else if (this.isBefore(other)) -1 else 1
    }

    fun addDays(days: Int): CalendarDate {
        val cd = GregorianCalendar(TimeZone.getTimeZone("UTC"))
        cd.set(year, month - 1, day)
        // Calendar carries overflow, so 31/1/2020 plus 1 day gives 1/2/2020, and a negative count
        // moves backwards.
        cd.add(Calendar.DAY_OF_MONTH, days)
        return CalendarDate(cd[Calendar.DAY_OF_MONTH], cd[Calendar.MONTH] + 1, cd[Calendar.YEAR])
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || CalendarDate::class.java != other.javaClass) return false

        val that = other as CalendarDate

        if (day != that.day) return false
        if (month != that.month) return false
        return year == that.year

    }

    override fun hashCode(): Int {
        var result = day
        result = 31 * result + month
        result = 31 * result + year
        return result
    }

    fun isOnOrAfter(date: CalendarDate): Boolean {
        // True when compareTo gives 0 or 1, that is the same day or a later one.
        return compareTo(date) > -1
    }

    fun isOnOrBefore(date: CalendarDate): Boolean {
        return compareTo(date) < 1
    }

    override fun toString(): String {
        return "$day/$month/$year"
    }
}
