/*
 * Shows students in a vertical RecyclerView list and asks for more rows as the user scrolls near
 * the end. The constructor installs its own layout manager and scroll listener on the given
 * RecyclerView. The listener calls the registered ILoadCommList callback once and then sets
 * isLoading, which stays set until setLoaded is called. A null list entry is drawn as a progress
 * row and every other entry as a student row, which opens RcAllSessionIDActivity with the
 * student's code when tapped.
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

public class ViewRcAllStudentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Returned by getItemViewType and matched in onCreateViewHolder to choose between the student
     * layout and the loading layout.
     */
    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;
    DateTimeHelper DateHelper;
    Activity activity;
    ILoadCommList loadMore;
    boolean isLoading;
    /**
     * With a threshold of 1, 20 items and a last visible position of 19, the check is 20 <= 19 +
     * 1, so a load starts once the final row is on screen.
     */
    int visibleThreshold = 1;
    /**
     * Written only by the scroll listener on each scroll event; they hold the values from the
     * latest event.
     */
    int lastVisibleItem, totalItemCount;
    private List<StudentView> commLists;
    private Context ccontext;

    public ViewRcAllStudentAdapter(Activity activity, RecyclerView recyclerView, List<StudentView> commLists, Context ctx) {
        this.activity = activity;
        this.commLists = commLists;
        this.ccontext = ctx;

        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(ccontext);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);

        // Removes every listener on the view, including one added by an earlier adapter instance,
        // so only this adapter's load-more check runs.
        recyclerView.clearOnScrollListeners();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                totalItemCount = linearLayoutManager.getItemCount();
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();

                // isLoading is set even when no callback is registered, so this check is blocked
                // until setLoaded is called.
                if (!isLoading && totalItemCount <= (lastVisibleItem+visibleThreshold)) {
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
        // A null entry in the list stands for the loading indicator row
        return commLists.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        if (viewType == VIEW_TYPE_ITEM) {
            View view = LayoutInflater.from(activity).inflate(R.layout.listitem_viewall_rc_students, parent, false);
            // The activity and the shared list reference are handed to the holder.
            return new ItemViewHolder(view, activity, commLists);
        } else if (viewType == VIEW_TYPE_LOADING) {
            View view = LayoutInflater.from(activity).inflate(R.layout.item_loading, parent, false);
            return new loadingViewHolder(view);
        }
        // getItemViewType returns only the two handled types, so this branch is not reached with
        // those values.
        return null;
    }

    @Override
    public int getItemCount() {
        // The count includes any null loading placeholder, so the placeholder occupies a row
        // position.
        return commLists.size();
    }

    public void setLoadMore(ILoadCommList loadCommList) {
        this.loadMore = loadCommList;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Loading holders are skipped because the progress bar needs no data.
        if (holder instanceof ViewRcAllStudentAdapter.ItemViewHolder) {
            StudentView objCc = commLists.get(position);
            ItemViewHolder itemHolder = (ItemViewHolder) holder;
            new PrefManager(ccontext);

            itemHolder.studentname.setText(objCc.StudentName);
            // A null or empty class name clears the text, so a recycled row does not keep the
            // previous student's class.
            if (objCc.ClassName != null && !objCc.ClassName.equals("")) {
                itemHolder.classname.setText(objCc.ClassName);
            } else {
                itemHolder.classname.setText("");
            }
            itemHolder.studentcode.setText(objCc.StudentCode);

            // Null and empty photo strings both show the placeholder drawable. Every branch sets
            // the image to 140 by 140 in layout-param units, which are pixels.
            if (objCc.StudentPhoto == null) {
                itemHolder.studentpic.getLayoutParams().height = 140;
                itemHolder.studentpic.getLayoutParams().width = 140;
                itemHolder.studentpic.setImageResource(R.drawable.no_profile_pic);
            } else {
                if (objCc.StudentPhoto.equals("")) {
                    itemHolder.studentpic.getLayoutParams().height = 140;
                    itemHolder.studentpic.getLayoutParams().width = 140;
                    itemHolder.studentpic.setImageResource(R.drawable.no_profile_pic);
                } else {
                    // The photo string is turned into a Bitmap by ImageConversion before it is
                    // shown.
                    Bitmap bitmap = ImageConversion.StringToBitMap(objCc.StudentPhoto);
                    itemHolder.studentpic.getLayoutParams().height = 140;
                    itemHolder.studentpic.getLayoutParams().width = 140;
                    itemHolder.studentpic.setImageBitmap(bitmap);
                }
            }

            // The listener is replaced on every bind, so a tap opens the student who is bound to
            // the row at that time.
            itemHolder.RL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(ccontext, RcAllSessionIDActivity.class);
                    intent.putExtra("stdCode", objCc.StudentCode);
                    // This flag lets startActivity work when ccontext is not an Activity context.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    ccontext.startActivity(intent);
                }
            });
        }
    }

    /**
     * Call this after appending new rows. Until then the scroll listener sends no further load
     * requests.
     */
    public void setLoaded() {
        isLoading = false;
    }

    /**
     * Looks up the same row views as ItemViewHolder, but takes a Context where ItemViewHolder
     * takes an Activity.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView studentname, classname, studentcode;
        RoundedImageView studentpic;
        List<StudentView> clList;
        Context ctx;
        RelativeLayout RL;

        public ViewHolder(View itemView, Context context, List<StudentView> mlist) {
            super(itemView);
            this.ctx = context;
            this.clList = mlist;

            studentpic = itemView.findViewById(R.id.student_photo);
            studentname = itemView.findViewById(R.id.studentname);
            classname = itemView.findViewById(R.id.class_name);
            studentcode = itemView.findViewById(R.id.studentcode);
            RL = itemView.findViewById(R.id.list_item);
        }
    }

    /**
     * Finds the student row's views once per inflated layout, so each bind only sets their values.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView studentname, classname, studentcode;
        RoundedImageView studentpic;
        List<StudentView> clList;
        Context ctx;
        Activity Activ;
        RelativeLayout RL;

        public ItemViewHolder(View itemView, Activity activ, List<StudentView> mlist) {
            super(itemView);
            this.Activ = activ;
            this.clList = mlist;

            studentpic = itemView.findViewById(R.id.student_photo);
            studentname = itemView.findViewById(R.id.studentname);
            classname = itemView.findViewById(R.id.class_name);
            studentcode = itemView.findViewById(R.id.studentcode);
            RL = itemView.findViewById(R.id.list_item);
        }
    }

    /**
     * Holds the spinner from the item_loading layout, which is shown for null entries.
     */
    class loadingViewHolder extends RecyclerView.ViewHolder {
        ProgressBar progressBar;

        public loadingViewHolder(View itemView) {
            super(itemView);

            progressBar = itemView.findViewById(R.id.progresBars);
        }
    }
}
