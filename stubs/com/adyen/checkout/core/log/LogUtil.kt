// Stand-in for the payment library's com.adyen.checkout.core.log.LogUtil (not served by any
// registry here).
package com.adyen.checkout.core.log

object LogUtil {

    /**
     * Returns a log tag made of the simple name of the calling class.
     */
    fun getTag(): String {
        val caller = Throwable().stackTrace[1].className
        return caller.substringAfterLast('.').substringBefore('$')
    }
}
