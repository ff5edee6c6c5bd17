/*
 * Single-method callback for the pending payment dialog's button.
 */
package com.norsator.ui

/**
 * Told when the button of [PendingPaymentDialogFragment] is clicked.
 */
interface PendingPaymentListener {
    fun onButtonClicked()
}
