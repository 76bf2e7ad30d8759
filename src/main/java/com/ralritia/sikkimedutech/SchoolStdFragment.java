/*
 * Shows student counts per class for one school in a vertical list, using data passed in the
 * fragment's arguments. onCreate copies the list, session id and session name out of the
 * arguments, and onCreateView puts the session id in a header and hands the list to
 * SchoolStudentsAdapter. Arguments must be set before the fragment is created, because newInstance
 * ignores its parameters and sets none.
 */
package com.ralritia.sikkimedutech;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralritia.sikkimedutech.dataModels.DeptModels.ClassStdCount;

import java.util.ArrayList;

public class SchoolStdFragment extends Fragment {

    private ArrayList<ClassStdCount> schoolstudentlist;
    private Long sessionid;
    private String sessionname;

    public SchoolStdFragment() {   }

    public static SchoolStdFragment newInstance(String param1, String param2) {
        SchoolStdFragment fragment = new SchoolStdFragment();

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {

            schoolstudentlist = getArguments().getParcelableArrayList("schoolstudentlist");
            // getLong yields 0 when the key is missing, but the field stays null when there is no
            // arguments bundle at all.
            sessionid=getArguments().getLong("sessionid");
            sessionname=getArguments().getString("sessionname");


        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,  Bundle savedInstanceState) {

        View view=inflater.inflate(R.layout.fragment_school_std, container, false);
        TextView txtsessionname=(TextView)view.findViewById(R.id.sessionid);

        // String.valueOf on the boxed Long shows "null" if no arguments were supplied, rather than
        // throwing.
        txtsessionname.setText(String.valueOf(sessionid));

        RecyclerView rv=view.findViewById((R.id.schoolstudentslist));
        // The adapter keeps this list reference as is, so the list must be present before the view
        // is built.
        SchoolStudentsAdapter rA = new SchoolStudentsAdapter(getContext(), schoolstudentlist);

        LinearLayoutManager layoutManager=new LinearLayoutManager(getContext());
        rv.setLayoutManager(layoutManager);


        rv.setAdapter(rA);

        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
}
