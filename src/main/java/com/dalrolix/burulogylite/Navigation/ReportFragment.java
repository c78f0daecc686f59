package com.dalrolix.burulogylite.Navigation;

import android.net.Uri;
import android.support.v4.app.Fragment;

/**
 * Reports tab: only its interaction listener, which MainActivity implements, is used.
 */
public class ReportFragment extends Fragment {

    /**
     * MainActivity implements this for the tab.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
