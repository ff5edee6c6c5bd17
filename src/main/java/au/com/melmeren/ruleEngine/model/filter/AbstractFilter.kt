/*
 * Looks up the criterion value by its key, records the key, and passes the value to the subclass's
 * typed evaluateInternal.
 */
package au.com.melmeren.ruleEngine.model.filter

import android.content.Context
import au.com.melmeren.application.model.filter.CriterionKeys

/**
 * A filter that tests one criterion value, supplied by the [CriterionKeys] provider named by
 * [criterionProviderKey].
 */
abstract class AbstractFilter(
    override val filterType: String,
    open val criterionProviderKey: String
) : Filter(filterType = filterType) {

    var cachedCriterionProviderKeys: Set<String> = emptySet()

    override fun evaluateInternal(context: Context?): Boolean {
        val value = CriterionKeys.valueOf(criterionProviderKey).getValue(context)
        // This is a set union, so repeated evaluations record each key once; a failing lookup
        // throws before its key is recorded.
        cachedCriterionProviderKeys = cachedCriterionProviderKeys + criterionProviderKey
        return evaluateInternal(context, value)
    }

    abstract fun evaluateInternal(context: Context?, value: Any): Boolean
}
