/*
 * Lists co-scholastic entries, one row per CoScholasticView, with type and area shown as text and
 * grade and remarks in editable fields. Unlike the subject adapters, it adds no header entry: the
 * caller's list is shown as given. The constructor only stores its arguments and sets a vertical
 * LinearLayoutManager on the RecyclerView. A null entry is drawn as a loading row with a progress
 * bar, and every other entry is bound field by field in onBindViewHolder.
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
import com.ralritia.sikkimedutech.dataModels.ReportCardModels.CoScholasticView;
import com.ralritia.sikkimedutech.helpers.DateTimeHelper;
import com.ralritia.sikkimedutech.helpers.PrefManager;

import java.util.List;

public class GetRC_CoScholastic_Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    DateTimeHelper DateHelper;

    /**
     * Only setLoaded writes this flag, and it sets it to false.
     */
    boolean isLoading;


    Activity activity;
    int lastVisibleItem,totalItemCount;
    /**
     * This is the caller's list, shared rather than copied, so the caller's changes appear here
     * once the adapter is notified of them.
     */
    private List<CoScholasticView> commLists;
    private Context ccontext;

    ILoadCommList loadMore;
    /**
     * getItemViewType returns these values and onCreateViewHolder checks them; 1 stands for a null
     * list entry.
     */
    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;


    /**
     * No header is inserted, so adapter position n is list index n, and an empty list shows no
     * rows at all.
     */
    public GetRC_CoScholastic_Adapter(Activity activity1, RecyclerView rv, List<CoScholasticView> commLists, Context cont) {
        this.activity = activity1;
        this.commLists = commLists;
        this.ccontext = cont;
        // The adapter sets the layout manager itself, but the caller still has to attach it to the
        // RecyclerView as the adapter.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(ccontext);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv.setLayoutManager(linearLayoutManager);


    }



    @Override
    public int getItemViewType(int position) {
        // Appending null to the list and notifying the adapter therefore shows a progress bar at
        // that position.
        return commLists.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_ITEM)
        {
            View v = LayoutInflater.from(activity).inflate(R.layout.list_item_fill_co_scholastic_details, parent, false);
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
        // The count includes any null loading entries.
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
            CoScholasticView comms = commLists.get(position);
            ItemViewHolder itemViewHolder = (ItemViewHolder) holder;

            new PrefManager(ccontext);


            // The type is passed to setText directly, while the area, grade and remarks go through
            // String.valueOf first.
            itemViewHolder.type.setText(comms.CoScholasticType);
            itemViewHolder.area.setText(String.valueOf(comms.CoScholasticName));
            // Going through String.valueOf means a null grade or remark is shown as the literal
            // text "null", not as an empty field.
            itemViewHolder.grade.setText(String.valueOf(comms.Grade));
            itemViewHolder.remarks.setText(String.valueOf(comms.Remarks));

        }
    }



    /**
     * This only resets isLoading. It neither changes the list nor notifies the adapter.
     */
    public void setLoaded() {
        isLoading=false;
    }


    /**
     * Type and area are plain text views, while grade and remarks are EditText fields the user can
     * change. All four are looked up once, when the holder is created.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView type,area;
        EditText grade,remarks;
        Context ctx;
        Activity Activ;
        List<CoScholasticView> clList;
        public ItemViewHolder(View itemView, Activity Activity1, List<CoScholasticView> commLists) {
            super(itemView);
            this.Activ = Activity1;
            this.clList = commLists;
            type = (TextView) itemView.findViewById(R.id.RC_fill_co_scholastic_type);
            area = (TextView) itemView.findViewById(R.id.RC_fill_co_scholastic_Area);
            grade = (EditText) itemView.findViewById(R.id.RC_fill_co_scholastic_Grade);
            remarks = (EditText) itemView.findViewById(R.id.RC_fill_co_scholastic_Remarks);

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
     * Looks up the same four views as ItemViewHolder but takes a Context instead of an Activity.
     * onCreateViewHolder creates ItemViewHolder, not this type.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        Context ctx;

        TextView type,area;
        EditText grade,remarks;

        List<CoScholasticView> clList;
        public ViewHolder(View itemView, Context ctx, List<CoScholasticView> commLists) {
            super(itemView);
            this.ctx = ctx;
            this.clList = commLists;
            type = (TextView) itemView.findViewById(R.id.RC_fill_co_scholastic_type);
            area = (TextView) itemView.findViewById(R.id.RC_fill_co_scholastic_Area);
            grade = (EditText) itemView.findViewById(R.id.RC_fill_co_scholastic_Grade);
            remarks = (EditText) itemView.findViewById(R.id.RC_fill_co_scholastic_Remarks);

        }


    }



}
