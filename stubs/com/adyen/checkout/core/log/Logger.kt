// Stand-in for the payment library's com.adyen.checkout.core.log.Logger (not served by any
// registry here).
package com.adyen.checkout.core.log

import android.util.Log

object Logger {

    fun d(tag: String, message: String) {
        Log.d(tag, message)
    }
}
