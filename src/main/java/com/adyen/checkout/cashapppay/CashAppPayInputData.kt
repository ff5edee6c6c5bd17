/*
 * Mutable holder that the view edits; the store-payment flag is false until it is set.
 */
package com.adyen.checkout.cashapppay

import com.adyen.checkout.components.InputData

/**
 * What the shopper entered in the view; the view changes it in place.
 */
class CashAppPayInputData : InputData {
    var isStorePaymentMethodEnabled: Boolean = false
}
