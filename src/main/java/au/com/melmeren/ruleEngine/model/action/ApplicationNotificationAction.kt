package au.com.melmeren.ruleEngine.model.action

import com.squareup.moshi.JsonClass

/**
 * Fields missing from the JSON fall back to these defaults: an empty map and the
 * APPLICATION_NOTIFICATION type value.
 */
@JsonClass(generateAdapter = true)
class ApplicationNotificationAction(
    val customData: Map<String, String> = emptyMap(),
    override val actionType: String = Action.ActionType.APPLICATION_NOTIFICATION.value

) : Action(actionType)    /**
 * Defines a notification action.
 *
 *
 * @property customData Holds a map of custom key-value pairs, that holds the data.
 * @constructor Creates a Application Notification Action instance
 */
{
    /**
     * Compares an ApplicationNotificationAction to another ApplicationNotificationAction.
     *
     * @param other Another ApplicationNotificationAction to compare this Application Notification Action to.
     * @return true if the ApplicationNotificationAction class attribute values are the same as the other ApplicationNotificationAction, false otherwise.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is ApplicationNotificationAction) return false

        // Map equality compares entries, so actions holding the same pairs in any order are equal.
        if (customData != other.customData) return false
        if (actionType != other.actionType) return false

        return true
    }

    /**
     * Returns a hash code value for this ApplicationNotificationAction.
     *
     * @return hash code value as [Int]
     */
    override fun hashCode(): Int {
        // Built from the same two fields that equals checks, so equal actions always share a hash
        // code.
        var result = customData.hashCode()
        result = 31 * result + actionType.hashCode()
        return result
    }

    /**
     * Returns a string representation of this ApplicationNotificationAction.
     *
     * @return string representation of this ApplicationNotificationAction as [String]
     */
    override fun toString(): String {
        return "ApplicationNotificationAction(" +
                "customData=$customData" +
                ", actionType=$actionType" +
                ")"
    }
}
