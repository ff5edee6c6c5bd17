/*
 * Fragment whose constructor layout lets the framework inflate the banner without view code.
 */
package jp.co.valvilio.pointpartner.partnersdk;

import androidx.fragment.app.Fragment;

/**
 * The banner area below the barcode.
 */
public class BannerFragment extends Fragment {

    public BannerFragment() {
        super(R.layout.rpcsdk_fragment_banner);
    }
}
