/*
 * Shows one row per ClassSubjectsIfOptional entry for scholastic report-card marks, in a vertical
 * list. The constructor inserts a "Full Marks" header entry at index 0 of the caller's own list
 * and sets a vertical LinearLayoutManager on the given RecyclerView, so the caller's list grows by
 * one and every later entry moves down one position. A null entry is drawn as a loading row with a
 * progress bar. Every other entry gets the scholastic layout, and binding writes its subject name,
 * subject ID and optional flag into the row.
 */
package com.ralritia.sikkimedutech;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralritia.sikkimedutech.dataInterfaces.ILoadCommList;
import com.ralritia.sikkimedutech.dataModels.ReportCardModels.ClassSubjectsIfOptional;
import com.ralritia.sikkimedutech.helpers.DateTimeHelper;
import com.ralritia.sikkimedutech.helpers.PrefManager;

import java.util.List;

public class GetRC_ClassSubjectsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    DateTimeHelper DateHelper;

    /**
     * Only setLoaded writes this flag, and it sets it to false.
     */
    boolean isLoading;


    Activity activity;
    int lastVisibleItem,totalItemCount;
    /**
     * This is the list object the caller passed in. The header insert made by the constructor is
     * visible to the caller, and changes the caller makes later show up here once the adapter is
     * notified of them.
     */
    private List<ClassSubjectsIfOptional> commLists;
    private Context ccontext;

    ILoadCommList loadMore;
    /**
     * getItemViewType returns these values and onCreateViewHolder checks them; 1 stands for a null
     * list entry.
     */
    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;


    /**
     * The list must support insertion, because add(0, ...) is called on it. An empty list is
     * accepted and yields a single header row.
     */
    public GetRC_ClassSubjectsAdapter(Activity activity1, RecyclerView rv, List<ClassSubjectsIfOptional> commLists, Context cont) {
        this.activity = activity1;
        this.commLists = commLists;
        this.ccontext = cont;

        // Header row showing the full marks
        ClassSubjectsIfOptional comms = new ClassSubjectsIfOptional();
        // The header has subject ID 0, which binding shows as the text "0" in the subject ID
        // field.
        comms.SubjectName = "Full Marks";
        comms.SchSubjectID = (long) 0;
        // Inserting at index 0 shifts every entry down one: a subject at list index 2 before
        // construction is shown at adapter position 3.
        this.commLists.add(0, comms);
        // The adapter sets the RecyclerView's layout manager itself but does not attach itself to
        // the RecyclerView, so the caller still has to set it as the adapter.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(ccontext);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv.setLayoutManager(linearLayoutManager);


    }



    @Override
    public int getItemViewType(int position) {
        // Appending null to the list and notifying the adapter therefore shows a progress bar at
        // the end of the list.
        return commLists.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_ITEM)
        {
            // Item rows use the scholastic fill layout, and their holder is given the activity and
            // the shared list.
            View v = LayoutInflater.from(activity).inflate(R.layout.list_item_rc_fill_scholastic, parent, false);
            return new ItemViewHolder(v,activity,commLists);
        }
        else if (viewType==VIEW_TYPE_LOADING)
        {
            View v = LayoutInflater.from(activity).inflate(R.layout.item_loading, parent, false);
            return new loadingViewHolder(v);
        }
        // This is reached only for a view type other than 0 or 1, and getItemViewType never
        // returns one.
        return null;
    }



    @Override
    public int getItemCount()
    {
        // The count includes the header entry and any null loading entries.
        return commLists.size();
        // Return the size of your dataset (invoked by the layout manager)
    }

    public void setLoadMore(ILoadCommList lMore) {
        this.loadMore = lMore;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Loading holders have nothing to bind, so only item holders are filled in.
        if (holder instanceof ItemViewHolder) {
            ClassSubjectsIfOptional comms = commLists.get(position);
            ItemViewHolder itemViewHolder = (ItemViewHolder) holder;

            new PrefManager(ccontext);



            itemViewHolder.subject.setText(comms.SubjectName);
            itemViewHolder.subjectid.setText(String.valueOf(comms.SchSubjectID));
            // An optional subject is marked by the text "t" and any other subject by an empty
            // string, so a reader of the row can tell optional subjects by that text.
            if(comms.ifoptional) {
                itemViewHolder.isoptional.setText("t");
            } else {
                itemViewHolder.isoptional.setText("");
            }

        }
    }



    /**
     * This only resets isLoading. It neither changes the list nor notifies the adapter.
     */
    public void setLoaded() {
        isLoading=false;
    }


    /**
     * The row's views are looked up once, when the holder is created, so binding only has to set
     * text. The three mark fields are looked up here, but onBindViewHolder does not write them.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {
        EditText fa1marks,fa2marks,sa1marks,subjectid,isoptional;

        TextView subject;
        Context ctx;
        Activity Activ;
        List<ClassSubjectsIfOptional> clList;
        public ItemViewHolder(View itemView, Activity Activity1, List<ClassSubjectsIfOptional> commLists) {
            super(itemView);
            this.Activ = Activity1;
            this.clList = commLists;
            subject = (TextView) itemView.findViewById(R.id.RC_fill_scholastic_subjects);
            fa1marks = (EditText) itemView.findViewById(R.id.RC_fill_scholastic_FA1marks);
            fa2marks = (EditText) itemView.findViewById(R.id.RC_fill_scholastic_subjects_FA2marks);
            sa1marks = (EditText) itemView.findViewById(R.id.RC_fill_scholastic_subjects_SA1marks);
            subjectid = (EditText) itemView.findViewById(R.id.RC_fill_scholastic_subjectID);
            isoptional = (EditText) itemView.findViewById(R.id.RC_fill_scholastic_IsVernacular);

        }


    }

    /**
     * Holds the progress bar shown in place of a null list entry.
     */
    class loadingViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public loadingViewHolder(View itemView) {
            super(itemView);
            progressBar = (ProgressBar) itemView.findViewById(R.id.progresBars);
        }
    }

    /**
     * Looks up the same views as ItemViewHolder but takes a Context instead of an Activity.
     * onCreateViewHolder creates ItemViewHolder, not this type.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        Context ctx;
        TextView subject;
        EditText fa1marks,fa2marks,sa1marks,subjectid,isoptional;

        List<ClassSubjectsIfOptional> clList;
        public ViewHolder(View itemView, Context ctx, List<ClassSubjectsIfOptional> commLists) {
            super(itemView);
            this.ctx = ctx;
            this.clList = commLists;
            subject = (TextView) itemView.findViewById(R.id.RC_fill_scholastic_subjects);
            fa1marks = (EditText) itemView.findViewById(R.id.RC_fill_scholastic_FA1marks);
            fa2marks = (EditText) itemView.findViewById(R.id.RC_fill_scholastic_subjects_FA2marks);
            sa1marks = (EditText) itemView.findViewById(R.id.RC_fill_scholastic_subjects_SA1marks);
            subjectid = (EditText) itemView.findViewById(R.id.RC_fill_scholastic_subjectID);
            isoptional = (EditText) itemView.findViewById(R.id.RC_fill_scholastic_IsVernacular);

        }


    }



}
