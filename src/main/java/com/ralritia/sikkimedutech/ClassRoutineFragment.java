package com.ralritia.sikkimedutech;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.ralritia.sikkimedutech.dataModels.ClassRoutineModels.RoutineAppView;

import java.util.ArrayList;

/**
 * One day's periods of the class routine, passed in the "routine_array" argument.
 */
public class ClassRoutineFragment extends Fragment {

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    public ClassRoutineFragment() {   }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_class_routine, container, false);
        ArrayList<RoutineAppView> routine = getArguments().getParcelableArrayList("routine_array");
        ListView listView = view.findViewById(R.id.list_routine);
        listView.setEmptyView(view.findViewById(R.id.txt_empty));
        listView.setAdapter(new RoutineAdapter(getContext(), routine));
        return view;
    }
}
