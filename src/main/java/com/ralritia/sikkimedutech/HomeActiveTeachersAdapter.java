/*
 * Shows a vertical list of teachers with name, school, designation and photo, and draws a progress
 * row for any null entry in the list. The constructor gives the RecyclerView a LinearLayoutManager
 * and replaces its scroll listeners with one that calls the registered ILoadCommList callback when
 * scrolling nears the end and no load is pending. That listener sets isLoading but never clears
 * it, so setLoaded must be called after each load before scrolling can request another one.
 * getItemViewType decides from each entry whether onCreateViewHolder builds a teacher row or a
 * loading row.
 */
package com.ralritia.sikkimedutech;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralritia.sikkimedutech.dataInterfaces.ILoadCommList;
import com.ralritia.sikkimedutech.dataModels.DeptModels.TeacherView;
import com.ralritia.sikkimedutech.helpers.DateTimeHelper;
import com.ralritia.sikkimedutech.helpers.ImageConversion;
import com.ralritia.sikkimedutech.helpers.PrefManager;
import com.ralritia.sikkimedutech.widgets.RoundedImageView;

import java.util.List;

public class HomeActiveTeachersAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    /**
     * View type codes returned by getItemViewType and compared in onCreateViewHolder: 0 for a
     * teacher row, 1 for a loading row.
     */
    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;
    /**
     * True from the moment the scroll listener requests more items until setLoaded resets it;
     * while true, further scrolling does not call loadMore again.
     */
    boolean isLoading;
    Activity activity;
    /**
     * Holds the caller's list by reference, so items the caller adds or removes appear once the
     * adapter is notified.
     */
    private List<TeacherView> commLists;
    private Context ccontext;
    DateTimeHelper DateHelper;
    ILoadCommList loadMore;
    /**
     * Number of positions before the end at which a load is requested. With 20 items and a
     * threshold of 1, a load fires once the last visible position is 19, since 20 <= 19 + 1.
     */
    int visibleThreshold = 1;
    int lastVisibleItem, totalItemCount;

    public HomeActiveTeachersAdapter(Activity activity, RecyclerView recyclerView, List<TeacherView> commLists, Context context) {

        this.activity = activity;
        this.commLists = commLists;
        this.ccontext = context;

        // The scroll listener below reads the item count and last visible position from this same
        // manager instance.
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(ccontext);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);

        // Ask for more items once the last visible item comes within the threshold of the end
        recyclerView.clearOnScrollListeners();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                totalItemCount = linearLayoutManager.getItemCount();
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                // The count includes null loading rows, because getItemCount returns the full list
                // size.
                if (!isLoading && totalItemCount<=((lastVisibleItem+visibleThreshold)))
                {
                    if(loadMore !=null)
                    {
                        loadMore.ILoadCommList();
                    }
                    // Set even when no callback is registered, so a trigger without loadMore still
                    // blocks later triggers until setLoaded is called.
                    isLoading = true;
                }
            }
        });
    }
    @Override
    public int getItemViewType(int position) {
        // A null entry marks a loading row; any non-null TeacherView is a teacher row.
        return commLists.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        if (viewType == VIEW_TYPE_ITEM) {
            View view = LayoutInflater.from(activity).inflate(R.layout.list_item_homeactive_students, parent, false);
            return new ItemViewHolder(view, activity, commLists);
        } else if (viewType == VIEW_TYPE_LOADING)
        {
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
     * Holds the views of one teacher row, looked up by id once when the row is created so binding
     * does not search the view tree again.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout RL;
        Activity Activ;
        Context ctx;
        List<TeacherView> clList;
        RoundedImageView studentpic;
        TextView studentname,schoolname,classname;
        public ItemViewHolder(View itemView, Activity Activit, List<TeacherView> cLList) {
            super(itemView);
            this.Activ = Activit;
            this.clList = cLList;
            studentpic = (RoundedImageView) itemView.findViewById(R.id.student_photo);
            studentname = (TextView) itemView.findViewById(R.id.studentname);
            schoolname = (TextView) itemView.findViewById(R.id.schoolname);
            classname = (TextView) itemView.findViewById(R.id.classname);
            RL = (RelativeLayout) itemView.findViewById(R.id.list_item);
        }
    }
    /**
     * Holds the progress bar of a loading row; onBindViewHolder sets nothing on it, so it appears
     * as inflated.
     */
    class loadingViewHolder extends RecyclerView.ViewHolder {
        ProgressBar progressBar;

        public loadingViewHolder(View itemView) {
            super(itemView);
            progressBar = (ProgressBar) itemView.findViewById(R.id.progresBars);
        }
    }

    /**
     * Holds the same row views as ItemViewHolder but takes a Context instead of an Activity.
     */
    public class ViewHolder extends  RecyclerView.ViewHolder  {

        Context ctx;
        List<TeacherView> clList;
        RoundedImageView studentpic;
        RelativeLayout RL;
        TextView studentname;
        TextView schoolname,classname;
        public ViewHolder(@NonNull View itemView, Context context, List<TeacherView> cLList) {
            super(itemView);
            this.ctx = context;
            this.clList = cLList;
            studentpic = itemView.findViewById(R.id.student_photo);
            studentname = itemView.findViewById(R.id.studentname);
            schoolname = itemView.findViewById(R.id.schoolname);
            classname = itemView.findViewById(R.id.classname);
            RL = itemView.findViewById(R.id.list_item);

        }
    }

    /**
     * The scroll listener reads this field on every scroll, so the callback can be registered
     * after construction.
     */
    public void setLoadMore(ILoadCommList iLoadCommList) {
        this.loadMore = iLoadCommList;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Loading rows are not bound; they need no data.
        if(holder instanceof  ItemViewHolder)
        {
            TeacherView item = commLists.get(position);
            ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
            new PrefManager(ccontext);

            itemViewHolder.studentname.setText(item.TeacherName);
            itemViewHolder.schoolname.setText(item.SchoolName);

            // The designation text is shown when Designation is neither null nor empty, and cleared otherwise.
            if (!(item.Designation == null || item.Designation.equals(""))) {

                itemViewHolder.classname.setText(item.Designation);
            } else {
                // Clearing matters because rows are recycled and would otherwise keep the previous
                // teacher's designation.
                itemViewHolder.classname.setText("");
            }


            // A null or empty UserImage gets the default drawable; otherwise
            // ImageConversion.StringToBitMap turns the string into a Bitmap. Each branch sets an
            // image so a recycled row never keeps another teacher's photo.
            if (item.UserImage == null) {
                itemViewHolder.studentpic.setImageResource(R.drawable.user_image);
            } else if (item.UserImage.equals("")) {
                itemViewHolder.studentpic.setImageResource(R.drawable.user_image);
            } else {
                String imagestring = item.UserImage;
                Bitmap img = ImageConversion.StringToBitMap(imagestring);
                itemViewHolder.studentpic.setImageBitmap(img);
            }
        }

    }

    /**
     * Call after a requested load has been handled so that the next scroll near the end can
     * request more.
     */
    public void setLoaded() {
        isLoading = false;
    }
}
