/*
 * Shows daily feed entries in a vertical list that grows page by page, and opens a feed's screen
 * when a row is tapped. The constructor gives the RecyclerView a linear layout manager and a
 * scroll listener. When the end of the list is on screen, the listener calls the registered
 * ILoadCommList once and sets isLoading, and setLoaded clears it again. A null slot in the shared
 * list is drawn as a progress row, and every other slot is drawn as a feed row.
 */
package com.ralritia.sikkimedutech;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralritia.sikkimedutech.R;
import com.ralritia.sikkimedutech.dataInterfaces.ILoadCommList;
import com.ralritia.sikkimedutech.dataModels.DailyFeedModels.DailyFeedModel;
import com.ralritia.sikkimedutech.helpers.DateTimeHelper;
import com.ralritia.sikkimedutech.helpers.PrefManager;

import java.util.List;

public class DailyfeedDynamicAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    /**
     * Held by reference, not copied, so entries the caller adds show after it notifies the
     * adapter; null entries stand for loading rows.
     */
    private List<DailyFeedModel> commLists;
    private Context ccontext;
    Activity activity;
    PrefManager prefm;
    DateTimeHelper DateHelper;



    /**
     * These view types are returned by getItemViewType and matched in onCreateViewHolder.
     */
    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;
    ILoadCommList loadMore;

    /**
     * Blocks repeat requests: it is set when a load is triggered and cleared only by setLoaded, so
     * further scrolling fires no callback in between.
     */
    boolean isLoading;
    /**
     * Number of rows from the end at which the next page is requested; 1 means only once the final
     * row is visible.
     */
    int visibleThreshold = 1;
    int lastVisibleItem, totalItemCount;


    public DailyfeedDynamicAdapter(Activity activ, RecyclerView recyclerView, List<DailyFeedModel> Commlists, Context ctx, PrefManager pref) {
        this.activity = activ;
        this.commLists = Commlists;
        this.ccontext = ctx;
        this.prefm = pref;

        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(ccontext);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);

        // Request the next page once the user scrolls near the end of the list. The screens make
        // a new adapter on every load, so the listener of an earlier one is removed first, or each
        // would request the same next page.
        recyclerView.clearOnScrollListeners();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Both values are read again on every scroll event, and the count includes any
                // loading row.
                totalItemCount = linearLayoutManager.getItemCount();
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();

                // Example: 10 items with the last visible position 9 gives 10 <= 9 + 1, so a load
                // fires; with position 8 it does not.
                if (!isLoading && (totalItemCount <= (lastVisibleItem + visibleThreshold))) {
                    if (loadMore != null) {
                        loadMore.ILoadCommList();

                    }
                    // Set even when no callback is registered, so a listener added later stays
                    // blocked until setLoaded is called.
                    isLoading = true;
                }
            }
        });

    }

    @Override
    public int getItemViewType(int position) {
        // A null slot becomes the progress row; any other entry is a feed row.
        return commLists.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        if (viewType == VIEW_TYPE_ITEM) {
            View view = LayoutInflater.from(activity).inflate(R.layout.list_item_daily_feed, parent, false);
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

    /**
     * Looks up the feed row's views once, so binding only has to set text, visibility and the
     * click handler.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView txtFeedTitle, txtFeedSubject, txtFeedDesc, txtFeedDate, txtFeedCode, txtFeedAttachment;
        Context ctx;
        List<DailyFeedModel> clList;
        Activity Activ;
        LinearLayout lldailyfeedlistitem;

        public ItemViewHolder(View itemView, Activity activ, List<DailyFeedModel> pclList
        ) {
            super(itemView);
            this.Activ = activ;
            this.clList = pclList;
            txtFeedTitle = itemView.findViewById(R.id.txt_feed_title);
            txtFeedSubject = itemView.findViewById(R.id.txt_feed_subject);
            txtFeedDesc = itemView.findViewById(R.id.txt_feed_desc);
            txtFeedDate = itemView.findViewById(R.id.txt_feed_date);
            txtFeedCode = itemView.findViewById(R.id.txt_feed_code);
            txtFeedAttachment = itemView.findViewById(R.id.txt_feed_attachment);
            lldailyfeedlistitem = itemView.findViewById(R.id.lldailyfeedlistitem);

                    }
    }

    /**
     * Holder for the progress row shown in a null slot; it binds no data.
     */
    class loadingViewHolder extends RecyclerView.ViewHolder {
        ProgressBar progressBar;

        public loadingViewHolder(View view) {
            super(view);
            progressBar = (ProgressBar) view.findViewById(R.id.progresBars);
        }
    }

    /**
     * Registers the callback the scroll listener invokes; with none set, reaching the end only
     * sets isLoading.
     */
    public void setLoadMore(ILoadCommList lMore) {
        loadMore = lMore;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemViewHolder) {
            DailyFeedModel commlist = commLists.get(position);

            ItemViewHolder viewHolder = (ItemViewHolder) holder;

            PrefManager prefManager = new PrefManager(ccontext);

            viewHolder.txtFeedTitle.setText(commlist.FeedTitle);
            // Joins subject and class, e.g. "Maths" and "8" give "Maths - Class 8".
            viewHolder.txtFeedSubject.setText(commlist.SubjectName + " - Class " + commlist.ClassName);
            viewHolder.txtFeedDesc.setText(commlist.FeedMessage);
            viewHolder.txtFeedDate.setText(DateTimeHelper.getDateValue(commlist.FeedDate));
            viewHolder.txtFeedCode.setText(commlist.DailyFeedCode);

            // Any type other than "Text" shows a label such as "Image Attachment"; the GONE branch
            // is needed because a recycled holder keeps the visibility from the row it showed
            // before.
            if(!commlist.FeedType.equals("Text")){
                viewHolder.txtFeedAttachment.setVisibility(View.VISIBLE);
                viewHolder.txtFeedAttachment.setText(commlist.FeedType + " Attachment");
            }
            else{
                viewHolder.txtFeedAttachment.setVisibility(View.GONE);
            }

            // Each bind sets a new listener, which replaces the one left from the holder's
            // previous row.
            viewHolder.lldailyfeedlistitem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The code is read from the text view as last bound, so it is the
                    // DailyFeedCode of the row currently shown.
                    TextView txtFeedCode = viewHolder.txtFeedCode;
                    Intent intent;
                    // The role stored in preferences picks the screen: "Teacher" opens the manage
                    // screen, and any other role opens the view screen.
                    if(prefm.getRole().equals("Teacher")) {
                        intent = new Intent(ccontext, ManageDailyFeedActivity.class);
                    }
                    else{
                        intent = new Intent(ccontext, ViewDailyFeedActivity.class);
                    }
                    // ccontext may be any Context, and starting an activity from a context that is
                    // not an Activity requires this flag.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("FeedCode", txtFeedCode.getText().toString());
                    ccontext.startActivity(intent);
                }
            });

        }
    }

    /**
     * Call this once a fetched page has been put into the list, so that the scroll listener can
     * request the next page.
     */
    public void setLoaded() {
        isLoading = false;
    }

    /**
     * Looks up the same row views as ItemViewHolder and keeps the context and list it is given.
     */
    public class ViewHolder extends RecyclerView.ViewHolder{
        LinearLayout lldailyfeedlistitem;
        TextView txtFeedTitle, txtFeedSubject, txtFeedDesc, txtFeedDate, txtFeedCode, txtFeedAttachment;
        Context ctx;
        List<DailyFeedModel> clList;

        public ViewHolder(View itemView, Context ctx, List<DailyFeedModel> pclList) {
            super(itemView);
            this.ctx = ctx;
            this.clList = pclList;
            txtFeedTitle = itemView.findViewById(R.id.txt_feed_title);
            txtFeedSubject = itemView.findViewById(R.id.txt_feed_subject);
            txtFeedDesc = itemView.findViewById(R.id.txt_feed_desc);
            txtFeedDate = itemView.findViewById(R.id.txt_feed_date);
            txtFeedCode = itemView.findViewById(R.id.txt_feed_code);
            txtFeedAttachment = itemView.findViewById(R.id.txt_feed_attachment);
            lldailyfeedlistitem = itemView.findViewById(R.id.lldailyfeedlistitem);

            }
        }
}
