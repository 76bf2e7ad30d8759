/*
 * Shows a lesson plan's study materials in a RecyclerView backed by TopicMaterialsAdapter, or
 * shows an empty-state prompt when there are none. onCreate reads the "materiallist" parcelable
 * list from the fragment arguments, and onCreateView chooses between the two views.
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

import com.ralritia.sikkimedutech.dataModels.LessonPlanModels.utblLessonPlanMaterial;

import java.util.ArrayList;

public class TopicMaterialFragment extends Fragment {

    private ArrayList<utblLessonPlanMaterial> materiallist;


    public TopicMaterialFragment() {
    }


    /**
     * Returns a fragment with no arguments, so a bundle holding "materiallist" has to be attached
     * before the fragment is created.
     */
    public static TopicMaterialFragment newInstance(String param1, String param2) {
        TopicMaterialFragment fragment = new TopicMaterialFragment();

        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, materiallist remains null, and the size() check in onCreateView
        // fails.
        if (getArguments() != null) {
            materiallist = getArguments().getParcelableArrayList("materiallist");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view= inflater.inflate(R.layout.fragment_topic_material, container, false);
        TextView emptyText=view.findViewById(R.id.txt_empty);
        RecyclerView listView = (RecyclerView)view.findViewById(R.id.list_view_tch_topics_m);

        // An empty list shows the prompt and hides the RecyclerView; a non-empty one does the
        // reverse.
        if(materiallist.size()==0){
            emptyText.setText("No Study Materials found. \nClick on Add to add materials");
            emptyText.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }else{
            listView.setVisibility(View.VISIBLE);
            emptyText.setVisibility(View.GONE);

            listView.removeAllViewsInLayout();
            // The adapter receives the host Activity, the filedownload_lessonplan view found in
            // this fragment's own layout, the context and the list.
            TopicMaterialsAdapter topicMaterialAdapter=new TopicMaterialsAdapter(getActivity(),view.findViewById(R.id.filedownload_lessonplan),getContext(),materiallist);
            listView.setLayoutManager(new LinearLayoutManager(getContext()));
            listView.setAdapter(topicMaterialAdapter);
            topicMaterialAdapter.notifyDataSetChanged();
        }

        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
}
