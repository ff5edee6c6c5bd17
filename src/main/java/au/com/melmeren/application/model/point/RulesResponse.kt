package au.com.melmeren.application.model.point

import au.com.melmeren.ruleEngine.model.rule.RuleSet
import au.com.melmeren.util.Version
import com.squareup.moshi.JsonClass
import java.io.Serializable

/**
 * Response wrapper for rules responses.
 *
 * @property version The version of the rules
 * @property rulesSet The RuleSet containing the rules
 */
@JsonClass(generateAdapter = true)
data class RulesResponse(val rulesSet: RuleSet, val version: Version) : Serializable
