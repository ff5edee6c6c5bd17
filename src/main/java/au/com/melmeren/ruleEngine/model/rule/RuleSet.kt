package au.com.melmeren.ruleEngine.model.rule

import au.com.melmeren.lang.CollectionsUtil
import au.com.melmeren.model.BaseModel
import au.com.melmeren.model.geo.Geometry
import au.com.melmeren.schedule.model.range.DateRange
import au.com.melmeren.util.id.IdGenerator
import com.squareup.moshi.JsonClass
import java.io.Serializable
import java.util.Date
import java.util.HashSet

/**
 * Holds a set of [Rule]
 */
@JsonClass(generateAdapter = true)
class RuleSet(

    /**
     * A set of rules being held in this model object
     */
    val rules: MutableSet<Rule> = HashSet(),

    /**
     * A date range for which the ruleset is valid, the default value for this parameter is the
     * ruleset is only valid for the moment of creation
     */
    val validDateRange: DateRange = DateRange(Date(), 0.0),

    /**
     * The geographic area for which a rule set is valid
     */
    val validArea: Geometry? = null,

    override val id: String = IdGenerator().generateId(),
    override val creationTime: Date = Date()
) : BaseModel(id, creationTime), Iterable<Rule>, Serializable {

    override fun hashCode(): Int {
        // Rule does not override equals or hashCode, so the rules part hashes by rule identity.
        // creationTime is left out, and a null validArea contributes 0.
        var result = rules.hashCode()
        result = 31 * result + validDateRange.hashCode()
        result = 31 * result + (validArea?.hashCode() ?: 0)
        result = 31 * result + id.hashCode()
        return result
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is RuleSet) return false
        if (!super.equals(other)) return false

        if (other.validArea != validArea) return false
        if (other.validDateRange != validDateRange) return false

        return CollectionsUtil.compareContents(rules, other.rules)
    }

    /**
     * Iterates the backing HashSet directly, so the order of rules is not defined.
     */
    override fun iterator(): Iterator<Rule> = rules.iterator()

    override fun toString(): String {
        return "RuleSet(rules=$rules, " +
                "validDateRange=$validDateRange, " +
                "validArea=$validArea, " +
                "id=$id, " +
                "creationTime=$creationTime)"
    }
}
