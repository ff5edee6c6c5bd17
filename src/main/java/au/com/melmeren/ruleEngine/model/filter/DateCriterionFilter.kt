/*
 * Narrows the criterion value to a Date for subclasses, and bases equality on the filter type and
 * criterion key alone.
 */
package au.com.melmeren.ruleEngine.model.filter

import android.content.Context
import java.util.Date

/**
 * A filter whose criterion is a [Date].
 */
abstract class DateCriterionFilter(
    override val filterType: String,
    override val criterionProviderKey: String
) : AbstractFilter(filterType = filterType, criterionProviderKey = criterionProviderKey) {

    override fun evaluateInternal(context: Context?, value: Any): Boolean {
        // A provider value that is not a Date throws ClassCastException here.
        return evaluateInternal(context, value as Date)
    }

    abstract fun evaluateInternal(context: Context?, criterion: Date): Boolean

    /**
     * Name and description are ignored, so date filters with an equal type and key are equal even
     * across subclasses.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DateCriterionFilter) return false

        if (filterType != other.filterType) return false
        return criterionProviderKey == other.criterionProviderKey
    }

    override fun hashCode(): Int {
        var result = filterType.hashCode()
        // Uses the same two fields as equals, so equal filters hash alike.
        result = 31 * result + criterionProviderKey.hashCode()
        return result
    }
}
