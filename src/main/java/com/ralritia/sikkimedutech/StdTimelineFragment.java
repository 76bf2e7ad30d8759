/*
 * Inflates a list whose rows TimelineAdapter builds from the timeline list in the fragment's
 * arguments; an empty list shows the txt_empty view instead.
 */
package com.ralritia.sikkimedutech;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.ralritia.sikkimedutech.dataModels.StudentModels.StudentTimelineView;

import java.util.ArrayList;

/**
 * A student's timeline (classes, awards, activities), passed in the "array_timeline" argument.
 */
public class StdTimelineFragment extends Fragment {

    /**
     * Kept public and argument-free so the system can recreate the fragment; its data travels in
     * the arguments bundle.
     */
    public StdTimelineFragment() {   }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_std_timeline, container, false);
        // getArguments() returns null for a fragment created without a bundle, so callers must set
        // arguments holding this key before it is shown.
        ArrayList<StudentTimelineView> timeline = getArguments().getParcelableArrayList("array_timeline");
        ListView listView = view.findViewById(R.id.list_timeline);
        listView.setEmptyView(view.findViewById(R.id.txt_empty));
        listView.setAdapter(new TimelineAdapter(getContext(), timeline));
        return view;
    }
}
