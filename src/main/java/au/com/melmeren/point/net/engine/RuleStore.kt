/*
 * Keeps the rules in memory and, as raw JSON, in the shared preferences file, so they can be
 * parsed again after a restart. getRuleSet fills the in-memory copy lazily from preferences on its
 * first read. saveRules replaces both the memory copy and the stored text.
 */
package au.com.melmeren.point.net.engine

import android.content.Context
import android.content.SharedPreferences
import au.com.melmeren.application.model.point.RulesResponse
import au.com.melmeren.point.data.DataModule
import au.com.melmeren.ruleEngine.model.rule.RuleSet
import org.threeten.bp.Instant

/**
 * Keeps the last downloaded rules. The rules JSON and the time it was stored are kept in
 * SharedPreferences, so a later start finds them.
 */
class RuleStore private constructor(private val context: Context) {

    private val prefs: SharedPreferences =
        context.getSharedPreferences(EngineSettings.PREFS_NAME, Context.MODE_PRIVATE)

    /**
     * Volatile, so a save on one thread is seen by readers on another.
     */
    @Volatile
    private var rules: RulesResponse? = null

    /** Stores [rules], parsed from [json], and records the current time as the last rule update. */
    fun saveRules(json: String, rules: RulesResponse) {
        this.rules = rules
        prefs.edit()
            .putString(KEY_RULES, json)
            .putString(KEY_LAST_RULE_UPDATE, Instant.now().toString())
            .apply()
    }

    /** The stored rule set, or null when no rules have been stored. */
    fun getRuleSet(): RuleSet? {
        // On a cold start the stored JSON is parsed once and then cached. If nothing is stored,
        // every call checks preferences again and returns null.
        val stored = rules ?: prefs.getString(KEY_RULES, null)?.let {
            DataModule.moshi.adapter(RulesResponse::class.java).fromJson(it)
        }
        rules = stored
        return stored?.rulesSet
    }

    /**
     * The time is stored as Instant.toString text, which Instant.parse reads back; it is null
     * until the first save.
     */
    fun getLastRuleUpdate(): Instant? = prefs.getString(KEY_LAST_RULE_UPDATE, null)?.let { Instant.parse(it) }

    companion object {
        private const val KEY_RULES = "rules.json"
        private const val KEY_LAST_RULE_UPDATE = "rules.lastUpdate"

        private var instance: RuleStore? = null

        /** One instance per application context, so a new Application gets one bound to it. */
        @Synchronized
        fun getInstance(context: Context): RuleStore =
            instance?.takeIf { it.context === context.applicationContext }
                ?: RuleStore(context.applicationContext).also { instance = it }
    }
}
