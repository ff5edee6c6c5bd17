/*
 * Holds the settings of a zone check-in or check-out action: the zone's id, name and description,
 * whether to notify the application, and a suppression period in seconds that defaults to 0.0.
 * actionType defaults to the zone check-in/out type value. Equality compares all seven properties,
 * and hashCode folds in the same seven.
 */
package au.com.melmeren.ruleEngine.model.action

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class ZoneCheckInOutAction constructor(
        val checkOut: Boolean,
        val notifyApplication: Boolean,
        val suppressionSeconds: Double = 0.0,
        val zoneId: String,
        val zoneName: String,
        val zoneDescription: String,
        override val actionType: String = Action.ActionType.ZONE_CHECK_IN_OUT_ACTION.value
) : Action(actionType) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ZoneCheckInOutAction) return false

        if (checkOut != other.checkOut) return false
        if (notifyApplication != other.notifyApplication) return false
        if (suppressionSeconds != other.suppressionSeconds) return false
        if (zoneId != other.zoneId) return false
        if (zoneName != other.zoneName) return false
        if (zoneDescription != other.zoneDescription) return false
        if (actionType != other.actionType) return false

        return true
    }

    override fun hashCode(): Int {
        // Each Boolean enters as 1 or 0, and every later field is folded in after multiplying by
        // 31. For example, checkOut true and notifyApplication false give 31 after the second
        // step.
        var result = if (checkOut) 1 else 0
        result = 31 * result + (if (notifyApplication) 1 else 0)
        result = 31 * result + suppressionSeconds.hashCode()
        result = 31 * result + zoneId.hashCode()
        result = 31 * result + zoneName.hashCode()
        result = 31 * result + zoneDescription.hashCode()
        result = 31 * result + actionType.hashCode()
        return result
    }

    override fun toString(): String {
        return "ZoneCheckInOutAction(checkOut=$checkOut, notifyApplication=$notifyApplication, suppressionSeconds=$suppressionSeconds, zoneId=$zoneId, zoneName=$zoneName, zoneDescription=$zoneDescription, actionType=$actionType)"
    }
}
