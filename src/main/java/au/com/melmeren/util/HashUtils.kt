/*
 * Null-safe hashing; hashCodeOf and hash return the same value.
 */
package au.com.melmeren.util

object HashUtils {

    /**
     * The value's hashCode, or 0 for null.
     */
    fun hash(value: Any?): Int = value?.hashCode() ?: 0

    fun hashCodeOf(value: Any?): Int = hash(value)
}
