/*
 * Shows a lesson plan's comments, passed in through the fragment arguments, as a vertical
 * RecyclerView list using TopicCommentAdapter, or shows an empty-state message when there are
 * none. onCreate reads the "commentlist" parcelable list from the arguments, and onCreateView
 * chooses between the list and the message.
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

import com.ralritia.sikkimedutech.dataModels.LessonPlanModels.LPCommentView;
import com.ralritia.sikkimedutech.helpers.PrefManager;

import java.util.ArrayList;

public class TopicCommentFragment extends Fragment
{

    private ArrayList<LPCommentView> commentlist;
    private Long topicid;
    private int totalUsers=0;
    private PrefManager prefManager;

    private View progressOverlay;

    public TopicCommentFragment() {
    }


    /**
     * Returns a fragment with no arguments, so the caller must attach a bundle holding
     * "commentlist" for onCreate to find the list.
     */
    public static TopicCommentFragment newInstance(String param1, String param2) {
        TopicCommentFragment fragment = new TopicCommentFragment();

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // With no arguments, commentlist stays null, and onCreateView then calls size() on it, so
        // arguments are required before the view is created.
        if (getArguments() != null) {
            commentlist = getArguments().getParcelableArrayList("commentlist");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.fragment_topic_comment, container, false);
        progressOverlay = rootView.findViewById(R.id.progress_overlay);

        prefManager=new PrefManager(getContext());

        RecyclerView listView = (RecyclerView) rootView.findViewById(R.id.list_view_topic_comments);
        TextView emptyText=rootView.findViewById(R.id.txt_empty);

        // An empty list hides the RecyclerView and shows the prompt; otherwise the reverse
        // happens, so exactly one of the two is visible.
        if(commentlist.size()==0){
            emptyText.setText("No Comments found. \nClick on Add to add comments");
            emptyText.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }else{
            listView.setVisibility(View.VISIBLE);
            emptyText.setVisibility(View.GONE);

            listView.removeAllViewsInLayout();
            // getContext() here is the host Activity. The adapter's delete path casts this context
            // to Activity to finish it.
            TopicCommentAdapter topicCommentAdapter=new TopicCommentAdapter(getContext(),commentlist);
            listView.setLayoutManager(new LinearLayoutManager(getContext()));
            listView.setAdapter(topicCommentAdapter);
            topicCommentAdapter.notifyDataSetChanged();
        }

        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
}
