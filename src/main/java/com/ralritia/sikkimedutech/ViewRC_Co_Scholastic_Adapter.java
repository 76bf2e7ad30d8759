/*
 * A RecyclerView adapter that shows co-scholastic grades, one row per list element with its name
 * and first and second grades, and hides the third column on each item row. A null element in the
 * list is drawn as a loading row instead of a grade row, chosen in getItemViewType and inflated in
 * onCreateViewHolder. The constructor sets a vertical LinearLayoutManager on the RecyclerView it
 * is given. The loadMore listener and the isLoading flag are only stored by setLoadMore and reset
 * by setLoaded.
 */
package com.ralritia.sikkimedutech;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralritia.sikkimedutech.dataInterfaces.ILoadCommList;
import com.ralritia.sikkimedutech.dataModels.ReportCardModels.RCCoScholasticGrades;
import com.ralritia.sikkimedutech.helpers.DateTimeHelper;
import com.ralritia.sikkimedutech.helpers.PrefManager;

import java.util.List;

public class ViewRC_Co_Scholastic_Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type codes returned by getItemViewType and matched in onCreateViewHolder.
     */
    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;
    Activity activity;

    int lastVisibleItem, totalItemCount;
    /**
     * The caller's list is kept as the same object, and getItemCount reads its current size on
     * each call.
     */
    private List<RCCoScholasticGrades> commLists;
    private Context ccontext;

    ILoadCommList loadMore;
    boolean isLoading;
    String term;

    DateTimeHelper DateHelper;

    public ViewRC_Co_Scholastic_Adapter(Activity activity, RecyclerView recyclerView,
                                        List<RCCoScholasticGrades> commLists, Context context) {


        this.activity = activity;

        this.commLists = commLists;
        this.ccontext = context;
        this.term=term;
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(ccontext);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        // The adapter installs the vertical layout manager itself, so callers only need to pass
        // the RecyclerView.
        recyclerView.setLayoutManager(linearLayoutManager);
    }

    @Override
    public int getItemViewType(int position) {
        // Null elements act as placeholders that show a loading spinner row.
        return commLists.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_ITEM) {
            View view = LayoutInflater.from(activity).inflate(R.layout.list_item_scholastic_marks, parent, false);
            // Inflates the same row layout that ViewRC_Scholastic_Adapter uses for scholastic
            // marks.
            return new ItemViewHolder(view, activity, commLists);


        } else if (viewType == VIEW_TYPE_LOADING) {
            View view = LayoutInflater.from(activity).inflate(R.layout.item_loading, parent, false);
            return new loadingViewHolder(view);
        }
        // getItemViewType only yields the two types above, so this branch is not reached through
        // it.
        return null;
    }

    @Override
    public int getItemCount() {
        return commLists.size();
    }

    public void setLoadMore(ILoadCommList loadMore) {
        this.loadMore = loadMore;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Loading rows need no binding, since their spinner has no data.
        if (holder instanceof ItemViewHolder)
        {
            RCCoScholasticGrades cl = commLists.get(position);
            final ItemViewHolder itemViewHolder =  (ItemViewHolder) holder;
            PrefManager prefManager=new PrefManager(ccontext);

            itemViewHolder.subject.setText(cl.CoScholasticName);
        // A null grade is written as an empty string, so a recycled row does not keep the grade of
        // the item it showed before.
        if (cl.FirstGrade == null)
            itemViewHolder.term1.setText("");
        else
            itemViewHolder.term1.setText(String.valueOf(cl.FirstGrade));

        if (cl.SecondGrade == null)
            itemViewHolder.term2.setText("");
        else
            itemViewHolder.term2.setText(String.valueOf(cl.SecondGrade));

            // The third column is hidden on every co-scholastic row, which shows only two grades.
            itemViewHolder.overall.setVisibility(View.GONE);

        }
    }

    /**
     * Clears the isLoading flag; nothing else in this class reads or sets it.
     */
    public void setLoaded() {
        isLoading = false;
    }

    /**
     * Holds the four text views of a grade row, looked up once when the row is created.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {
        LinearLayout footer;
        Context ctx;
        Activity Activ;
        List<RCCoScholasticGrades> clList;
        TextView subject,term1,term2,overall;

        public ItemViewHolder(View itemView, Activity activ, List<RCCoScholasticGrades> clList) {
            super(itemView);
            this.Activ = activ;
            this.clList = clList;
            subject = (TextView) itemView.findViewById(R.id.scolastic_list_item_subject);
            term1 = (TextView) itemView.findViewById(R.id.scolastic_list_item_term1);
            term2 = (TextView) itemView.findViewById(R.id.scolastic_list_item_term2);
            overall = (TextView) itemView.findViewById(R.id.scolastic_list_item_overall);
        }

    }

    /**
     * Holder for the loading row inflated from item_loading.
     */
    class loadingViewHolder extends RecyclerView.ViewHolder {
        ProgressBar progressBar;

        public loadingViewHolder(View view) {
            super(view);
            progressBar = (ProgressBar) view.findViewById(R.id.progresBars);
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout footer;
        Context ctx;
        List<RCCoScholasticGrades> clList;
        TextView subject,term1,term2,overall;

        public ViewHolder(View itemView, Context ctx, List<RCCoScholasticGrades> clList) {
            super(itemView);
            this.ctx = ctx;
            this.clList = clList;
            subject = (TextView) itemView.findViewById(R.id.scolastic_list_item_subject);
            term1 = (TextView) itemView.findViewById(R.id.scolastic_list_item_term1);
            term2 = (TextView) itemView.findViewById(R.id.scolastic_list_item_term2);
            overall = (TextView) itemView.findViewById(R.id.scolastic_list_item_overall);

        }

    }
}
