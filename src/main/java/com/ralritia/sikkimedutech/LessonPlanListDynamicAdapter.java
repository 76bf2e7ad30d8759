/*
 * Shows lesson plans in a vertical RecyclerView and asks for the next page when the user scrolls
 * near the end. The constructor installs a linear layout manager and a scroll listener. When the
 * last visible position comes within visibleThreshold of the item count and no load is pending,
 * the listener calls the registered ILoadCommList callback and raises isLoading. A null list entry
 * is drawn as a progress-bar row; other entries are bound to the topic layout. The caller must
 * call setLoaded after adding a page to allow the next request. Tapping a row opens
 * LessonPlanActivity for that plan's id.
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
import com.ralritia.sikkimedutech.dataModels.LessonPlanModels.LessonPlanView;
import com.ralritia.sikkimedutech.helpers.DateTimeHelper;
import com.ralritia.sikkimedutech.helpers.PermissionManager;
import com.ralritia.sikkimedutech.helpers.PrefManager;

import java.util.List;

public class LessonPlanListDynamicAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type codes returned by getItemViewType and switched on in onCreateViewHolder; a null
     * list entry maps to the loading type.
     */
    private final int VIEW_TYPE_ITEM = 0,VIEW_TYPE_LOADING = 1;
    private Context ccontext;
    ILoadCommList loadMore;
    /**
     * With a threshold of 1, a load starts once the final row is visible: for 10 items and last
     * visible position 9, 10 <= 9 + 1 holds.
     */
    int lastVisibleItem,totalItemCount,visibleThreshold = 1;
    /**
     * Raised when a page is requested and cleared only by setLoaded, so at most one request is
     * outstanding at a time.
     */
    boolean isLoading;
    Activity activity;
    /**
     * Holds the caller's list reference rather than a copy, so getItemCount and binding always
     * read the caller's current contents.
     */
    private List<LessonPlanView> commLists;
    PrefManager prefm;
    PermissionManager permissionmanager;
    DateTimeHelper DateHelper;

    public LessonPlanListDynamicAdapter(Activity activity, RecyclerView recyclerView, List<LessonPlanView> commList,
                                        Context context, PrefManager prefManager){
        this.activity = activity;
        this.commLists = commList;
        this.ccontext = context;
        this.prefm = prefManager;
        permissionmanager = new PermissionManager(activity);

        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(ccontext);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        // Dropping earlier listeners keeps a second adapter built on the same RecyclerView from
        // adding another trigger that would fire the load twice.
        recyclerView.clearOnScrollListeners();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                totalItemCount = linearLayoutManager.getItemCount();
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                // Both values are read fresh on every scroll event, so rows appended since the
                // last request are counted before deciding.
                if(!isLoading && totalItemCount <= (lastVisibleItem+visibleThreshold))
                {
                    if(loadMore!=null)
                        loadMore.ILoadCommList();
                    // isLoading is raised even when no callback is set, so paging stays off until
                    // setLoaded is called.
                    isLoading = true;
                }
            }
        });


    }
    @Override
    public int getItemViewType(int position) {
        // A null placeholder, usually appended by the caller while a page loads, is shown as a
        // spinner row instead of a topic.
        return commLists.get(position) == null? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        if (viewType == VIEW_TYPE_ITEM) {
            View view = LayoutInflater.from(activity).inflate(R.layout.list_item_teacher_topics, parent, false);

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
     * Registers the callback the scroll listener invokes; until it is set, reaching the end only
     * raises isLoading.
     */
    public void setLoadMore(ILoadCommList loadMore)
    {
        this.loadMore = loadMore;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemViewHolder) {
            // Only non-null entries reach here, because ItemViewHolder is created only for the
            // item view type.
            LessonPlanView commdata = commLists.get(position);
            final ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
            new PrefManager(ccontext);

            itemViewHolder.txttopicTitle.setText(commdata.TopicName);
            itemViewHolder.txttopicSubject.setText(commdata.SubjectName+" - Class "+commdata.ClassName);
            itemViewHolder.txttopicDesc.setText(commdata.Description);
            // The date text is the start and end dates, each formatted by DateTimeHelper, joined
            // with " to ".
            itemViewHolder.txttopicDate.setText(DateTimeHelper.getDateInDDMMMyyyy1(commdata.StartDate)
                    +" to "+DateTimeHelper.getDateInDDMMMyyyy1(commdata.EndDate));
            // The id is stored as view text, and the click handler reads it back from the view.
            itemViewHolder.txttopicCode.setText(String.valueOf(commdata.LessonPlanID));

            itemViewHolder.llteachertopicslistitem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the code at click time from the holder's view, so a recycled holder
                    // opens the plan it currently shows.
                    TextView _txt_topic_code = itemViewHolder.txttopicCode;

                    Intent intent = new Intent(ccontext, LessonPlanActivity.class);
                    // NEW_TASK lets startActivity run from ccontext, which need not be an
                    // Activity.
                    intent.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("topicCode", _txt_topic_code.getText().toString());
                    ccontext.startActivity(intent);
                }
            });

        }
    }
    /**
     * Call after the requested page has been added so the next scroll near the end can request
     * again.
     */
    public void setLoaded(){ isLoading = false; }
    // Holds the views of a lesson plan list item
    public class ViewHolder extends RecyclerView.ViewHolder {
        List<LessonPlanView> clList;
        Context ctx;
        TextView txttopicTitle,txttopicSubject,txttopicDesc,txttopicDate,txttopicCode;
        LinearLayout llteachertopicslistitem;
        public ViewHolder(View itemView, Context ctx, List<LessonPlanView> clList) {
            super(itemView);
            this.ctx = ctx;
            this.clList = clList;

            txttopicTitle = itemView.findViewById(R.id.txt_topic_title);
            txttopicSubject = itemView.findViewById(R.id.txt_topic_subject);
            txttopicDesc = itemView.findViewById(R.id.txt_topic_desc);
            txttopicDate = itemView.findViewById(R.id.txt_topic_date);
            txttopicCode = itemView.findViewById(R.id.txt_topic_code);

            llteachertopicslistitem = itemView.findViewById(R.id.llteachertopicslistitem);
        }
    }
    // Holds the views of a lesson plan list item
    class ItemViewHolder extends RecyclerView.ViewHolder {
        List<LessonPlanView> clList;
        Activity Activ;
        Context ctx;
        TextView txttopicTitle,txttopicSubject,txttopicDesc,txttopicDate,txttopicCode;
        LinearLayout llteachertopicslistitem;
        public ItemViewHolder(View itemView, Activity activ, List<LessonPlanView> clList) {
            super(itemView);
            this.Activ = activ;
            this.clList = clList;

            txttopicTitle = itemView.findViewById(R.id.txt_topic_title);
            txttopicSubject = itemView.findViewById(R.id.txt_topic_subject);
            txttopicDesc = itemView.findViewById(R.id.txt_topic_desc);
            txttopicDate = itemView.findViewById(R.id.txt_topic_date);
            txttopicCode = itemView.findViewById(R.id.txt_topic_code);

            llteachertopicslistitem = itemView.findViewById(R.id.llteachertopicslistitem);

        }
    }
    /**
     * Row for a null entry; onBindViewHolder leaves it untouched, so the progress bar shows as
     * inflated.
     */
    class loadingViewHolder extends RecyclerView.ViewHolder {
        ProgressBar progressBar;
        public loadingViewHolder(View itemView) {
            super(itemView);
            progressBar = itemView.findViewById(R.id.progresBars);
        }
    }
}
