/*
 * Shows a paged list of notices in a vertical RecyclerView, where each null entry in the list is
 * drawn as a loading spinner row instead of a notice. The constructor installs a layout manager
 * and a scroll listener on the given RecyclerView. When the last visible row comes within
 * visibleThreshold of the end, the listener calls the loadMore callback once and sets isLoading.
 * It stays quiet until setLoaded clears that flag. Tapping a notice row opens ViewNoticeActivity
 * with that notice's code.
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

import com.ralritia.sikkimedutech.dataInterfaces.ILoadCommList;
import com.ralritia.sikkimedutech.dataModels.NoticeBoardModels.NoticeView;
import com.ralritia.sikkimedutech.helpers.DateTimeHelper;
import com.ralritia.sikkimedutech.helpers.PrefManager;

import java.util.List;

public class NoticeBoardDynamicAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The view types returned by getItemViewType and matched in onCreateViewHolder; a row is a
     * loading row exactly when its list entry is null.
     */
    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;
    DateTimeHelper DateHelper;

    /**
     * The callback that the scroll listener calls to fetch the next page; it may stay null, and
     * scrolling near the end still sets isLoading in that case.
     */
    ILoadCommList loadMore;
    /**
     * Stops repeated loadMore calls while a page is being fetched; only the scroll listener sets
     * it to true, and only setLoaded clears it.
     */
    boolean isLoading;
    Activity activity;
    /**
     * The caller's list is stored by reference, so entries the caller adds or removes show up here
     * once the caller notifies the adapter.
     */
    private List<NoticeView> commLists;
    /**
     * visibleThreshold is how many rows before the end the next page is requested; the other two
     * values are refreshed on every scroll event.
     */
    int visibleThreshold = 1, lastVisibleItem, totalItemCount;
    private Context ccontext;

    public NoticeBoardDynamicAdapter(Activity activity, RecyclerView recyclerView, List<NoticeView> nList, Context ctx) {
        this.activity = activity;
        this.commLists = nList;
        this.ccontext = ctx;
        // The scroll listener reads positions from this same layout manager, so the adapter
        // installs it itself rather than relying on one already set.
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(ccontext);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                totalItemCount = linearLayoutManager.getItemCount();
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();

                // Example: with 10 rows and a threshold of 1, last visible position 9 gives 10 <=
                // 10 and fires; position 8 gives 10 <= 9 and does not.
                if (!isLoading && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                    if (loadMore != null) {
                        loadMore.ILoadCommList();
                    }
                    isLoading = true;
                }
            }
        });
    }

    @Override
    public int getItemViewType(int position) {

        // A caller shows the spinner by appending null to the list, and removes that entry before
        // adding the loaded notices.
        return commLists.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        if (viewType == VIEW_TYPE_ITEM) {
            View view = LayoutInflater.from(activity).inflate(R.layout.list_item_notice, viewGroup, false);
            return new ItemViewHolder(view, activity, commLists);
        } else if (viewType == VIEW_TYPE_LOADING) {
            View view = LayoutInflater.from(activity).inflate(R.layout.item_loading, viewGroup, false);
            return new loadingViewHolder(view);
        }
        return null;
    }

    @Override
    public int getItemCount() {
        return commLists.size();
    }

    public void setLoadMore(ILoadCommList iLoadComm) {
        this.loadMore = iLoadComm;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        // Loading rows carry no data, so only notice holders are filled.
        if (viewHolder instanceof ItemViewHolder) {
            NoticeView cList = commLists.get(position);
            ItemViewHolder viewHolder1 = (ItemViewHolder) viewHolder;
            PrefManager prefManager = new PrefManager(ccontext);
            viewHolder1.txtNoticeTitle.setText(cList.NoticeTitle);
            viewHolder1.txtNoticeSession.setText("Session " + cList.SessionName);
            viewHolder1.txtNoticeDesc.setText(cList.NoticeDesc);
            viewHolder1.txtNoticeDate.setText(DateTimeHelper.getDateValue(cList.NoticeDate));
            viewHolder1.txtNoticeCode.setText(cList.SchNoticeCode);

            // Both branches set visibility because holders are recycled; without the GONE branch,
            // a row reused from a notice with a file would keep the label.
            if (cList.NoticeFilePath != null && !cList.NoticeFilePath.equals("")) {

                viewHolder1.txtNoticeAttachment.setVisibility(View.VISIBLE);
                viewHolder1.txtNoticeAttachment.setText("File Attached");

            } else {
                viewHolder1.txtNoticeAttachment.setVisibility(View.GONE);
            }

            viewHolder1.llnoticelistitem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    // The code is read back from the row's TextView, which holds the SchNoticeCode
                    // written during this bind.
                    String code = viewHolder1.txtNoticeCode.getText().toString();

                    Intent i = new Intent(ccontext, ViewNoticeActivity.class);
                    i.putExtra("NoticeCode", code);
                    // FLAG_ACTIVITY_NEW_TASK lets startActivity work when ccontext is not an
                    // Activity context.
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    ccontext.startActivity(i);

                }
            });


        }
    }

    /**
     * The loader must call this after a page has been added; until then the scroll listener will
     * not request another page.
     */
    public void setLoaded() {
        isLoading = false;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView txtNoticeTitle, txtNoticeSession, txtNoticeDesc, txtNoticeDate, txtNoticeCode, txtNoticeAttachment;
        Context ctx;
        LinearLayout llnoticelistitem;
        List<NoticeView> clList;

        public ViewHolder(View itemView, Context ctx, List<NoticeView> clList) {
            super(itemView);
            this.ctx = ctx;
            this.clList = clList;
            txtNoticeTitle = (TextView) itemView.findViewById(R.id.txt_notice_title);
            txtNoticeSession = (TextView) itemView.findViewById(R.id.txt_notice_session);
            txtNoticeDesc = (TextView) itemView.findViewById(R.id.txt_notice_desc);
            txtNoticeDate = (TextView) itemView.findViewById(R.id.txt_notice_date);
            txtNoticeCode = (TextView) itemView.findViewById(R.id.txt_notice_code);
            txtNoticeAttachment = (TextView) itemView.findViewById(R.id.txt_notice_attachment);
            llnoticelistitem = (LinearLayout) itemView.findViewById(R.id.llnoticelistitem);
        }
    }

    /**
     * Caches the notice row's views so that binding does not search the layout each time; binding
     * reads data from the adapter's list, not from clList.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView txtNoticeTitle, txtNoticeSession, txtNoticeDesc, txtNoticeDate, txtNoticeCode, txtNoticeAttachment;
        Context ctx;
        LinearLayout llnoticelistitem;
        Activity Activ;
        List<NoticeView> clList;

        public ItemViewHolder(@NonNull View itemView, Activity activity, List<NoticeView> cList) {
            super(itemView);
            this.Activ = activity;
            this.clList = cList;
            txtNoticeTitle = (TextView) itemView.findViewById(R.id.txt_notice_title);
            txtNoticeSession = (TextView) itemView.findViewById(R.id.txt_notice_session);
            txtNoticeDesc = (TextView) itemView.findViewById(R.id.txt_notice_desc);
            txtNoticeDate = (TextView) itemView.findViewById(R.id.txt_notice_date);
            txtNoticeCode = (TextView) itemView.findViewById(R.id.txt_notice_code);
            txtNoticeAttachment = (TextView) itemView.findViewById(R.id.txt_notice_attachment);
            llnoticelistitem = (LinearLayout) itemView.findViewById(R.id.llnoticelistitem);
        }
    }

    /**
     * Holds the spinner view for rows whose entry is null.
     */
    class loadingViewHolder extends RecyclerView.ViewHolder {
        ProgressBar progressBar;

        public loadingViewHolder(View itemView) {
            super(itemView);
            progressBar = (ProgressBar) itemView.findViewById(R.id.progresBars);
        }
    }


}
