/*
 * Groups a rule set's rules by the zone their check-in/out action names and turns each group into
 * a ZoneInfo. zonesOf walks the rules once and keys each rule by its first zone action's id. It
 * also gathers the fence filters found anywhere in that rule's filter tree. toZoneInfo then adds
 * one fence entry per gathered filter.
 */
package au.com.melmeren.point.net.engine

import au.com.melmeren.application.model.filter.impl.FenceFilter
import au.com.melmeren.application.model.geo.Fence
import au.com.melmeren.ruleEngine.model.action.ZoneCheckInOutAction
import au.com.melmeren.ruleEngine.model.filter.Filter
import au.com.melmeren.ruleEngine.model.rule.Rule
import au.com.melmeren.ruleEngine.model.rule.RuleSet

/**
 * A zone of the stored rules: the rules whose [ZoneCheckInOutAction] names it, and the fence
 * filters of those rules. The first rule's action gives the zone's name and flags.
 */
internal class RuleZone(val action: ZoneCheckInOutAction) {

    val rules = ArrayList<Rule>()

    val fenceFilters = ArrayList<FenceFilter>()

    fun toZoneInfo(): ZoneInfo {
        val zoneInfo = ZoneInfo(action.zoneId, action.zoneName, action.checkOut, description = action.zoneDescription)
        for (fenceFilter in fenceFilters) {
            zoneInfo.addFence(toFenceInfo(fenceFilter.fence))
        }
        return zoneInfo
    }

    companion object {
        /** The zones of the rules in [ruleSet] that have a zone action, by zone id. */
        fun zonesOf(ruleSet: RuleSet): Map<String, RuleZone> {
            // Insertion order keeps the zones in the order their first rule appears in the rule
            // set.
            val zones = LinkedHashMap<String, RuleZone>()
            for (rule in ruleSet) {
                // Only the first zone action of a rule counts, and a rule with none joins no zone.
                val action = rule.actions.filterIsInstance<ZoneCheckInOutAction>().firstOrNull() ?: continue
                // A later rule with the same zone id joins the existing zone, so a different name
                // or different flags on its action are not used.
                val zone = zones.getOrPut(action.zoneId) { RuleZone(action) }
                zone.rules.add(rule)
                // Filters are collected per rule, so a fence filter held by two rules of one zone
                // is listed once for each rule.
                zone.fenceFilters.addAll(fenceFiltersOf(rule.filter))
            }
            return zones
        }

        fun toFenceInfo(fence: Fence) = FenceInfo(fence.id, fence.name, null, fence.getGeometry(), null)

        /** [filter] itself when it is a fence filter, and the fence filters among its children. */
        private fun fenceFiltersOf(filter: Filter): List<FenceFilter> =
            (if (filter is FenceFilter) listOf(filter) else emptyList()) + filter.filters.flatMap { fenceFiltersOf(it) }
    }
}
