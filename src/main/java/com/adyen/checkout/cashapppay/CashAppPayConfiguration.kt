package com.adyen.checkout.cashapppay

/**
 * What the merchant set up for the component: whether the "store payment method" switch is shown
 * and whether the shopper has to confirm before the payment goes on.
 */
class CashAppPayConfiguration(
    val isStorePaymentVisible: Boolean,
    val isConfirmationRequired: Boolean
)
