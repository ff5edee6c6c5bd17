/*
 * Fragment showing the barcode layout; taps go to the host's brightness callback.
 */
package jp.co.valvilio.pointpartner.partnersdk;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * Shows the barcode. A tap on it asks the host to boost the screen brightness.
 */
public class BarcodeFragment extends Fragment {

    /** Implemented by the host activity. */
    public interface Callback {
        void enableBrightness();
    }

    public BarcodeFragment() {
        super(R.layout.rpcsdk_fragment_barcode);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The listener sits on the root view, so a tap anywhere on the fragment counts. A host
        // activity that does not implement Callback makes the tap throw ClassCastException.
        view.setOnClickListener(v -> ((Callback) requireActivity()).enableBrightness());
    }
}
