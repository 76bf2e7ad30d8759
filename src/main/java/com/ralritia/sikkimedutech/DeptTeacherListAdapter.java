/*
 * Shows a vertically scrolling list of teachers and loads more pages as the user approaches the
 * end. The constructor sets a linear layout manager and a scroll listener on the RecyclerView. The
 * listener calls the ILoadCommList callback once and then waits for setLoaded before it can fire
 * again. Null list entries become progress rows and the other entries become teacher cards.
 * Tapping a card opens DeptTeacherPortfolioActivity with the teacher code passed as an Intent
 * extra.
 */
package com.ralritia.sikkimedutech;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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

public class DeptTeacherListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Activity activity;
    private List<TeacherView> commLists;
    private Context ccontext;
    DateTimeHelper DateHelper;
    /**
     * The view type depends only on whether the list entry is null: 0 is a teacher row and 1 is a
     * loading row.
     */
    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;
    ILoadCommList loadMore;
    /**
     * Becomes true when a page is requested and false only in setLoaded, which the caller must
     * call after each page so that loading can continue.
     */
    boolean isLoading;
    /**
     * For example, with 15 items the request fires when index 14 becomes visible (15 <= 14 + 1),
     * but not at index 13.
     */
    int visibleThreshold = 1;
    int lastVisibleItem, totalItemCount;

    public DeptTeacherListAdapter(Activity activ, final RecyclerView recyclerView, List<TeacherView> commList, Context pccontext) {
        activity = activ;
        commLists = commList;
        ccontext = pccontext;
        // Overrides any existing layout manager, because the scroll check relies on this manager's
        // item count and last visible position.
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(ccontext);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        // Ask for the next page once the last visible item is near the end of the list
        recyclerView.clearOnScrollListeners();
        // Removing earlier scroll listeners prevents a second adapter built on this RecyclerView
        // from adding another load trigger.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                totalItemCount = linearLayoutManager.getItemCount();
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                if (!isLoading && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                    if (loadMore != null) {
                        loadMore.ILoadCommList();
                    }
                    // The flag is raised even without a registered callback, so a callback set
                    // afterwards stays silent until setLoaded.
                    isLoading = true;
                }
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        // Appending null to the list shows a spinner row, and removing it hides the spinner again.
        return commLists.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        if (i == VIEW_TYPE_ITEM) {
            View view = LayoutInflater.from(activity).inflate(R.layout.list_item_deptteacherlist, viewGroup, false);
            return new ItemViewHolder(view, activity, commLists);
        } else if (i == VIEW_TYPE_LOADING) {
            View view = LayoutInflater.from(activity).inflate(R.layout.item_loading, viewGroup, false);
            return new loadingViewHolder(view);
        }
        // Only types 0 and 1 come from getItemViewType, so this null is returned only for an
        // outside type value.
        return null;
    }

    @Override
    public int getItemCount() {
        // The count includes null spinner rows as well as teachers.
        return commLists.size();
    }

    public void setLoadMore(ILoadCommList loadMorecc) {
        this.loadMore = loadMorecc;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        // Spinner rows need no binding, so only teacher rows are filled in.
        if(viewHolder instanceof ItemViewHolder){
            final  TeacherView objCc = commLists.get(position);
            final ItemViewHolder itemViewHolder = (ItemViewHolder)viewHolder;
            final PrefManager prefManager = new PrefManager(ccontext);
            itemViewHolder.teachername.setText(objCc.TeacherName);
            itemViewHolder.schoolname.setText(objCc.SchoolName);
            // Clearing to an empty string stops a recycled row from showing another teacher's
            // designation.
            if(objCc.Designation != null && !objCc.Designation.equals("")){
                itemViewHolder.designation.setText(String.valueOf(objCc.Designation));
            }else{
                itemViewHolder.designation.setText("");
            }
            itemViewHolder.teacherscode.setText(objCc.TeacherCode);
            // The placeholder drawable is shown when the image string is null or empty, and any
            // other value is decoded through ImageConversion. The size is forced to 140 by 140
            // pixels in every branch.
            if(objCc.UserImage == null){
                itemViewHolder.teacherpic.getLayoutParams().height = 140;
                itemViewHolder.teacherpic.getLayoutParams().width = 140;
                itemViewHolder.teacherpic.setImageResource(R.drawable.no_profile_pic);
            }else{
                if(objCc.UserImage.equals("")){
                    itemViewHolder.teacherpic.getLayoutParams().height = 140;
                    itemViewHolder.teacherpic.getLayoutParams().width = 140;
                    itemViewHolder.teacherpic.setImageResource(R.drawable.no_profile_pic);
                }else{
                    Bitmap pic = ImageConversion.StringToBitMap(objCc.UserImage);
                    itemViewHolder.teacherpic.getLayoutParams().height = 140;
                    itemViewHolder.teacherpic.getLayoutParams().width = 140;
                    itemViewHolder.teacherpic.setImageBitmap(pic);
                }
            }
            // The listener captures this row's objCc, so the intent carries the teacher code that
            // was bound most recently.
            itemViewHolder.RL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent next = new Intent(ccontext, DeptTeacherPortfolioActivity.class);
                    // The portfolio screen receives the teacher under the key "teachercode", so
                    // the key must match what that activity reads.
                    next.putExtra("teachercode", objCc.TeacherCode);
                    // Required when ccontext is not an Activity, since starting an activity from
                    // such a context needs a new task.
                    next.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    ccontext.startActivity(next);
                }
            });
        }
    }

    /**
     * Re-enables the scroll trigger once the caller has added the requested page to the list.
     */
    public void setLoaded(){
        isLoading = false;
    }

    /**
     * Finds the same view ids as ItemViewHolder, but stores a Context rather than an Activity.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        Context ctx;
        TextView teachername;
        TextView schoolname;
        TextView designation;
        TextView teacherscode;
        RoundedImageView teacherpic;
        RelativeLayout RL;
        List<TeacherView> clList;

        public ViewHolder(View v, Context context, List<TeacherView> c) {
            super(v);
            ctx = context;
            clList = c;
            teacherpic = v.findViewById(R.id.teacher_photo);
            teachername = v.findViewById(R.id.teachername);
            schoolname = v.findViewById(R.id.schoolname);
            designation = v.findViewById(R.id.designation);
            teacherscode = v.findViewById(R.id.teachercode);
            RL = (RelativeLayout)v.findViewById(R.id.list_item);
        }
    }

    /**
     * Wraps the progress bar of item_loading that is displayed while the next page loads.
     */
    class loadingViewHolder extends RecyclerView.ViewHolder{
        ProgressBar progressBar;
        public loadingViewHolder(View view){
            super(view);
            progressBar =(ProgressBar)view.findViewById(R.id.progresBars);
        }
    }

    /**
     * Looks up each card's child views once per inflated view, so rebinding during scrolling
     * avoids repeated findViewById calls. It keeps the same list reference as the adapter.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {
        Context ctx;
        TextView teachername;
        TextView schoolname;
        TextView designation;
        TextView teacherscode;
        RoundedImageView teacherpic;
        RelativeLayout RL;
        List<TeacherView> clList;
        Activity Activ;


        public ItemViewHolder(View v, Activity activity, List<TeacherView> c) {
            super(v);
            Activ = activity;
            clList = c;
            teacherpic = v.findViewById(R.id.teacher_photo);
            teachername = v.findViewById(R.id.teachername);
            schoolname = v.findViewById(R.id.schoolname);
            designation = v.findViewById(R.id.designation);
            teacherscode = v.findViewById(R.id.teachercode);
            RL = (RelativeLayout)v.findViewById(R.id.list_item);

        }

    }

}
