/*
 * Action that carries a url, with actionType defaulting to the URL action type value. Equality,
 * hashing and the string form all use both url and actionType, so two instances with the same url
 * but different actionType are not equal.
 */
package au.com.melmeren.ruleEngine.model.action

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class URLAction constructor(
        val url: String,
        override val actionType: String = Action.ActionType.URL_ACTION.value
) : Action(actionType) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is URLAction) return false
        if (url != other.url) return false
        if (actionType != other.actionType) return false
        return true
    }

    override fun hashCode(): Int {
        var result = url.hashCode()
        result = 31 * result + actionType.hashCode()
        return result
    }

    override fun toString(): String {
        return "URLAction(url=$url, actionType=$actionType)"
    }
}
