/*
 * Two null-tolerant ways to compare collections: in iteration order, or as sets.
 */
package au.com.melmeren.lang

object CollectionsUtil {

    /**
     * True when both are null, or both have the same size and equal elements in the same
     * iteration order.
     */
    fun areEqual(a: Collection<*>?, b: Collection<*>?): Boolean {
        if (a === b) return true
        if (a == null || b == null || a.size != b.size) return false
        // The sizes already match, so other.next() never runs past the end of b.
        val other = b.iterator()
        for (element in a) {
            if (element != other.next()) return false
        }
        return true
    }

    /**
     * True when both are null, or both have the same size and hold the same elements in any order.
     */
    fun compareContents(a: Collection<*>?, b: Collection<*>?): Boolean {
        if (a === b) return true
        if (a == null || b == null || a.size != b.size) return false
        // Duplicates collapse. [x, x, y] and [x, y, y] have equal sizes and both become {x, y}, so
        // they compare equal.
        return a.toSet() == b.toSet()
    }
}
