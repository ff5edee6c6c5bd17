/*
 * Inflates the layout into a parent and keeps the store-payment switch found there.
 */
package com.adyen.checkout.cashapppay.databinding;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.appcompat.widget.SwitchCompat;

import com.adyen.checkout.cashapppay.R;

/**
 * View binding of the layout cash_app_pay_view, whose root is a merge tag: its views are inflated
 * straight into the parent.
 */
public final class CashAppPayViewBinding {

    public final SwitchCompat switchStorePaymentMethod;

    private CashAppPayViewBinding(SwitchCompat switchStorePaymentMethod) {
        this.switchStorePaymentMethod = switchStorePaymentMethod;
    }

    public static CashAppPayViewBinding inflate(LayoutInflater inflater, ViewGroup parent) {
        // The two-argument inflate attaches to the parent, which a merge root requires. The switch
        // is then found in the parent, so the parent must not be null.
        inflater.inflate(R.layout.cash_app_pay_view, parent);
        return new CashAppPayViewBinding(
                (SwitchCompat) parent.findViewById(R.id.switch_store_payment_method));
    }
}
