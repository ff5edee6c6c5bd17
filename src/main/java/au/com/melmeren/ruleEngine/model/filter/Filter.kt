/*
 * Base of the filter tree: evaluate runs the subclass test and remembers its result, and filters
 * holds the children, empty for a leaf.
 */
package au.com.melmeren.ruleEngine.model.filter

import android.content.Context
import java.io.Serializable

/**
 * A condition of a rule. [evaluate] keeps the result of [evaluateInternal] in [lastEvaluation].
 */
abstract class Filter(
    open val name: String = "",
    open val filterType: String
) : Serializable {

    open val description: String = ""

    open val filters: List<Filter> = emptyList()

    /**
     * False until the first evaluate; if evaluateInternal throws, the previous result stays.
     */
    var lastEvaluation: Boolean = false

    fun evaluate(context: Context?): Boolean {
        lastEvaluation = evaluateInternal(context)
        return lastEvaluation
    }

    abstract fun evaluateInternal(context: Context?): Boolean

    enum class FilterType(val value: String) {
        COMPOSITE("COMPOSITE"),
        SPEED("SPEED"),
        TIME_OF_DAY_RANGE("TIME_OF_DAY_RANGE"),
        CALENDER_DATE_RANGE("CALENDER_DATE_RANGE"),
        FENCE("FENCE")
    }
}
