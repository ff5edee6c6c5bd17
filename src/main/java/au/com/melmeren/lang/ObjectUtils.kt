/*
 * An equality check that treats two nulls as equal, through Kotlin's ==.
 */
package au.com.melmeren.lang

object ObjectUtils {

    /**
     * True when both are null or a equals b.
     */
    fun nullSafeEquals(a: Any?, b: Any?): Boolean = a == b
}
