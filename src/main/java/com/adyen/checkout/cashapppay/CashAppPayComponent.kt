/*
 * Keeps the merchant flags from its configuration and republishes the shopper's input as output
 * through LiveData. Observers registered with observe receive that output while their owner is
 * active.
 */
package com.adyen.checkout.cashapppay

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

/**
 * Holds the input data shared with [CashAppPayView] and turns each input into output data that
 * its observers receive.
 */
class CashAppPayComponent(private val configuration: CashAppPayConfiguration) {

    val inputData = CashAppPayInputData()

    val isStorePaymentVisible: Boolean
        get() = configuration.isStorePaymentVisible

    val isConfirmationRequired: Boolean
        get() = configuration.isConfirmationRequired

    private val outputLiveData = MutableLiveData<CashAppPayOutputData>()

    fun observeInputData(inputData: CashAppPayInputData) {
        // Each call makes a new output snapshot from the current flag; setting a LiveData value
        // requires the main thread.
        outputLiveData.value = CashAppPayOutputData(inputData.isStorePaymentMethodEnabled)
    }

    fun observe(owner: LifecycleOwner, observer: Observer<CashAppPayOutputData>) {
        outputLiveData.observe(owner, observer)
    }
}
