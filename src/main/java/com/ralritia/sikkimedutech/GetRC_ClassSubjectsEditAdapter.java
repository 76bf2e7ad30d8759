/*
 * Shows scholastic marks for editing, one row per ScholasticViewIfOptional, and writes each
 * entry's subject name, ID, optional flag and three mark values into its row. The constructor
 * builds a "Full Marks" header whose three mark values are copied from the first entry's full-mark
 * fields. It inserts that header at index 0 of the caller's list and sets a vertical
 * LinearLayoutManager on the RecyclerView. Null entries are drawn as loading rows. Because the
 * list is shared with the caller, the header insert changes the caller's list as well.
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
import com.ralritia.sikkimedutech.dataModels.ReportCardModels.ScholasticViewIfOptional;
import com.ralritia.sikkimedutech.helpers.DateTimeHelper;
import com.ralritia.sikkimedutech.helpers.PrefManager;

import java.util.List;

public class GetRC_ClassSubjectsEditAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    DateTimeHelper DateHelper;

    /**
     * Only setLoaded writes this flag, and it sets it to false.
     */
    boolean isLoading;


    Activity activity;
    int lastVisibleItem,totalItemCount;
    /**
     * This is the caller's own list, not a copy, so it contains the header entry once the
     * constructor returns.
     */
    private List<ScholasticViewIfOptional> commLists;
    private Context ccontext;

    ILoadCommList loadMore;
    /**
     * getItemViewType returns these values and onCreateViewHolder checks them; 1 stands for a null
     * list entry.
     */
    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;


    /**
     * The list must be non-empty and must support insertion. commLists.get(0) is read before the
     * insert, so an empty list throws IndexOutOfBoundsException, and a null first entry throws
     * NullPointerException.
     */
    public GetRC_ClassSubjectsEditAdapter(Activity activity1, RecyclerView rv, List<ScholasticViewIfOptional> commLists, Context cont) {
        this.activity = activity1;
        this.commLists = commLists;
        this.ccontext = cont;

        // Header row carrying the full marks taken from the first entry
        ScholasticViewIfOptional comms = new ScholasticViewIfOptional();
        comms.SubjectName = "Full Marks";
        comms.SchSubjectID = (long) 0;
        // The header takes its full marks from the first entry only. For example, if that entry
        // has FA1FullMarks 20, the header row shows 20 in the FA1 column.
        comms.FA1StdMarks=commLists.get(0).FA1FullMarks;
        comms.FA2StdMarks=commLists.get(0).FA2FullMarks;
        comms.SA1StdMarks=commLists.get(0).SA1FullMarks;
        // After the insert the header is at position 0 and the former first entry is at position
        // 1, so every adapter position is one more than the entry's original index.
        this.commLists.add(0, comms);
        // The adapter sets the layout manager itself, but the caller still has to attach it to the
        // RecyclerView as the adapter.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(ccontext);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv.setLayoutManager(linearLayoutManager);


    }



    @Override
    public int getItemViewType(int position) {
        // A null entry gets the loading view type; any non-null entry, including the header, gets
        // the item type.
        return commLists.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_ITEM)
        {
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
        // The count includes the inserted header entry.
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
            ScholasticViewIfOptional comms = commLists.get(position);
            ItemViewHolder itemViewHolder = (ItemViewHolder) holder;

            new PrefManager(ccontext);



            itemViewHolder.subject.setText(comms.SubjectName);
            itemViewHolder.subjectid.setText(String.valueOf(comms.SchSubjectID));
            // Marks are written as text with String.valueOf. The header row shows the copied full
            // marks in these same three fields, and every other row shows its own entry's values.
            itemViewHolder.fa1marks.setText(String.valueOf(comms.FA1StdMarks));
            itemViewHolder.fa2marks.setText(String.valueOf(comms.FA2StdMarks));
            itemViewHolder.sa1marks.setText(String.valueOf(comms.SA1StdMarks));
            // An optional subject is marked by the text "t" and any other subject by an empty
            // string, so a reader of the row can tell optional subjects by that text.
            if(comms.ifoptional) {
                itemViewHolder.ifoptional.setText("t");
            } else {
                itemViewHolder.ifoptional.setText("");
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
     * The row's views are looked up once, when the holder is created, so that binding only has to
     * set text on them.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {
        EditText fa1marks,fa2marks,sa1marks,subjectid,ifoptional;

        TextView subject;
        Context ctx;
        Activity Activ;
        List<ScholasticViewIfOptional> clList;
        public ItemViewHolder(View itemView, Activity Activity1, List<ScholasticViewIfOptional> commLists) {
            super(itemView);
            this.Activ = Activity1;
            this.clList = commLists;
            subject = (TextView) itemView.findViewById(R.id.RC_fill_scholastic_subjects);
            fa1marks = (EditText) itemView.findViewById(R.id.RC_fill_scholastic_FA1marks);
            fa2marks = (EditText) itemView.findViewById(R.id.RC_fill_scholastic_subjects_FA2marks);
            sa1marks = (EditText) itemView.findViewById(R.id.RC_fill_scholastic_subjects_SA1marks);
            subjectid = (EditText) itemView.findViewById(R.id.RC_fill_scholastic_subjectID);
            ifoptional = (EditText) itemView.findViewById(R.id.RC_fill_scholastic_IsVernacular);

        }


    }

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
        EditText fa1marks,fa2marks,sa1marks,subjectid,ifoptional;

        List<ScholasticViewIfOptional> clList;
        public ViewHolder(View itemView, Context ctx, List<ScholasticViewIfOptional> commLists) {
            super(itemView);
            this.ctx = ctx;
            this.clList = commLists;
            subject = (TextView) itemView.findViewById(R.id.RC_fill_scholastic_subjects);
            fa1marks = (EditText) itemView.findViewById(R.id.RC_fill_scholastic_FA1marks);
            fa2marks = (EditText) itemView.findViewById(R.id.RC_fill_scholastic_subjects_FA2marks);
            sa1marks = (EditText) itemView.findViewById(R.id.RC_fill_scholastic_subjects_SA1marks);
            subjectid = (EditText) itemView.findViewById(R.id.RC_fill_scholastic_subjectID);
            ifoptional = (EditText) itemView.findViewById(R.id.RC_fill_scholastic_IsVernacular);

        }


    }



}
