/*
 * Displays a school's email, contact number and address in three TextViews. onCreate reads the
 * values from the argument bundle under the keys "schoolemail", "schoolcontactno" and
 * "schooladdress", and onCreateView puts them into the inflated layout. newInstance does not set a
 * bundle, so the values only appear when the caller supplies arguments under these keys.
 */
package com.ralritia.sikkimedutech;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link SchoolContactinfoFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class SchoolContactinfoFragment extends Fragment {

    /**
     * These stay null when the fragment has no arguments.
     */
    private String schoolemail,schoolcontactno,schooladdress;


    public SchoolContactinfoFragment() {
        // Required empty public constructor
    }

    /**
     * Both parameters are ignored and no arguments are set on the new fragment.
     */
    public static SchoolContactinfoFragment newInstance(String param1, String param2) {
        SchoolContactinfoFragment fragment=new SchoolContactinfoFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read in onCreate, which runs before onCreateView, so the fields are ready when the views
        // are filled.
        if (getArguments()!=null){
            schoolemail=getArguments().getString("schoolemail");
            schoolcontactno=getArguments().getString("schoolcontactno");
            schooladdress=getArguments().getString("schooladdress");
        }
    }

    /*
    Inflate the layout for this fragment
     */
    @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view= inflater.inflate(R.layout.fragment_school_contactinfo, container, false);
        TextView email=(TextView)view.findViewById(R.id.txt_school_email);
        TextView contact=(TextView)view.findViewById(R.id.txt_school_contact);
        TextView address=(TextView)view.findViewById(R.id.txt_school_address);
        email.setText(schoolemail);
        contact.setText(schoolcontactno);
        address.setText(schooladdress);

        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

}
