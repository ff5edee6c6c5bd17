/*
 * Init screen that tries to get a session before the barcode screen opens. It refreshes the
 * session only when the user is signed in, and reports success to the caller through the result
 * code.
 */
package jp.co.valvilio.pointpartner.partnersdk.init;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import jp.co.valvilio.pointpartner.partnersdk.R;
import login.LoginManager;
import session.SessionRefresher;
import storage.SessionStore;

/**
 * Sets up the session for the barcode screen. A signed-in user gets a fresh session and the
 * screen finishes with RESULT_OK; otherwise it asks the user to sign in and waits to be closed.
 */
public class RPCInitActivity extends AppCompatActivity {

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.rpcsdk_activity_init);
        // Closing this way leaves the result unset, so the caller sees a cancel.
        this.findViewById(R.id.rpcsdk_btn_init_close).setOnClickListener(v -> this.finish());
        if (!LoginManager.INSTANCE.isLoggedIn()) {
            ((TextView) this.findViewById(R.id.rpcsdk_init_message)).setText(R.string.rpcsdk_init_sign_in);
            // No refresh starts here; the screen stays open until it is closed.
            return;
        }
        SessionRefresher.refresh((token, expiresAt) -> {
            // A null token finishes without RESULT_OK, so the caller sees a cancel, as with the
            // close button.
            if (token != null) {
                new SessionStore(this).save(token, expiresAt);
                this.setResult(Activity.RESULT_OK);
            }
            this.finish();
        });
    }
}
