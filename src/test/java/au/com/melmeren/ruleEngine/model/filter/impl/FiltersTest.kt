/*
 * Checks the rule-engine filters. The composite filter combines its children by operator, the
 * speed filter tests the shared speed estimate against bounds, the time-of-day filter measures
 * from a given date, and the calendar-date filter tests today. The Fixed stub returns a set value
 * and counts its evaluateInternal calls, which lets the composite test observe short-circuiting.
 * evaluate is the public entry point and evaluateInternal is the per-type hook. The time-of-day
 * test calls the two-argument hook directly to pin the clock to a known moment.
 */
package au.com.melmeren.ruleEngine.model.filter.impl

import android.content.Context
import au.com.melmeren.model.geo.Point
import au.com.melmeren.point.net.engine.SpeedEstimator
import au.com.melmeren.point.net.engine.lufilter.BdLocation
import au.com.melmeren.ruleEngine.model.filter.Filter
import au.com.melmeren.ruleEngine.model.filter.impl.CompositeFilter.Operator
import au.com.melmeren.schedule.model.range.CalendarDateRange
import au.com.melmeren.schedule.model.range.TimeOfDayRange
import au.com.melmeren.schedule.model.value.CalendarDate
import au.com.melmeren.schedule.model.value.TimeOfDay
import java.util.Date
import java.util.GregorianCalendar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FiltersTest {

    private class Fixed(val value: Boolean) : Filter(filterType = "FIXED") {
        /**
         * Counts calls so that a test can prove a child was skipped.
         */
        var runs = 0
        override fun evaluateInternal(context: Context?) = value.also { runs++ }
    }

    @Test
    fun compositeCombinesChildrenByOperatorAndKeepsLastEvaluation() {
        // Empty, single and two-element lists cover each operator's edge cases, including its
        // result with no children at all.
        val cases = listOf(listOf(), listOf(true), listOf(false), listOf(true, false), listOf(false, true),
            listOf(true, true), listOf(false, false))
        // AND over an empty list is true and OR is false, as with all and any. XOR here means the
        // children disagree, so one child gives false. NAND is true when any child is false, and
        // NOR is true when no child is true.
        for (op in Operator.values()) for (case in cases) {
            val expected = when (op) {
                Operator.AND -> case.all { it }
                Operator.OR -> case.any { it }
                Operator.XOR -> true in case && false in case
                Operator.NAND -> false in case
                Operator.NOR -> case.none { it }
            }
            val filter = CompositeFilter(op, filters = case.map { Fixed(it) })
            // Seeding lastEvaluation with the opposite value proves that evaluate overwrites it
            // rather than leaving a stale result.
            filter.lastEvaluation = !expected
            assertEquals("$op $case", expected, filter.evaluate(null))
            assertEquals("$op $case", expected, filter.lastEvaluation)
        }
        // Children after the deciding one are not evaluated.
        val rest = Fixed(true)
        // AND sees true, then false, and stops there, so rest is never run and its runs count
        // stays 0.
        assertFalse(CompositeFilter(Operator.AND, filters = listOf(Fixed(true), Fixed(false), rest)).evaluate(null))
        assertEquals(0, rest.runs)
    }

    @Test
    fun speedFilterTestsTheEstimatedSpeedWithInclusiveBounds() {
        // SpeedEstimator is shared state. This update sets the estimate that every SpeedFilter
        // below reads, and the assertions hold only if that estimate is 5.
        SpeedEstimator.update(BdLocation(Point(), 5f, -1f, 1L, "gps"))
        // 5 equals the maximum here and the minimum on the next line, and both pass, so both
        // bounds are inclusive. 4.9 and 5.1 each just miss.
        assertTrue(SpeedFilter(maximumSpeed = 5.0, minimumSpeed = 2.0).evaluate(null))
        assertTrue(SpeedFilter(maximumSpeed = 9.0, minimumSpeed = 5.0).evaluate(null))
        assertFalse(SpeedFilter(maximumSpeed = 4.9, minimumSpeed = 0.0).evaluate(null))
        assertFalse(SpeedFilter(maximumSpeed = 9.0, minimumSpeed = 5.1).evaluate(null))
    }

    @Test
    fun timeOfDayFilterTakesTheLocalTimeOfTheDate() {
        // GregorianCalendar months start at 0, so index 2 is the third month. The local time used
        // is 14:05:30.
        val at = GregorianCalendar(2024, 2, 5, 14, 5, 30).time
        fun from(h: Int, m: Int, s: Int, interval: Double) =
            TimeOfDayRangeFilter(TimeOfDayRange(TimeOfDay(h, m, s), interval)).evaluateInternal(null, at)
        // From 14:00:00, 330 seconds reaches 14:05:30 exactly and includes it. 329 seconds ends at
        // 14:05:29 and misses. A window opening at 14:05:31 starts after the moment.
        assertTrue(from(14, 0, 0, 330.0))
        assertFalse(from(14, 0, 0, 329.0))
        assertFalse(from(14, 5, 31, 60.0))
    }

    @Test
    fun calendarDateFilterTestsTodayWithInclusiveEnds() {
        // CalendarDate(Date()) reads the real clock, so every range here is built relative to
        // today.
        val today = CalendarDate(Date())
        // Starting two days back with a count of 3 ends today. A count of 1 starting today covers
        // just today. Starting three days back ends yesterday, and a range starting tomorrow has
        // not begun.
        assertTrue(CalendarDateRangeFilter(CalendarDateRange(today.addDays(-2), 3)).evaluate(null))
        assertTrue(CalendarDateRangeFilter(CalendarDateRange(today, 1)).evaluate(null))
        assertFalse(CalendarDateRangeFilter(CalendarDateRange(today.addDays(-3), 3)).evaluate(null))
        assertFalse(CalendarDateRangeFilter(CalendarDateRange(today.addDays(1), 3)).evaluate(null))
    }
}
