package au.com.melmeren.ruleEngine.model.filter.impl

import android.content.Context
import au.com.melmeren.ruleEngine.model.filter.Filter
import au.com.melmeren.ruleEngine.model.filter.Filter.FilterType
import au.com.melmeren.ruleEngine.model.filter.impl.CompositeFilter.Operator.AND
import au.com.melmeren.ruleEngine.model.filter.impl.CompositeFilter.Operator.NAND
import au.com.melmeren.ruleEngine.model.filter.impl.CompositeFilter.Operator.NOR
import au.com.melmeren.ruleEngine.model.filter.impl.CompositeFilter.Operator.OR
import au.com.melmeren.ruleEngine.model.filter.impl.CompositeFilter.Operator.XOR
import com.squareup.moshi.JsonClass

/**
 * A filter that uses a logical operator to combine child filters and return a boolean
 * result. The following table specifies how filters are evaluated according to the operator, for
 * the given list of filters [f1, f2, ...], where fn denotes the evaluate() result of the nth filter
 * in the list.
 *
 *  AND     all filters are true (f1 ∧ f2 ∧ f3 ...)
 *  OR      any filter is true (f1 ∨ f2 ∨ f3 ...)
 *  XOR     at least one filter is true and at least one filter is false
 *  NAND   any filter is false (!f1 ∨ !f2 ∨ !f3 ...)
 *  NOR     all filters are false (!f1 ∧ !f2 ∧ !f3 ...)
 */
@JsonClass(generateAdapter = true)
class CompositeFilter(
    val operator: Operator = AND,
    override val name: String = "",
    override val description: String = "",
    override val filters: List<Filter> = arrayListOf()
) : Filter(name, filterType = FilterType.COMPOSITE.value) {

    /**
     * Children are evaluated in list order, and evaluation stops as soon as the result is fixed.
     * Later children may therefore never run.
     */
    override fun evaluateInternal(context: Context?): Boolean {
        var hasAnyFilterReturnedFalse = false
        var hasAnyFilterReturnedTrue = false
        for (filter in filters) {
            val result = filter.evaluate(context)
            if (result) hasAnyFilterReturnedTrue = true else hasAnyFilterReturnedFalse = true

            // Each operator returns early once a single result decides it. For example, with AND
            // over [true, false, true], the third filter is not evaluated.
            when (operator) {
                AND -> if (hasAnyFilterReturnedFalse) return false
                OR -> if (hasAnyFilterReturnedTrue) return true
                XOR -> if (hasAnyFilterReturnedFalse && hasAnyFilterReturnedTrue) return true
                NAND -> if (hasAnyFilterReturnedFalse) return true
                NOR -> if (hasAnyFilterReturnedTrue) return false
            }
        }

        // With an empty list, AND and NOR return true and OR, XOR and NAND return false. XOR needs
        // both a true and a false result, so a single child never satisfies it.
        return when (operator) {
            AND, NOR -> true // For AND and NOR, we have evaluated all filters and not returned false early.
            OR, XOR, NAND -> false // For OR, XOR and NAND, we have evaluated all filters and not returned true early.
        }
    }

    /**
     * Only these four fields are compared; the base filter's state is not consulted.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CompositeFilter) return false

        if (operator != other.operator) return false
        if (name != other.name) return false
        if (description != other.description) return false
        if (filters != other.filters) return false

        return true
    }

    override fun hashCode(): Int {
        var result = operator.hashCode()
        result = 31 * result + name.hashCode()
        result = 31 * result + description.hashCode()
        result = 31 * result + filters.hashCode()
        return result
    }

    override fun toString(): String {
        return "CompositeFilter(operator=$operator, name=$name, description=$description, filters=$filters)"
    }

    enum class Operator { AND, OR, XOR, NAND, NOR }

}
