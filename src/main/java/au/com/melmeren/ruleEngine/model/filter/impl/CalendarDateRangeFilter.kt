/*
 * A date filter that passes when the criterion date falls inside its calendarDateRange. Equality
 * and hashing add that range to whatever the DateCriterionFilter base compares, and Moshi reads
 * and writes the filter through CalendarDateRangeFilterJsonAdapter.
 */
package au.com.melmeren.ruleEngine.model.filter.impl

import android.content.Context
import au.com.melmeren.application.model.filter.CriterionKeys
import au.com.melmeren.lang.ObjectUtils
import au.com.melmeren.ruleEngine.model.filter.DateCriterionFilter
import au.com.melmeren.ruleEngine.model.filter.Filter.FilterType
import au.com.melmeren.schedule.model.range.CalendarDateRange
import au.com.melmeren.schedule.model.value.CalendarDate
import au.com.melmeren.util.HashUtils
import com.squareup.moshi.JsonClass
import java.util.Date

@JsonClass(generateAdapter = true)
class CalendarDateRangeFilter(
    val calendarDateRange: CalendarDateRange = CalendarDateRange(CalendarDate(), 1),
    override val filterType: String = FilterType.CALENDER_DATE_RANGE.value,
    override val criterionProviderKey: String = CriterionKeys.Time.toString()
) : DateCriterionFilter(filterType, criterionProviderKey) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CalendarDateRangeFilter) return false
        // Base state must match first, so two filters with equal ranges but different base fields
        // stay unequal.
        if (!super.equals(other)) return false

        if (!ObjectUtils.nullSafeEquals(calendarDateRange, other.calendarDateRange)) return false

        return true
    }

    override fun hashCode(): Int {
        var result = super.hashCode()
        // The range's hash is folded onto the base hash, so values that equals treats as equal
        // also hash alike.
        result = 31 * result + HashUtils.hash(calendarDateRange)
        return result
    }

    /**
     * Delegates entirely to CalendarDateRange.containsDate; context is not used here.
     */
    override fun evaluateInternal(context: Context?, criterion: Date): Boolean {
        return calendarDateRange.containsDate(criterion)
    }
}
