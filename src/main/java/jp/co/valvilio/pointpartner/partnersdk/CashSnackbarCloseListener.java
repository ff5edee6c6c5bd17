/*
 * Click handler for the notice's close button; it dismisses the snackbar and records the choice.
 */
package jp.co.valvilio.pointpartner.partnersdk;

import android.view.View;

import com.google.android.material.snackbar.Snackbar;

/**
 * Closes the notice snackbar and stores that it was closed, so it is not shown again.
 */
public class CashSnackbarCloseListener implements View.OnClickListener {
    private final RPCBarcodeActivity activity;
    private final Snackbar snackbar;

    public CashSnackbarCloseListener(final RPCBarcodeActivity activity, final Snackbar snackbar) {
        this.activity = activity;
        this.snackbar = snackbar;
    }

    @Override
    public void onClick(final View v) {
        this.snackbar.dismiss();
        // The flag goes to preferences named after the package, in private mode. apply writes in
        // the background, while later reads in this process already see false.
        this.activity.getSharedPreferences(this.activity.getPackageName(), 0).edit()
                .putBoolean("rpc.barcode.rakuten.cash.info", false)
                .apply();
    }
}
