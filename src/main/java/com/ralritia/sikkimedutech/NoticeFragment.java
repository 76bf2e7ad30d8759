package com.ralritia.sikkimedutech;

import android.net.Uri;

/**
 * Holds only the listener that HomeActivity and SchAdmHomeActivity implement; no notice fragment
 * is ever shown.
 */
public class NoticeFragment {

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
