/*
 * Identity for stored models rests on runtime class and id alone.
 */
package au.com.melmeren.model

import java.io.Serializable
import java.util.Date

/**
 * Base of the stored models: an id, a creation time and a last update time. Two models of the same
 * class with the same id are equal.
 */
abstract class BaseModel(open val id: String, open val creationTime: Date) : Serializable {

    open var lastUpdateTime: Date = Date()

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Requires an exact class match, so a subclass instance with the same id is not equal.
        if (other == null || javaClass != other.javaClass) return false
        return id == (other as BaseModel).id
    }

    /**
     * Hashes only the id, which matches equals.
     */
    override fun hashCode(): Int = id.hashCode()
}
