/*
 * Lists co-scholastic areas, one row per CoScholasticView, shown in a vertical LinearLayoutManager
 * that the constructor sets on the RecyclerView. The caller's list is shown as given, with no
 * header entry. Each bind writes the entry's type, area, grade, remarks, ID and code into the row,
 * and then sets the row's four main views and its container to visible. A null entry is drawn as a
 * loading row with a progress bar.
 */
package com.ralritia.sikkimedutech;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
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

public class GetRC_CoScholastic_Areas_Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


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
    public GetRC_CoScholastic_Areas_Adapter(Activity activity1, RecyclerView rv, List<CoScholasticView> commLists, Context cont) {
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
        // A null entry gets the loading view type, and any other entry gets the item type.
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


            itemViewHolder.type.setText(comms.CoScholasticType);
            itemViewHolder.area.setText(String.valueOf(comms.CoScholasticName));
            // Grade and remarks are passed to setText directly, without String.valueOf, so a null
            // value is never turned into the text "null" here.
            itemViewHolder.grade.setText(comms.Grade);
            itemViewHolder.remarks.setText(comms.Remarks);
            // The ID is written as text into the row, which keeps it with the entry's other shown
            // values.
            itemViewHolder.coscholasticid.setText(String.valueOf(comms.CoScholasticID));
            // A null code is written as an empty string, so a reused holder does not keep the
            // previous entry's code.
            if(comms.RCCoScholasticCode==null)
            {
                itemViewHolder.coscholasticcode.setText("");
            }
            else
            {
                itemViewHolder.coscholasticcode.setText(comms.RCCoScholasticCode);
            }

            // Setting these five views visible on every bind means a reused holder always starts
            // out shown, whatever visibility an earlier row or the inflated layout left it with.
            itemViewHolder.area.setVisibility(View.VISIBLE);
            itemViewHolder.type.setVisibility(View.VISIBLE);
            itemViewHolder.grade.setVisibility(View.VISIBLE);
            itemViewHolder.remarks.setVisibility(View.VISIBLE);
            itemViewHolder.LL.setVisibility(View.VISIBLE);

        }
    }



    /**
     * This only resets isLoading. It neither changes the list nor notifies the adapter.
     */
    public void setLoaded() {
        isLoading=false;
    }


    /**
     * Besides type, area, grade and remarks, this holder keeps the ID and code text views and the
     * row container LL, which onBindViewHolder sets visible.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView type,area,coscholasticid,coscholasticcode;
        EditText grade,remarks;
        Context ctx;
        Activity Activ;
        List<CoScholasticView> clList;
        LinearLayout LL;
        public ItemViewHolder(View itemView, Activity Activity1, List<CoScholasticView> commLists) {
            super(itemView);
            this.Activ = Activity1;
            this.clList = commLists;
            type = (TextView) itemView.findViewById(R.id.RC_fill_co_scholastic_type);
            area = (TextView) itemView.findViewById(R.id.RC_fill_co_scholastic_Area);
            coscholasticid = (TextView) itemView.findViewById(R.id.RC_fill_co_scholastic_id);
            coscholasticcode = (TextView) itemView.findViewById(R.id.RC_fill_co_scholastic_code);
            grade = (EditText) itemView.findViewById(R.id.RC_fill_co_scholastic_Grade);
            remarks = (EditText) itemView.findViewById(R.id.RC_fill_co_scholastic_Remarks);
            LL=(LinearLayout) itemView.findViewById(R.id.FL_fill_co_scholastic);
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

        TextView type,area,coscholasticid,coscholasticcode;
        EditText grade,remarks;
        LinearLayout LL;

        List<CoScholasticView> clList;
        public ViewHolder(View itemView, Context ctx, List<CoScholasticView> commLists) {
            super(itemView);
            this.ctx = ctx;
            this.clList = commLists;
            type = (TextView) itemView.findViewById(R.id.RC_fill_co_scholastic_type);
            area = (TextView) itemView.findViewById(R.id.RC_fill_co_scholastic_Area);
            grade = (EditText) itemView.findViewById(R.id.RC_fill_co_scholastic_Grade);
            remarks = (EditText) itemView.findViewById(R.id.RC_fill_co_scholastic_Remarks);
            LL=(LinearLayout) itemView.findViewById(R.id.FL_fill_co_scholastic);
            coscholasticid = (TextView) itemView.findViewById(R.id.RC_fill_co_scholastic_id);
            coscholasticcode = (TextView) itemView.findViewById(R.id.RC_fill_co_scholastic_code);

        }


    }



}
