package au.com.melmeren.ruleEngine.model.filter.impl

import android.content.Context
import au.com.melmeren.application.model.filter.CriterionKeys
import au.com.melmeren.ruleEngine.model.filter.DateCriterionFilter
import au.com.melmeren.ruleEngine.model.filter.Filter.FilterType
import au.com.melmeren.schedule.model.range.TimeOfDayRange
import au.com.melmeren.schedule.model.value.TimeOfDay
import au.com.melmeren.util.HashUtils
import com.squareup.moshi.JsonClass
import java.util.Calendar
import java.util.Date

/**
 * Filter for dates. Specifies a time of day range to determine whether a value passes through the filter.
 *
 * @param timeOfDayRange [TimeOfDayRange] determining the range of time within the day to set the criterion.
 * @param filterType The type identifier of this filter; defaults to [FilterType.TIME_OF_DAY_RANGE].
 * @param criterionProviderKey the [CriterionKeys] value of the criterion provider; defaults to [CriterionKeys.Time].
 */
@JsonClass(generateAdapter = true)
class TimeOfDayRangeFilter (
    val timeOfDayRange: TimeOfDayRange = TimeOfDayRange(TimeOfDay(1, 0, 0), 0.0),
    override val filterType: String = FilterType.TIME_OF_DAY_RANGE.value,
    override val criterionProviderKey: String = CriterionKeys.Time.toString()
) : DateCriterionFilter(
    filterType,
    criterionProviderKey
) {
    /**
     * Reads hours in the default time zone current when this filter is created. Each evaluation
     * overwrites its time.
     */
    private val calendar: Calendar = Calendar.getInstance()

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TimeOfDayRangeFilter) return false
        // The base class comparison runs first, so base-class state must also match.
        if (!super.equals(other)) return false
        return timeOfDayRange == other.timeOfDayRange
    }

    override fun hashCode(): Int {
        var result = super.hashCode()
        result = 31 * result + HashUtils.hashCodeOf(timeOfDayRange)
        return result
    }

    override fun evaluateInternal(context: Context?, criterion: Date): Boolean {
        calendar.time = criterion
        // HOUR_OF_DAY is 0–23 and milliseconds are dropped: 14:05:30.750 becomes TimeOfDay(14, 5,
        // 30).
        val timeOfDay = TimeOfDay(calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), calendar.get(Calendar.SECOND))
        return timeOfDayRange.contains(timeOfDay)
    }

    override fun toString(): String {
        return "TimeOfDayRangeFilter(timeOfDayRange=$timeOfDayRange, filterType=$filterType, criterionProviderKey=$criterionProviderKey)"
    }
}
