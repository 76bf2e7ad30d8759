/*
 * A RecyclerView adapter that shows scholastic marks, one row per subject, with three columns
 * chosen by the term string passed to the constructor. "First" shows FA1, FA2 and SA1 marks;
 * "Second" shows FA3, FA4 and SA2; "Final" shows the first, second and total marks; "Grade" shows
 * a formatted percentage and the grade and hides the third column. A null element in the list is
 * drawn as a loading row instead. The constructor sets a vertical LinearLayoutManager on the given
 * RecyclerView, and setLoadMore and setLoaded only store or reset state.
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
import com.ralritia.sikkimedutech.dataModels.ReportCardModels.RCTermMarks;
import com.ralritia.sikkimedutech.helpers.DateTimeHelper;
import com.ralritia.sikkimedutech.helpers.PrefManager;

import java.text.DecimalFormat;
import java.util.List;

public class ViewRC_Scholastic_Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;
    Activity activity;

    int lastVisibleItem, totalItemCount;
    private List<RCTermMarks> commLists;
    private Context ccontext;

    ILoadCommList loadMore;
    boolean isLoading;
    /**
     * Read by onBindViewHolder through term.equals, so it must be non-null. A value other than the
     * four handled names leaves every column of a row unset.
     */
    String term;

    DateTimeHelper DateHelper;

    public ViewRC_Scholastic_Adapter(Activity activity, RecyclerView recyclerView,
                                  List<RCTermMarks> commLists, Context context,String term) {


        this.activity = activity;

        this.commLists = commLists;
        this.ccontext = context;
        // The term is fixed for the life of the adapter, so showing another term means building a
        // new adapter.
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
            // Every mode uses the same row layout; only the values bound to its columns change.
            return new ItemViewHolder(view, activity, commLists);


        } else if (viewType == VIEW_TYPE_LOADING) {
            View view = LayoutInflater.from(activity).inflate(R.layout.item_loading, parent, false);
            return new loadingViewHolder(view);
        }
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
        if (holder instanceof ItemViewHolder)
        {
            RCTermMarks cl = commLists.get(position);
            final ItemViewHolder itemViewHolder =  (ItemViewHolder) holder;
            PrefManager prefManager=new PrefManager(ccontext);


            // The term checks are separate ifs, but the four names differ, so at most one branch
            // runs for a row. In each branch a null mark is written as an empty string, so a
            // recycled row does not keep the previous subject's value.
            if (term.equals("First"))
            {

                itemViewHolder.subject.setText(cl.SubjectName);
                if (cl.FA1StdMarks == null)
                    itemViewHolder.term1.setText("");
                else
                    itemViewHolder.term1.setText(String.valueOf(cl.FA1StdMarks));

                if (cl.FA2StdMarks == null)
                    itemViewHolder.term2.setText("");
                else
                    itemViewHolder.term2.setText(String.valueOf(cl.FA2StdMarks));

                if (cl.SA1StdMarks == null)
                    itemViewHolder.overall.setText("");
                else
                    itemViewHolder.overall.setText(String.valueOf(cl.SA1StdMarks));

            }
            // The second term fills the same three columns from the FA3, FA4 and SA2 fields.
            if (term.equals("Second"))
            {
                itemViewHolder.subject.setText(cl.SubjectName);
                if (cl.FA3StdMarks == null)
                    itemViewHolder.term1.setText("");
                else
                    itemViewHolder.term1.setText(String.valueOf(cl.FA3StdMarks));

                if (cl.FA4StdMarks == null)
                    itemViewHolder.term2.setText("");
                else
                    itemViewHolder.term2.setText(String.valueOf(cl.FA4StdMarks));

                if (cl.SA2StdMarks == null)
                    itemViewHolder.overall.setText("");
                else
                    itemViewHolder.overall.setText(String.valueOf(cl.SA2StdMarks));
            }

            // The final view shows the two term totals and the overall total in the three columns.
            if (term.equals("Final"))
            {
                itemViewHolder.subject.setText(cl.SubjectName);
                if (cl.FirstStdMarks == null)
                    itemViewHolder.term1.setText("");
                else
                    itemViewHolder.term1.setText(String.valueOf(cl.FirstStdMarks));

                if (cl.SecondStdMarks  == null)
                    itemViewHolder.term2.setText("");
                else
                    itemViewHolder.term2.setText(String.valueOf(cl.SecondStdMarks));

                if (cl.TotalStdMarks == null)
                    itemViewHolder.overall.setText("");
                else
                    itemViewHolder.overall.setText(String.valueOf(cl.TotalStdMarks));
            }

            // The grade view puts the percentage in the first column and the grade in the second,
            // with no third column.
            if (term.equals("Grade"))
            {
                itemViewHolder.subject.setText(cl.SubjectName);
                if (cl.Totalpercentage == null)
                    itemViewHolder.term1.setText("");
                else
                {
                    // The pattern "#.##" keeps at most two decimals and drops trailing zeros:
                    // 85.456 becomes "85.46" and 90.0 becomes "90".
                    DecimalFormat df2 = new DecimalFormat("#.##");
                    itemViewHolder.term1.setText(String.valueOf(df2.format(cl.Totalpercentage)));

                }

                itemViewHolder.term2.setText(String.valueOf(cl.Grade));
                // The third column is hidden because this mode shows only two values.
                itemViewHolder.overall.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Clears the isLoading flag; nothing else in this class reads or sets it.
     */
    public void setLoaded() {
        isLoading = false;
    }

    /**
     * Holds the subject label and the three mark columns of a row, looked up once when the row is
     * created.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {
        LinearLayout footer;
        Context ctx;
        Activity Activ;
        List<RCTermMarks> clList;
        TextView subject,term1,term2,overall;

        public ItemViewHolder(View itemView, Activity activ, List<RCTermMarks> clList) {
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
        List<RCTermMarks> clList;
        TextView subject,term1,term2,overall;

        public ViewHolder(View itemView, Context ctx, List<RCTermMarks> clList) {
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
