package au.com.melmeren.ruleEngine.model.filter.impl

import android.content.Context
import au.com.melmeren.application.model.filter.CriterionKeys
import au.com.melmeren.ruleEngine.model.filter.AbstractFilter
import au.com.melmeren.ruleEngine.model.filter.Filter.FilterType
import com.squareup.moshi.JsonClass

/**
 * Filter for speed values. Specifies maximum and minimum speed limits to use for the filter.
 * A value can pass through this filter if it is not negative and on or between the values for maximumSpeed and minimumSpeed.
 * @param maximumSpeed maximum speed limit for the filter.
 * @param minimumSpeed minimum speed limit for the filter.
 * @param criterionProviderKey the [CriterionKeys] value of the criterion provider; defaults to [CriterionKeys.Speed].
 * @param filterType The type identifier of this filter; defaults to [FilterType.SPEED].
 */
@JsonClass(generateAdapter = true)
class SpeedFilter(
    val maximumSpeed: Double = 0.00,
    val minimumSpeed: Double = 0.00,
    override val criterionProviderKey: String = CriterionKeys.Speed.toString(),
    override val filterType: String = FilterType.SPEED.value
) :
    AbstractFilter(filterType = filterType, criterionProviderKey = criterionProviderKey) {

    @Suppress("UNCHECKED_CAST")
    override fun evaluateInternal(context: Context?, value: Any): Boolean {
        // A value that is not a boxed Double, such as an Int or a Float, throws ClassCastException
        // here instead of being widened.
        return isWithinRange(context, value as Double)
    }

    protected fun isWithinRange(context: Context?, value: Double): Boolean {
        // Both bounds are inclusive, and negative values always fail, even when minimumSpeed is
        // negative. With min 2.0 and max 5.0, 5.0 passes while 5.1 and -1.0 fail. With the 0.0
        // defaults only 0.0 passes. NaN fails every comparison, and nothing passes when
        // minimumSpeed exceeds maximumSpeed.
        return value >= 0.0 && value >= minimumSpeed && value <= maximumSpeed
    }

    /**
     * Only the four constructor properties take part in equality; keep this field list in step
     * with hashCode.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SpeedFilter) return false

        if (maximumSpeed != other.maximumSpeed) return false
        if (minimumSpeed != other.minimumSpeed) return false
        if (criterionProviderKey != other.criterionProviderKey) return false
        if (filterType != other.filterType) return false

        return true
    }

    override fun hashCode(): Int {
        var result = maximumSpeed.hashCode()
        result = 31 * result + minimumSpeed.hashCode()
        result = 31 * result + criterionProviderKey.hashCode()
        result = 31 * result + filterType.hashCode()
        return result
    }

    override fun toString(): String {
        return "SpeedFilter(maximumSpeed=$maximumSpeed, minimumSpeed=$minimumSpeed, criterionProviderKey=$criterionProviderKey, filterType=$filterType)"
    }
}
