/*
 * Orders dates by their millisecond time, exactly as Date.compareTo does.
 */
package au.com.melmeren.lang

import java.util.Date

object DateComparison {

    /**
     * Compares to the millisecond: negative when a is before b, 0 when equal, positive when after.
     */
    fun compare(a: Date, b: Date): Int = a.compareTo(b)
}
