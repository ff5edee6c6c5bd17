/*
 * A snackbar callback that hides the notice container on most dismissals.
 */
package jp.co.valvilio.pointpartner.partnersdk;

import android.view.View;
import android.widget.FrameLayout;

import com.google.android.material.snackbar.Snackbar;

/**
 * Hides the notice container once its snackbar is gone, not when a newer notice replaced it.
 */
public class CashSnackbarCallback extends Snackbar.Callback {
    private final FrameLayout container;

    public CashSnackbarCallback(final FrameLayout container) {
        this.container = container;
    }

    @Override
    public void onDismissed(final Snackbar snackbar, final int event) {
        // A consecutive dismissal means another snackbar replaced this one, so the container stays
        // visible for it; every other dismissal hides it.
        if (event != DISMISS_EVENT_CONSECUTIVE) {
            this.container.setVisibility(View.GONE);
        }
    }
}
