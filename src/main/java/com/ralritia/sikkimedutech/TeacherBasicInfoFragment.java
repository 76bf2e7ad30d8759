/*
 * Shows a teacher's basic employment details, read as strings from the fragment's arguments in
 * onCreate and written into the layout's text views in onCreateView. Code, employment type,
 * contact number and email are shown exactly as given. The joining and leaving dates go through
 * DateTimeHelper.getDateInDDMMMyyyy unless they are empty strings, which are shown as empty text.
 */
package com.ralritia.sikkimedutech;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ralritia.sikkimedutech.helpers.DateTimeHelper;

/**
 * A simple {@link Fragment} subclass.
 */
public class TeacherBasicInfoFragment extends Fragment {

    private String f_employeecode;
    private String f_employmenttype;
    private String f_doj;
    private String f_dol;
    private String f_contactno;
    private String f_email;
    public TeacherBasicInfoFragment() {
        // Required empty public constructor
    }


    /**
     * Ignores both parameters and sets no arguments; callers must supply a Bundle with the f_ keys
     * through setArguments instead.
     */
    public static TeacherBasicInfoFragment newInstance(String param1, String param2) {
        TeacherBasicInfoFragment fragment = new TeacherBasicInfoFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Any key missing from the Bundle leaves its field null.
        if (getArguments() != null) {
            f_employeecode  = getArguments().getString("f_employeecode");
            f_contactno     = getArguments().getString("f_contactno");
            f_email         = getArguments().getString("f_email");
            f_employmenttype= getArguments().getString("f_employmenttype");
            f_doj           = getArguments().getString("f_doj");
            f_dol           = getArguments().getString("f_dol");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_teacher_basicinfo, container, false);

        ((TextView) view.findViewById(R.id.txt_tch_employeecode)).setText(f_employeecode);
        ((TextView) view.findViewById(R.id.txt_tch_employmenttype)).setText(f_employmenttype);
        ((TextView) view.findViewById(R.id.txt_tch_contactnumber)).setText(f_contactno);
        ((TextView) view.findViewById(R.id.txt_tch_email)).setText(f_email);

        TextView tDoj = view.findViewById(R.id.txt_tch_dateofjoining);
        // An empty date is shown as empty text instead of being handed to the date helper; any
        // other value is reformatted by it.
        if(f_doj.equals("")) {
            tDoj.setText(f_doj);
        }
        else
        {
            tDoj.setText(DateTimeHelper.getDateInDDMMMyyyy(f_doj));
        }

        TextView tDol = view.findViewById(R.id.txt_tch_dateofleaving);
        // The leaving date follows the same rule as the joining date above.
        if(f_dol.equals("")) {
            tDol.setText(f_dol);
        }
        else
        {
            tDol.setText(DateTimeHelper.getDateInDDMMMyyyy(f_dol));
        }

        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

}
