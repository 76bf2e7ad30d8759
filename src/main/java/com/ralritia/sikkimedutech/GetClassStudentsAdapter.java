/*
 * Shows a class's students in a vertical RecyclerView, one row each with name, code, roll number
 * and photo. Tapping a row's portfolio area stores that student's code through PrefManager and
 * opens StudentPortfolioActivity. A null entry in the list is drawn as a loading row with a
 * progress bar instead of a student row. The constructor installs the layout manager and a scroll
 * listener: when the end of the list comes into view and no load is pending, it calls the
 * registered load-more callback and sets isLoading. The owner must call setLoaded after adding
 * data, or no further load is requested. The adapter keeps the caller's list object itself, so
 * later changes to that list show up in getItemCount and binding.
 */
package com.ralritia.sikkimedutech;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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

import java.util.List;

public class GetClassStudentsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    /**
     * View type codes: getItemViewType returns them and onCreateViewHolder uses them to pick a
     * layout.
     */
    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;
    private Context ccontext;
    DateTimeHelper DateHelper;
    private List<StudentView> commLists;
    /**
     * Refreshed on every scroll event and read only inside the scroll listener.
     */
    int lastVisibleItem,totalItemCount;
    /**
     * True from the moment a load is requested until setLoaded is called. While it is true,
     * further scrolling requests nothing.
     */
    boolean isLoading;
    /**
     * With 20 rows (positions 0 to 19), a load fires when 20 <= last visible position + 1, so only
     * once row 19, the final row, is on screen.
     */
    int visibleThreshold = 1;
    ILoadCommList loadMore;
    Activity activity;
    public GetClassStudentsAdapter(Activity activity, RecyclerView recyclerView, List<StudentView> commList, Context context) {
        this.activity = activity;
        commLists = commList;
        ccontext = context;
        // The listener captures this same manager, so its counts match what the RecyclerView is
        // laying out.
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(ccontext);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                totalItemCount = linearLayoutManager.getItemCount();
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                if(!isLoading && totalItemCount <= (lastVisibleItem + visibleThreshold)){
                    // isLoading is set even when no callback is registered yet. In that case one
                    // trigger is used up until setLoaded resets it.
                    if(loadMore!= null)
                        loadMore.ILoadCommList();
                    isLoading=true;
                }
            }
        });

    }
    @Override
    public int getItemViewType(int position)
    {
        // A null entry marks a placeholder. Appending null to the list shows a spinner row at that
        // position.
        return commLists.get(position) == null? VIEW_TYPE_LOADING :VIEW_TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if(viewType == VIEW_TYPE_ITEM)
        {
            View view= LayoutInflater.from(activity).inflate(R.layout.list_item_get_class_students,parent,false);
            return new ItemViewHolder(view,activity,commLists);
        }
        else if(viewType == VIEW_TYPE_LOADING)
        {
            View view= LayoutInflater.from(activity).inflate(R.layout.item_loading,parent,false);
            return new loadingViewHolder(view);
        }
        return null;
    }

    @Override
    public int getItemCount() {
        // Loading placeholders count as items, so a trailing null adds one row.
        return commLists.size();
    }
    /**
     * Register the callback before the user can scroll to the end, or that first trigger is spent
     * with nothing to call.
     */
    public void setLoadMore(ILoadCommList iLoadMore)
    {
        this.loadMore = iLoadMore;
    }
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Loading rows need no binding; the inflated progress bar shows as it is.
        if(holder instanceof ItemViewHolder)
        {
            StudentView objCc = commLists.get(position);
            final ItemViewHolder viewHolder = (ItemViewHolder) holder;
            final PrefManager prefManager = new PrefManager(ccontext);

            // A null or empty name falls back to "No Name". The student code is shown in both
            // cases.
            if (objCc.StudentName == null ||  objCc.StudentName.equals("")) {
                viewHolder.Name.setText("No Name");
                viewHolder.StudentCode.setText(objCc.StudentCode);
            }
            else {
                viewHolder.Name.setText(objCc.StudentName);
                viewHolder.StudentCode.setText(objCc.StudentCode);
            }
            viewHolder.Rollno.setText("Roll No: "+objCc.ClassRollNo);
            // Every branch sets an image, so a recycled row never keeps the previous student's
            // photo. Null or empty photo strings get the default user_image drawable.
            if (objCc.StudentPhoto == null) {
                viewHolder.thumb.setImageResource(R.drawable.user_image);
            }
            else if (objCc.StudentPhoto.equals("")) {
                viewHolder.thumb.setImageResource(R.drawable.user_image);
            }
            else
            {
                Bitmap bitmap = ImageConversion.StringToBitMap(objCc.StudentPhoto);
                viewHolder.thumb.setImageBitmap(bitmap);
            }

            // The listener is replaced on every bind, so a recycled row opens the student it
            // currently shows (objCc), not the one it was first created for.
            viewHolder.llportfolio.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The student is handed over through PrefManager rather than as an intent
                    // extra.
                    prefManager.setStudentCode(objCc.StudentCode);
                    Intent intent1 = new Intent(ccontext, StudentPortfolioActivity.class);
                    // NEW_TASK is required to start an activity from a Context that may not be an
                    // Activity.
                    intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    ccontext.startActivity(intent1);
                }
            });
        }
    }

    /**
     * Call this once a requested page has been added, to re-arm the scroll trigger.
     */
    public void setLoaded()
    {
        isLoading =false;
    }
    /**
     * Looks up each row's views once per inflated layout; onBindViewHolder fills them.
     */
    class  ItemViewHolder extends RecyclerView.ViewHolder {
        ImageView thumb;
        TextView Name,datePosted;
        TextView Rollno,StudentCode;
        RelativeLayout llportfolio;
        ImageView portfolioicon;
        Context ctx;
        List<StudentView> clList;
        Activity Activ;

        public ItemViewHolder(View itemView, Activity activity, List<StudentView> class_list) {
            super(itemView);
            Activ = activity;
            clList = class_list;
            thumb =  itemView.findViewById(R.id.class_student_image);
            Name = itemView.findViewById(R.id.class_student_name);
            Rollno = itemView.findViewById(R.id.class_student_rollno);
            portfolioicon = itemView.findViewById(R.id.portfolio);
            StudentCode = itemView.findViewById(R.id.class_studentcode);
            llportfolio = (RelativeLayout) itemView.findViewById(R.id.llportfolio);
        }
    }
    /**
     * Holder for null (loading) entries; it only keeps a reference to the progress bar.
     */
    class loadingViewHolder extends RecyclerView.ViewHolder
    {
        ProgressBar progressBar;
        public loadingViewHolder(@NonNull View itemView) {
            super(itemView);
            progressBar=itemView.findViewById(R.id.progresBars);
        }

    }
    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView thumb;
        TextView Name;
        TextView Rollno,StudentCode;
        Context ctx;
        List<StudentView> clList;
        ImageView portfolioicon;
        RelativeLayout llportfolio;
        public ViewHolder(View itemView,Context context, List<StudentView> class_list) {
            super(itemView);
            ctx = context;
            clList = class_list;
            portfolioicon = itemView.findViewById(R.id.portfolio);
            thumb =  itemView.findViewById(R.id.class_student_image);
            Name = itemView.findViewById(R.id.class_student_name);
            Rollno = itemView.findViewById(R.id.class_student_rollno);
            StudentCode = itemView.findViewById(R.id.class_studentcode);
            llportfolio = (RelativeLayout) itemView.findViewById(R.id.llportfolio);
        }
    }
}
