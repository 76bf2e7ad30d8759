/*
 * Shows a guardian's name, contact number and email in three text views. onCreate copies the
 * values from the arguments under "g_name", "g_contact" and "g_email". onCreateView then places
 * them in the inflated layout, so the arguments must be set before the fragment is created.
 */
package com.ralritia.sikkimedutech;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

public class GuardianInfoFragment extends Fragment {

    private String guardianName;
    private String guardianMobile;
    private String guardianEmail;

    public GuardianInfoFragment() {
        // Required empty public constructor
    }


    /**
     * Returns a fragment without arguments; param1 and param2 are not stored, so the three fields
     * stay null unless arguments are set afterwards.
     */
    public static GuardianInfoFragment newInstance(String param1, String param2) {
        GuardianInfoFragment fragment = new GuardianInfoFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments the fields are left null, and onCreateView passes those nulls to the
        // text views.
        if (getArguments() != null) {
            guardianName = getArguments().getString("g_name");
            guardianMobile = getArguments().getString("g_contact");
            guardianEmail = getArguments().getString("g_email");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_guardian_info, container, false);

        ((TextView)v.findViewById(R.id.txt_guardian_name)).setText(guardianName);
        ((TextView)v.findViewById(R.id.txt_guardian_contact)).setText(guardianMobile);
        ((TextView)v.findViewById(R.id.txt_guardian_email)).setText(guardianEmail);
        // The view returned here is the fragment's root; its text views are filled once and are
        // not updated later.
        return v;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
}
