/*
 * Checks CalendarDate ordering and day arithmetic, and TimeOfDay's wrapping constructor and
 * seconds conversion. compareTo returns exactly -1, 0 or 1 here, and isOnOrAfter and isOnOrBefore
 * follow the same ordering.
 */
package au.com.melmeren.schedule.model.value

import au.com.melmeren.lang.exception.NotSupportedException
import java.util.Calendar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test

class ScheduleValuesTest {

    @Test
    fun calendarDatesCompareByYearThenMonthThenDay() {
        val d = CalendarDate(15, 6, 2024)
        assertEquals(0, d.compareTo(CalendarDate(15, 6, 2024)))
        // A later year wins even with an earlier month and day. With equal year and month, the day
        // decides.
        assertEquals(-1, d.compareTo(CalendarDate(1, 1, 2025)))
        assertEquals(1, d.compareTo(CalendarDate(31, 5, 2024)))
        assertEquals(-1, d.compareTo(CalendarDate(16, 6, 2024)))
        assertTrue(d.isOnOrAfter(d) && d.isOnOrBefore(d))
        assertFalse(d.isOnOrAfter(CalendarDate(16, 6, 2024)))
        assertFalse(d.isOnOrBefore(CalendarDate(14, 6, 2024)))
    }

    @Test
    fun calendarDateAddsDaysAcrossMonthsAndLeapDays() {
        // Adding one day crosses a month end, and subtracting one day from the first of a month
        // lands on a leap day.
        assertEquals(CalendarDate(1, 2, 2020), CalendarDate(31, 1, 2020).addDays(1))
        assertEquals(CalendarDate(29, 2, 2020), CalendarDate(1, 3, 2020).addDays(-1))
        val noon = Calendar.getInstance().apply { set(2024, Calendar.MAY, 1, 12, 0, 0) }.time
        assertEquals(CalendarDate(1, 5, 2024), CalendarDate(noon))
    }

    @Test
    fun timeOfDayWrapsEachFieldAndCountsSeconds() {
        // Each field wraps on its own, with no carry: 25 hours becomes 1, 75 minutes becomes 15
        // and 61 seconds becomes 1.
        val t = TimeOfDay(25, 75, 61)
        assertEquals(listOf(1, 15, 1), listOf(t.hour, t.minute, t.seconds))
        // 1 × 3600 + 2 × 60 + 5 = 3725.
        assertEquals(3725, TimeOfDay(1, 2, 5).toSeconds())
        // The Double constructor drops the leftover seconds, so 3725 gives 1:02:00. 90000 seconds
        // is 25 hours, which wraps to 1:00:00.
        assertEquals(TimeOfDay(1, 2, 0), TimeOfDay(3725.0))
        assertEquals(TimeOfDay(1, 0, 0), TimeOfDay(90000.0))
        // compareTo throws even when comparing a value to itself, so TimeOfDay values cannot be
        // sorted.
        assertThrows(NotSupportedException::class.java) { t.compareTo(t) }
    }
}
