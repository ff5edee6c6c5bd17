package com.adyen.checkout.cashapppay

/**
 * The component's state made from one [CashAppPayInputData].
 */
class CashAppPayOutputData(val isStorePaymentMethodEnabled: Boolean)
