package au.com.melmeren.ruleEngine.model.rule

import au.com.melmeren.ruleEngine.model.action.Action
import au.com.melmeren.ruleEngine.model.filter.Filter
import com.squareup.moshi.JsonClass
import java.io.Serializable

/**
 * Rules are made up of [Filter] and [Action] instances. Filters define conditions to be
 * met while actions define the list of actions to perform
 */
@JsonClass(generateAdapter = true)
class Rule(

    /**
     * The name of this rule
     */
    val name: String,

    /**
     * A list of actions to perform
     */
    val actions: MutableList<Action> = ArrayList(),

    /**
     * A condition or set of conditions to be met for a action set
     */
    val filter: Filter
) : Serializable
