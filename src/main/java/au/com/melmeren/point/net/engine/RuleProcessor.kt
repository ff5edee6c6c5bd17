/*
 * Parses a downloaded rules JSON string and hands both the text and its parsed form to RuleStore.
 */
package au.com.melmeren.point.net.engine

import android.content.Context
import au.com.melmeren.application.model.point.RulesResponse
import au.com.melmeren.point.data.DataModule

/**
 * Installs downloaded rules.
 */
class RuleProcessor(private val context: Context) {

    /** Parses [json] as a rules response and stores it in the [RuleStore]. */
    fun processRules(json: String) {
        // A JSON null stores nothing, while malformed JSON throws from fromJson.
        val rules = DataModule.moshi.adapter(RulesResponse::class.java).fromJson(json) ?: return
        RuleStore.getInstance(context).saveRules(json, rules)
    }
}
