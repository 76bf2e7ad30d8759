/*
 * Shows a vertically scrolling list of students and loads further pages as the user nears the end.
 * The constructor installs a linear layout manager and a scroll listener on the given
 * RecyclerView. That listener calls the registered ILoadCommList callback and then blocks further
 * requests until setLoaded is called. A null entry in the shared list is drawn as a progress row,
 * and every other entry is drawn as a student card. Tapping a card saves the student's code and
 * school id through PrefManager, then opens StudentPortfolioActivity.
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
import com.ralritia.sikkimedutech.dataModels.StudentModels.StudentView;
import com.ralritia.sikkimedutech.helpers.DateTimeHelper;
import com.ralritia.sikkimedutech.helpers.ImageConversion;
import com.ralritia.sikkimedutech.helpers.PrefManager;
import com.ralritia.sikkimedutech.widgets.RoundedImageView;

import java.util.List;

public class DeptStudentListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Activity activity;
    private List<StudentView> commLists;
    private Context ccontext;
    DateTimeHelper DateHelper;
    /**
     * The view type comes only from whether the list entry is null: 0 for a student row, 1 for a
     * loading row.
     */
    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;
    ILoadCommList loadMore;
    /**
     * Set to true whenever a load is triggered and cleared only by setLoaded, so the caller must
     * call setLoaded after adding a page or no further pages are requested.
     */
    boolean isLoading;
    /**
     * With 20 items the trigger fires once index 19 is visible, because 20 <= 19 + 1; at index 18
     * it does not, because 20 > 19.
     */
    int visibleThreshold = 1;
    int lastVisibleItem, totalItemCount;

    public DeptStudentListAdapter(Activity activ, final RecyclerView recyclerView, List<StudentView> commList, Context pccontext) {
        activity = activ;
        commLists = commList;
        ccontext = pccontext;
        // Replaces any layout manager already on the RecyclerView, because the scroll check below
        // reads positions from this particular manager.
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(ccontext);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        // Ask for the next page once the last visible item is near the end of the list
        recyclerView.clearOnScrollListeners();
        // Clearing the scroll listeners first keeps a second adapter built on the same
        // RecyclerView from stacking duplicate load triggers.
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
                    // The flag is set even when no callback is registered yet, so a callback added
                    // later does not fire until setLoaded runs.
                    isLoading = true;
                }
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        // The caller shows the spinner row by appending null to the list and removes it once real
        // entries arrive.
        return commLists.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        if (i == VIEW_TYPE_ITEM) {
            View view = LayoutInflater.from(activity).inflate(R.layout.list_item_deptstudentlist, viewGroup, false);
            return new ItemViewHolder(view, activity, commLists);
        } else if (i == VIEW_TYPE_LOADING) {
            View view = LayoutInflater.from(activity).inflate(R.layout.item_loading, viewGroup, false);
            return new loadingViewHolder(view);
        }
        // getItemViewType only yields 0 or 1, so this return is reached only if some other type is
        // passed in.
        return null;
    }

    @Override
    public int getItemCount() {
        // The count includes any null placeholder rows.
        return commLists.size();
    }

    public void setLoadMore(ILoadCommList loadMorecc) {
        this.loadMore = loadMorecc;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        // Loading rows have nothing to bind, so only student rows are filled in.
        if(viewHolder instanceof ItemViewHolder){
            final  StudentView objCc = commLists.get(position);
            final ItemViewHolder itemViewHolder = (ItemViewHolder)viewHolder;
            final PrefManager prefManager = new PrefManager(ccontext);
            itemViewHolder.studentname.setText(objCc.StudentName);
            itemViewHolder.schoolname.setText(objCc.SchoolName);
            // An empty string is written explicitly so that a recycled row does not keep the
            // previous student's class text.
            if(objCc.ClassName != null && !objCc.ClassName.equals("")){
                itemViewHolder.classname.setText(objCc.ClassName);
            }else{
                itemViewHolder.classname.setText("");
            }
            itemViewHolder.studentcode.setText(objCc.StudentCode);
            // A null or empty photo string shows the placeholder drawable. Any other string is
            // decoded by ImageConversion. All three branches set the image to 140 by 140 pixels.
            if(objCc.StudentPhoto == null){
                itemViewHolder.studentpic.getLayoutParams().height = 140;
                itemViewHolder.studentpic.getLayoutParams().width = 140;
                itemViewHolder.studentpic.setImageResource(R.drawable.no_profile_pic);
            }else{
                if(objCc.StudentPhoto.equals("")){
                    itemViewHolder.studentpic.getLayoutParams().height = 140;
                    itemViewHolder.studentpic.getLayoutParams().width = 140;
                    itemViewHolder.studentpic.setImageResource(R.drawable.no_profile_pic);
                }else{
                    Bitmap pic = ImageConversion.StringToBitMap(objCc.StudentPhoto);
                    itemViewHolder.studentpic.getLayoutParams().height = 140;
                    itemViewHolder.studentpic.getLayoutParams().width = 140;
                    itemViewHolder.studentpic.setImageBitmap(pic);
                }
            }
            // objCc and prefManager are captured per bind, so each click uses the student shown in
            // that row at bind time.
            itemViewHolder.RL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The student is handed to the next screen through PrefManager rather than
                    // through Intent extras.
                    prefManager.setStudentCode(objCc.StudentCode);
                    prefManager.setSchoolId(objCc.SchoolID);
                    Intent next = new Intent(ccontext, StudentPortfolioActivity.class);
                    // Needed because ccontext may not be an Activity, and starting an activity
                    // from a non-Activity context requires a new task.
                    next.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    ccontext.startActivity(next);
                }
            });
        }
    }

    /**
     * Re-arms the scroll trigger, so it should be called only after the new page, or the decision
     * that no page is coming, has been applied.
     */
    public void setLoaded(){
        isLoading = false;
    }

    /**
     * Looks up the same view ids as ItemViewHolder, but keeps a Context instead of an Activity.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        Context ctx;
        TextView studentname;
        TextView schoolname;
        TextView classname;
        TextView studentcode;
        RoundedImageView studentpic;
        RelativeLayout RL;
        List<StudentView> clList;

        public ViewHolder(View v, Context context, List<StudentView> c) {
            super(v);
            ctx = context;
            clList = c;
            studentpic = v.findViewById(R.id.student_photo);
            studentname = v.findViewById(R.id.studentname);
            schoolname = v.findViewById(R.id.schoolname);
            classname = v.findViewById(R.id.classname);
            studentcode = v.findViewById(R.id.studentcode);
            RL = (RelativeLayout)v.findViewById(R.id.list_item);
        }
    }

    /**
     * Holds the progress bar from item_loading that is shown while the next page is fetched.
     */
    class loadingViewHolder extends RecyclerView.ViewHolder{
        ProgressBar progressBar;
        public loadingViewHolder(View view){
            super(view);
            progressBar =(ProgressBar)view.findViewById(R.id.progresBars);
        }
    }

    /**
     * Caches the row's child views once per inflated row, so rebinding on scroll does not repeat
     * findViewById. It holds the adapter's own list reference rather than a copy.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {
        Context ctx;
        TextView studentname;
        TextView schoolname;
        TextView classname;
        TextView studentcode;
        RoundedImageView studentpic;
        RelativeLayout RL;
        List<StudentView> clList;
        Activity Activ;


        public ItemViewHolder(View v, Activity activity, List<StudentView> c) {
            super(v);
            Activ = activity;
            clList = c;
            studentpic = v.findViewById(R.id.student_photo);
            studentname = v.findViewById(R.id.studentname);
            schoolname = v.findViewById(R.id.schoolname);
            classname = v.findViewById(R.id.classname);
            studentcode = v.findViewById(R.id.studentcode);
            RL = (RelativeLayout)v.findViewById(R.id.list_item);

        }

    }

}
