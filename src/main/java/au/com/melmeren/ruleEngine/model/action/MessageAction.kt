package au.com.melmeren.ruleEngine.model.action

import com.squareup.moshi.JsonClass

/**
 * message and title have no defaults and must be supplied; only actionType falls back to
 * MESSAGE_ACTION.
 */
@JsonClass(generateAdapter = true)
class MessageAction(

    val message: String,
    val title: String,
    override val actionType: String = Action.ActionType.MESSAGE_ACTION.value

) : Action(actionType) {

    /**
     * Compares a MessageAction to another MessageAction.
     *
     * @param other another MessageAction to compare this MessageAction to
     *
     * @return true if the message, title and actionType are the same as those of the other MessageAction, false otherwise.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is MessageAction) return false

        if (message != other.message) return false
        if (title != other.title) return false
        if (actionType != other.actionType) return false

        return true
    }

    /**
     * Returns a hash code value for this MessageAction.
     *
     * @return hash code value as [Int]
     */
    override fun hashCode(): Int {
        // Combines the three fields that equals compares, so equal actions always share a hash
        // code.
        var result = message.hashCode()
        result = 31 * result + title.hashCode()
        result = 31 * result + actionType.hashCode()
        return result
    }

    /**
     * Returns a string representation of this MessageAction.
     *
     * @return string representation of this MessageAction as [String]
     */
    override fun toString(): String {
        return "MessageAction(" +
                "message=$message" +
                ", title=$title" +
                ", actionType=$actionType" +
                ")"
    }
}
