/*
 * Shows the male, female and total teacher counts of one school, taken from the fragment's
 * arguments. onCreate copies the counts and school id; onCreateView fills the count views and
 * makes each count, its label and, for male and female, its icon open a search. startmale,
 * startfemale and starttotal each build a TEACHER search intent for DeptSearchListActivity that
 * differs only in the gender extra. Arguments must be set before creation, since newInstance sets
 * none.
 */
package com.ralritia.sikkimedutech;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

public class SchoolTeacherFragment extends Fragment {


    /**
     * Counts are kept as the strings received and displayed without parsing.
     */
    private String malecount;

    private String femalecount;
    private String totalcount;

    /**
     * Boxed so it can be passed on unchanged; getLong gives 0 for a missing key, while a missing
     * bundle leaves it null.
     */
    private Long schoolid;

    public SchoolTeacherFragment() {   }

    public static SchoolTeacherFragment newInstance(String param1, String param2) {
        SchoolTeacherFragment fragment = new SchoolTeacherFragment();

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {

            malecount = getArguments().getString("teachermalecount");
            femalecount=getArguments().getString("teacherfemalecount");
            totalcount=getArguments().getString("teachertotalcount");
            schoolid=getArguments().getLong("teacherschoolid");

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_school_teacher, container, false);
        TextView txtmalecount=(TextView) view.findViewById(R.id.txt_tch_malecount);
        TextView btnmaletext=(TextView)view.findViewById(R.id.txt_tch_male);
        TextView btnfemaletext=(TextView)view.findViewById(R.id.txt_tch_female);
        ImageView btnfemaleicon=(ImageView)view.findViewById(R.id.txt_tch_female_icon);
        ImageView btnmaleicon=(ImageView)view.findViewById(R.id.txt_tch_maleicon);
        TextView btntotaltext=(TextView)view.findViewById(R.id.txt_tch_total);
        TextView txtfemalecount=(TextView)view.findViewById(R.id.txt_tch_femalecount);

        // A null or empty male count is shown as "0"; for example "" becomes "0" and "12" stays
        // "12".
        if(malecount==null)
            txtmalecount.setText("0");
        else if(malecount.equals(""))
            txtmalecount.setText("0");
        else
            txtmalecount.setText(malecount);

        // The label, the icon and the count itself all lead to the same male search.
        btnmaletext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startmale();
            }
        });
        btnmaleicon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startmale();
            }
        });
        txtmalecount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startmale();
            }
        });

        // The female count gets the same fallback: null or "" is displayed as "0".
        if(femalecount==null)
            txtfemalecount.setText("0");
        else if(femalecount.equals(""))
            txtfemalecount.setText("0");
        else
            txtfemalecount.setText(femalecount);
        txtfemalecount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startfemale();
            }
        });

        btnfemaletext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startfemale();
            }
        });

        btnfemaleicon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startfemale();
            }
        });

        btntotaltext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                starttotal();
            }
        });
        TextView txttotalcount=(TextView) view.findViewById(R.id.txt_tch_totalcount);
        // The total has no fallback and is shown exactly as received.
        txttotalcount.setText(totalcount);
        txttotalcount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                starttotal();
            }
        });

        return view;
    }

    /**
     * Builds a TEACHER search for male teachers of this school, with no district, designation or
     * search term.
     */
    public void startmale(){
        Intent intent = new Intent(getContext(), DeptSearchListActivity.class);

        intent.putExtra("searchusertype", "TEACHER");
        intent.putExtra("districtid", 0);
        intent.putExtra("searchterm", "");
        intent.putExtra("direct", "f");
        intent.putExtra("gender", "Male");
        // Because schoolid is a Long object, this call resolves to the Serializable overload of
        // putExtra, so no unboxing happens here even if it is null.
        intent.putExtra("schoolid", schoolid);
        intent.putExtra("designation", "");
        // Starting from the fragment requires it to be attached to its host; the listeners only
        // exist while the view is shown.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
    /**
     * Identical to startmale apart from the gender value "Female".
     */
    public void startfemale(){
        Intent intent = new Intent(getContext(), DeptSearchListActivity.class);

        intent.putExtra("searchusertype", "TEACHER");
        intent.putExtra("districtid", 0);
        intent.putExtra("searchterm", "");
        intent.putExtra("direct", "f");
        intent.putExtra("gender", "Female");
        intent.putExtra("schoolid", schoolid);
        intent.putExtra("designation", "");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
    /**
     * Same search with an empty gender value, used by the total label and count.
     */
    public void starttotal(){
        Intent intent = new Intent(getContext(), DeptSearchListActivity.class);

        intent.putExtra("searchusertype", "TEACHER");
        intent.putExtra("districtid", 0);
        intent.putExtra("searchterm", "");
        intent.putExtra("direct", "f");
        intent.putExtra("gender", "");
        intent.putExtra("schoolid", schoolid);
        intent.putExtra("designation", "");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }


}
