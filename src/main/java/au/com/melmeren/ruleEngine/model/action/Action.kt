/*
 * Base of the serializable rule actions. Each ActionType value equals its constant's name, so the
 * value and the name can be used in place of each other.
 */
package au.com.melmeren.ruleEngine.model.action

import java.io.Serializable

/**
 * Something a rule does when its filter passes; [actionType] tells the kinds apart.
 */
abstract class Action(open val actionType: String) : Serializable {

    enum class ActionType(val value: String) {
        APPLICATION_NOTIFICATION("APPLICATION_NOTIFICATION"),
        MESSAGE_ACTION("MESSAGE_ACTION"),
        URL_ACTION("URL_ACTION"),
        ZONE_CHECK_IN_OUT_ACTION("ZONE_CHECK_IN_OUT_ACTION")
    }
}
