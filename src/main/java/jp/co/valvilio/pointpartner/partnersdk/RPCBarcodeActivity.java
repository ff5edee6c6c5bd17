/*
 * Shows a secure barcode card once the user is logged in and the stored session is usable;
 * otherwise it opens RPCInitActivity and acts on its result. onCreate registers the result
 * launcher, then either refreshes the session through SessionRefresher or calls launchIfReady,
 * which leads to showMainContent. When the init screen returns, onInitResult rebuilds the content
 * or finishes. Screen brightness is tracked in brightnessBoosted and applied by applyBrightness,
 * with a handler task that drops it back after twenty seconds.
 */
package jp.co.valvilio.pointpartner.partnersdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.snackbar.Snackbar;

import java.util.HashMap;

import jp.co.valvilio.pointpartner.partnersdk.init.RPCInitActivity;

import login.LoginManager;

public class RPCBarcodeActivity extends AppCompatActivity implements View.OnClickListener, BarcodeFragment.Callback, PointsFragment.Callback {
    private Handler handler;
    /**
     * True while the window is forced to full brightness; every reset path also calls
     * applyBrightness(false), so the flag and the window agree.
     */
    private boolean brightnessBoosted;
    /**
     * True only when onCreate ran without saved state, so a recreated activity does not reopen the
     * init screen from launchIfReady.
     */
    private boolean firstLaunch;
    /**
     * Registered in onCreate, since the Activity Result API requires registration before the
     * activity is started.
     */
    private ActivityResultLauncher<Intent> activityLauncher;

    public RPCBarcodeActivity() {
        this.handler = new Handler();
        this.firstLaunch = false;
    }

    /**
     * The result code is ignored; only the login state decides whether to rebuild the content or
     * close.
     */
    private void onInitResult(final ActivityResult activityResult) {
        if (LoginManager.INSTANCE.isLoggedIn()) {
            this.runOnUiThread(() -> this.refreshMainContent());
            return;
        }
        this.finish();
    }


    
    private void showMainContent() {
        // Without a ready session store, nothing is built and the init screen is launched at the
        // end of this method.
        if (new storage.SessionStore(this).isReady()) {
            this.findViewById(R.id.rpcsdk_main_activity).setVisibility(View.VISIBLE);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.frag_points, new PointsFragment());
            transaction.replace(R.id.rpcsdk_banner_container, new BannerFragment());
            transaction.commit();

            // A missing key counts as true, so the hint snackbar shows until this preference is
            // stored as false.
            if (this.getSharedPreferences(this.getPackageName(), Context.MODE_PRIVATE).getBoolean("rpc.barcode.rakuten.cash.info", true)) {
                final FrameLayout rakutenContainer = this.findViewById(R.id.snackbar_rakuten_cash);
                rakutenContainer.setVisibility(View.VISIBLE);
                // Indefinite length keeps the hint up until its close action or another dismissal.
                final Snackbar snackbar =
                        Snackbar.make(rakutenContainer, R.string.rpcsdk_rakuten_cash_snackbar, Snackbar.LENGTH_INDEFINITE);
                snackbar.addCallback(new CashSnackbarCallback(rakutenContainer));
                TextView tv = snackbar.getView().findViewById(R.id.snackbar_text);
                tv.setMaxLines(4);
                tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11.0f);
                tv = snackbar.getView().findViewById(R.id.snackbar_action);
                tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13.0f);
                tv.setTypeface(tv.getTypeface(), Typeface.BOLD);
                snackbar.setAction(R.string.rpcsdk_close, new CashSnackbarCloseListener(this, snackbar));
                snackbar.setActionTextColor(this.getResources().getColor(R.color.rpcsdk_white));
                snackbar.show();
            }
            final FragmentManager supportFragmentManager = this.getSupportFragmentManager();
            // Added only if no fragment is tagged yet, so a fragment restored after recreation is
            // kept and its page view is not tracked twice.
            if (supportFragmentManager.findFragmentByTag("barcode") == null) {
                final FragmentTransaction barcodeTransaction = supportFragmentManager.beginTransaction();
                barcodeTransaction.replace(R.id.frag_barcode, new BarcodeFragment(), "barcode");
                barcodeTransaction.commit();
                final HashMap<String, String> viewEventParams = new HashMap<String, String>();
                viewEventParams.put("pgn", "barcode");
                final jp.co.valvilio.sdtd.analytics.Analytics.Event pageView = new jp.co.valvilio.sdtd.analytics.Analytics.Event("rat.pv", viewEventParams);
                pageView.track();
            }
            this.setResult(Activity.RESULT_OK);
            return;
        }
        this.activityLauncher.launch(new Intent(this, RPCInitActivity.class));
    }

    @Override
    public final void showInitScreen() {
        this.findViewById(R.id.rpcsdk_main_activity).setVisibility(View.GONE);
        final FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
        // Blank fragments clear all three containers; commitAllowingStateLoss lets this run after
        // state was saved, where commit would throw.
        transaction.replace(R.id.frag_points, new Fragment());
        transaction.replace(R.id.rpcsdk_banner_container, new Fragment());
        transaction.replace(R.id.frag_barcode, new Fragment());
        transaction.commitAllowingStateLoss();
        this.activityLauncher.launch(new Intent(this, RPCInitActivity.class));
    }

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        // Set before any content exists so the barcode can't be captured in screenshots or shown
        // on non-secure displays.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);

        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.rpcsdk_activity_mycard);
        this.setFinishOnTouchOutside(false);
        this.findViewById(R.id.rpcsdk_main_activity).setOnClickListener(this);
        this.findViewById(R.id.rpcsdk_barcode_container).setOnClickListener(this);
        this.findViewById(R.id.rpcsdk_btn_main_close).setOnClickListener(this);

        // A null bundle means a fresh start rather than a recreation, so the launch event is
        // tracked once per real launch.
        if (savedInstanceState == null) {
            this.firstLaunch = true;
            final HashMap<String, String> properties = new HashMap<String, String>();
            properties.put("cp.target", "launch");
            final jp.co.valvilio.sdtd.analytics.Analytics.Event event = new jp.co.valvilio.sdtd.analytics.Analytics.Event("rat.click", properties);
            event.track();
        } else {
            this.firstLaunch = false;
        }
        this.activityLauncher = this.registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), this::onInitResult);
        this.findViewById(R.id.rpcsdk_main_activity).setVisibility(View.GONE);
        // A logged-in user gets a session refresh first and its callback takes over; otherwise
        // launchIfReady decides.
        if (LoginManager.INSTANCE.isLoggedIn()) {
            session.SessionRefresher.refresh(new SessionRefreshCallback(this));
            return;
        }
        launchIfReady(this);
    }



    private void applyBrightness(final boolean enable) {
        final WindowManager.LayoutParams layout = this.getWindow().getAttributes();
        // -1 falls back to the system brightness
        layout.screenBrightness = enable ? 1.0f : -1.0f;
        this.getWindow().setAttributes(layout);
        // The pending reset is removed first, so each enable restarts the full 20000 ms (20 s)
        // timer and each disable cancels it.
        this.handler.removeCallbacks(this.resetBrightnessTask);
        if (enable) {
            this.handler.postDelayed(this.resetBrightnessTask, 20000L);
        }
    }

    private final Runnable resetBrightnessTask = new Runnable() {
        public final void run() {
            // The flag is cleared along with the window, so the next tap in onClick boosts again
            // instead of dimming.
            RPCBarcodeActivity.this.brightnessBoosted = false;
            applyBrightness(false);
        }
    };

    private void refreshMainContent() {
        this.showMainContent();
    }

    @Override
    public final void enableBrightness() {
        this.brightnessBoosted = true;
        this.applyBrightness(true);
    }

    /**
     * The close button and a failed init both end here, so the RPCManager listener hears about the
     * close after the activity is marked finishing.
     */
    public final void finish() {
        super.finish();
        RPCManager.INSTANCE.getBarcodeListener().onBarcodeClosed();
    }

    public final void onClick(final View v) {
        final int id = v.getId();
        if (id == R.id.rpcsdk_main_activity || id == R.id.rpcsdk_barcode_container) {
            // Tapping toggles the boost: false becomes true, brightness goes to 1.0 and the 20 s
            // reset is scheduled; a second tap sets -1 and cancels it.
            this.applyBrightness(this.brightnessBoosted = !this.brightnessBoosted);
        }
        else if (id == R.id.rpcsdk_btn_main_close) {
            this.finish();
        }
    }

    @Override
    protected final void onDestroy() {
        super.onDestroy();
        this.activityLauncher.unregister();
    }

    @Override
    protected final void onStop() {
        super.onStop();
        // Passing null removes every pending callback, including the brightness reset, before
        // system brightness is restored.
        this.handler.removeCallbacksAndMessages(null);
        this.brightnessBoosted = false;
        this.applyBrightness(false);
    }

    @Override
    public final void onWindowFocusChanged(final boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Only losing focus resets brightness; regaining focus leaves it at the system level until
        // the next tap.
        if (!hasFocus) {
            this.brightnessBoosted = false;
            this.applyBrightness(false);
        }
    }

    /**
     * Shows content when logged in with a stored, unexpired session; otherwise it opens the init
     * screen only on a first launch, and a recreated activity stays hidden.
     */
    static void launchIfReady(final RPCBarcodeActivity rpcBarcodeActivity) {
        storage.SessionStore sessionStore = new storage.SessionStore(rpcBarcodeActivity);
        if (LoginManager.INSTANCE.isLoggedIn() && sessionStore.hasSession() && !sessionStore.isExpired()) {
            rpcBarcodeActivity.showMainContent();
            return;
        }
        if (rpcBarcodeActivity.firstLaunch) {
            rpcBarcodeActivity.activityLauncher.launch(new Intent(rpcBarcodeActivity, RPCInitActivity.class));
        }
    }
}
