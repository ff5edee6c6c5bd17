/*
 * A refresh callback that saves a new session and then asks the barcode screen to go on.
 */
package jp.co.valvilio.pointpartner.partnersdk;

import session.SessionRefresher;
import storage.SessionStore;

/**
 * Stores a refreshed session, then lets the barcode screen show its content if it is ready.
 */
public class SessionRefreshCallback implements SessionRefresher.Callback {
    private final RPCBarcodeActivity activity;

    public SessionRefreshCallback(final RPCBarcodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefreshed(final String token, final long expiresAt) {
        // A null token keeps the stored session as it is; launchIfReady is called either way.
        if (token != null) {
            new SessionStore(this.activity).save(token, expiresAt);
        }
        RPCBarcodeActivity.launchIfReady(this.activity);
    }
}
