/*
 * Checks inclusive ends, equality and hashing for the three range types, plus wrapping past
 * midnight and Java serialization for time-of-day ranges. CalendarDateRange takes a start and a
 * day count, and the end is one of the counted days. TimeOfDayRange takes a start and a length in
 * seconds. DateRange compares the exact start millisecond and the interval.
 */
package au.com.melmeren.schedule.model.range

import au.com.melmeren.schedule.model.value.CalendarDate
import au.com.melmeren.schedule.model.value.TimeOfDay
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.util.Calendar
import java.util.Date
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class RangesTest {

    @Test
    fun calendarDateRangeIncludesBothEnds() {
        // A count of 7 puts the end at start plus 6 days. The span crosses a month end that has a
        // leap day, and the expected end accounts for it.
        val week = CalendarDateRange(CalendarDate(28, 2, 2024), 7)
        assertEquals(CalendarDate(5, 3, 2024), week.end)
        assertTrue(CalendarDate(28, 2, 2024) in week && CalendarDate(29, 2, 2024) in week)
        assertTrue(CalendarDate(5, 3, 2024) in week)
        assertFalse(CalendarDate(27, 2, 2024) in week || CalendarDate(6, 3, 2024) in week)
        // With no count, the end equals the start, giving a one-day range.
        assertEquals(week.start, CalendarDateRange(week.start).end)
        // set() leaves the current millisecond in place, so this Date is only near noon;
        // containsDate must go by the calendar day, not the time.
        val noon = Calendar.getInstance().apply { set(2024, Calendar.MARCH, 1, 12, 0, 0) }.time
        assertTrue(week.containsDate(noon))
        assertEquals(week, CalendarDateRange(CalendarDate(28, 2, 2024), 7))
        assertNotEquals(week, CalendarDateRange(CalendarDate(28, 2, 2024), 8))
    }

    @Test
    fun timeOfDayRangeIncludesBothEndsAndCrossesMidnight() {
        // 3600 seconds from 9:00 ends at 10:00, and both 9:00:00 and 10:00:00 are inside.
        val morning = TimeOfDayRange(TimeOfDay(9, 0, 0), 3600.0)
        assertEquals(TimeOfDay(10, 0, 0), morning.end)
        assertTrue(TimeOfDay(9, 0, 0) in morning && TimeOfDay(10, 0, 0) in morning)
        assertFalse(TimeOfDay(8, 59, 59) in morning || TimeOfDay(10, 0, 1) in morning)

        // 23:00 plus 7200 seconds wraps past midnight to 1:00. Membership then means on or after
        // the start, or on or before the end, so 0:30 is in and 22:59 is out.
        val night = TimeOfDayRange(TimeOfDay(23, 0, 0), 7200.0)
        assertEquals(TimeOfDay(1, 0, 0), night.end)
        assertTrue(TimeOfDay(23, 30, 0) in night && TimeOfDay(0, 30, 0) in night)
        assertFalse(TimeOfDay(1, 0, 1) in night || TimeOfDay(22, 59, 0) in night)

        assertEquals(morning, TimeOfDayRange(TimeOfDay(9, 0, 0), 3600.0))
        assertEquals(morning.hashCode(), TimeOfDayRange(TimeOfDay(9, 0, 0), 3600.0).hashCode())
        // A one-second difference in length is enough to break equality.
        assertNotEquals(morning, TimeOfDayRange(TimeOfDay(9, 0, 0), 3601.0))

        // Round-tripping through ObjectOutputStream requires the range and its TimeOfDay values to
        // be Serializable. Only start and end are compared after reading.
        val bytes = ByteArrayOutputStream().also { ObjectOutputStream(it).writeObject(night) }.toByteArray()
        val back = ObjectInputStream(ByteArrayInputStream(bytes)).readObject() as TimeOfDayRange
        assertEquals(listOf(night.start, night.end), listOf(back.start, back.end))
    }

    @Test
    fun dateRangesCompareStartToTheMillisecondAndInterval() {
        // Date(1_000) and Date(1_001) differ by one millisecond, and that alone must break
        // equality.
        val range = DateRange(Date(1_000), 1.5)
        val same = DateRange(Date(1_000), 1.5)
        assertEquals(range, same)
        assertEquals(range.hashCode(), same.hashCode())
        assertNotEquals(range, DateRange(Date(1_001), 1.5))
        assertNotEquals(range, DateRange(Date(1_000), 2.0))
    }
}
