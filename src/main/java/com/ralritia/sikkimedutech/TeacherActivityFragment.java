/*
 * Displays two counts, a feed count and a video count, taken from the fragment's arguments under
 * "feedcount" and "videocount"; if there are no arguments, both stay at 0.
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
 */
public class TeacherActivityFragment extends Fragment {
    private int feedcount;
    private int videocount;

    public TeacherActivityFragment() {
        // Required empty public constructor
    }

    /**
     * Ignores both parameters and sets no arguments, so both counts show 0 unless setArguments is
     * called before the fragment is created.
     */
    public static TeacherActivityFragment newInstance(String param1, String param2) {
        TeacherActivityFragment fragment = new TeacherActivityFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            // getInt returns 0 for a key absent from the Bundle.
            feedcount = getArguments().getInt("feedcount");
            videocount = getArguments().getInt("videocount");
        }
    }

    /**
     * The counts are converted with String.valueOf because setText with a bare int would be taken
     * as a string resource id.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_teacher_activities, container, false);
        ((TextView) view.findViewById(R.id.txt_tch_feedcount)).setText(String.valueOf(feedcount));
        ((TextView) view.findViewById(R.id.txt_tch_videocount)).setText(String.valueOf(videocount));
        return view;
    }


    @Override
    public void onDetach() {
        super.onDetach();
    }
}
