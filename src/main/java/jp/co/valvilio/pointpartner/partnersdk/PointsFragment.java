/*
 * Fragment that checks the session each time it resumes.
 */
package jp.co.valvilio.pointpartner.partnersdk;

import androidx.fragment.app.Fragment;

import storage.SessionStore;

/**
 * Shows the points. Without a ready session it asks the host for the init screen.
 */
public class PointsFragment extends Fragment {

    /** Implemented by the host activity. */
    public interface Callback {
        void showInitScreen();
    }

    public PointsFragment() {
        super(R.layout.rpcsdk_fragment_points);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Checking in onResume repeats the check after the init screen returns; a host activity
        // without Callback makes the cast throw.
        if (!new SessionStore(requireContext()).isReady()) {
            ((Callback) requireActivity()).showInitScreen();
        }
    }
}
