/*
 * Shows one student's personal details, read from the fragment's arguments. onCreate copies the
 * date of birth, the std_aadhar value, social status, the CWSN flag and email; onCreateView writes
 * them into text views. The date goes through DateTimeHelper before display, and the CWSN flag is
 * shown as "Yes" or "No".
 */
package com.ralritia.sikkimedutech;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ralritia.sikkimedutech.helpers.DateTimeHelper;

public class StdInfoFragment extends Fragment {


    private String stdDOB;
    private String stdAadhar;
    private String stdSocialStatus;
    /**
     * Boxed Boolean: getBoolean gives false for a missing key, but the field stays null without an
     * arguments bundle, and onCreateView unboxes it, so arguments must be set.
     */
    private Boolean stdCWSN;
    private String stdEmail;


    public StdInfoFragment() {   }

    public static StdInfoFragment newInstance(String param1, String param2) {
        StdInfoFragment fragment = new StdInfoFragment();

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {

            stdDOB = getArguments().getString("std_dob");
            stdAadhar = getArguments().getString("std_aadhar");
            stdSocialStatus=getArguments().getString("std_social_status");
            stdCWSN=getArguments().getBoolean("std_cwsn");
            stdEmail=getArguments().getString("std_email");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,  Bundle savedInstanceState) {

        View view=inflater.inflate(R.layout.fragment_std_info, container, false);

        ((TextView)view.findViewById(R.id.txt_std_dob)).setText(DateTimeHelper.getDateInDDMMMyyyy(stdDOB));
        ((TextView)view.findViewById(R.id.txt_std_aadhar)).setText(stdAadhar);
        ((TextView)view.findViewById(R.id.txt_std_social_status)).setText(stdSocialStatus);
        TextView cwsn=(TextView) view.findViewById(R.id.txt_std_cwsn);
        // A true flag shows "Yes"; false, including a key missing from the bundle, shows "No".
        if(stdCWSN)
            cwsn.setText("Yes");
        else

            cwsn.setText("No");
        ((TextView)view.findViewById(R.id.txt_std_email)).setText(stdEmail);
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
}
