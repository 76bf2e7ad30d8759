/*
 * Shows schools as a vertical list whose rows show a logo, name, district and ID, and opens
 * DeptSchoolPortfolioActivity when a row is tapped. The constructor installs its own
 * LinearLayoutManager and a scroll listener on the given RecyclerView, and that listener asks the
 * ILoadCommList callback for more data near the end of the list. A null entry in the list is drawn
 * as a progress row instead of a school. The caller registers the callback with setLoadMore and
 * must call setLoaded once a page has arrived, or no further page is requested.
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
import com.ralritia.sikkimedutech.dataModels.DeptModels.MstSchoolView;
import com.ralritia.sikkimedutech.helpers.DateTimeHelper;
import com.ralritia.sikkimedutech.helpers.ImageConversion;
import com.ralritia.sikkimedutech.helpers.PrefManager;
import com.ralritia.sikkimedutech.widgets.RoundedImageView;

import java.util.List;

public class DeptSchoolListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    /**
     * View type codes returned by getItemViewType and matched in onCreateViewHolder.
     */
    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;
    DateTimeHelper DateHelper;
    ILoadCommList loadMore;
    /**
     * True from the moment a load is requested until setLoaded clears it, so each approach to the
     * end triggers at most one request.
     */
    boolean isLoading;
    Activity activity;
    /**
     * How many rows from the end the last visible row may be before loading starts; with 1, only
     * the final row triggers it.
     */
    int visibleThreshold = 1;
    int lastVisibleItem, totalItemCount;
    private List<MstSchoolView> commLists;
    private Context ccontext;

    public DeptSchoolListAdapter(Activity context, RecyclerView recyclerView, List<MstSchoolView> commList,
                                 Context ccontext) {
        this.activity = context;
        this.commLists = commList;
        this.ccontext = ccontext;
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this.ccontext);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);

        // Removes any listener left on this RecyclerView by an earlier adapter, so scrolling does
        // not fire several load requests at once.
        recyclerView.clearOnScrollListeners();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Both values are read fresh on every scroll event; for example 10 items with the
                // last visible row at position 9 gives 10 <= 9 + 1, which starts a load.
                totalItemCount = linearLayoutManager.getItemCount();
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();

                if (!isLoading && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                    if (loadMore != null)
                        loadMore.ILoadCommList();
                    // The flag is set whether or not a callback is registered, so nothing else is
                    // requested until setLoaded is called.
                    isLoading = true;
                }
            }
        });

    }


    @Override
    public int getItemViewType(int position) {
        // A null list entry is the placeholder for a page still loading and gets the progress
        // layout.
        return commLists.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_ITEM) {
            View view = LayoutInflater.from(activity).inflate(R.layout.listitem_deptschoollist, parent, false);
            // Rows are inflated from the Activity passed to the constructor, not from ccontext.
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

        // Loading rows need no binding, so only school rows are filled in.
        if (holder instanceof ItemViewHolder) {
            final MstSchoolView objCc = (MstSchoolView) commLists.get(position);
            ItemViewHolder itemHolder = (ItemViewHolder) holder;
            PrefManager prefManager = new PrefManager(ccontext);
            itemHolder.Schoolname.setText(objCc.SchoolName);
            itemHolder.Schoolditrict.setText(objCc.DistrictName);
            itemHolder.Schoolid.setText(String.valueOf(objCc.SchoolID));
            // A null or empty logo string shows the bundled no_logo drawable; any other value is
            // decoded to a bitmap by ImageConversion, and every branch forces the view to 140 by
            // 140.
            if (objCc.SchoolLogo==null){
                itemHolder.Schoollogo.getLayoutParams().height = 140;
                itemHolder.Schoollogo.getLayoutParams().width = 140;
                itemHolder.Schoollogo.setImageResource(R.drawable.no_logo);
            }
            else if (objCc.SchoolLogo.equals("")) {
                itemHolder.Schoollogo.getLayoutParams().height = 140;
                itemHolder.Schoollogo.getLayoutParams().width = 140;
                itemHolder.Schoollogo.setImageResource(R.drawable.no_logo);
            }
            else{
                Bitmap bitmap = ImageConversion.StringToBitMap(objCc.SchoolLogo);
                itemHolder.Schoollogo.getLayoutParams().height = 140;
                itemHolder.Schoollogo.getLayoutParams().width = 140;
                itemHolder.Schoollogo.setImageBitmap(bitmap);
            }
            // The portfolio activity reads this value back with getLongExtra("schoolid", 0).
            itemHolder.RL.setOnClickListener((view) -> {
                Intent callStdDetail = new Intent(ccontext, DeptSchoolPortfolioActivity.class);
                callStdDetail.putExtra("schoolid",objCc.SchoolID);
                // NEW_TASK is needed because ccontext may not be an Activity, and starting an
                // activity from a non-Activity context requires it.
                callStdDetail.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ccontext.startActivity(callStdDetail);
            });

        }

    }

    /**
     * Lets the scroll listener request the next page again.
     */
    public void setLoaded() {
        isLoading = false;
    }

    /**
     * Holds only the progress bar shown for a null list entry.
     */
    class loadingViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public loadingViewHolder(View view) {
            super(view);

            progressBar = (ProgressBar) view.findViewById(R.id.progresBars);
        }

    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        Context ctx;
        List<MstSchoolView> clList;
        RoundedImageView Schoollogo;
        TextView Schoolname;
        TextView Schoolditrict,Schoolid;
        RelativeLayout RL;

        public ViewHolder(View itemView, Context ctx, List<MstSchoolView> clList) {
            super(itemView);
            this.ctx = ctx;
            this.clList = clList;
            Schoollogo = itemView.findViewById(R.id.school_logo);
            Schoolname = itemView.findViewById(R.id.schoolname);
            Schoolditrict = itemView.findViewById(R.id.schooldistrict);
            Schoolid = itemView.findViewById(R.id.schoolid);
            RL = itemView.findViewById(R.id.list_item);
        }

    }
    /**
     * Holder for school rows; onBindViewHolder fills its views from the matching MstSchoolView.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {
        Activity Activ;
        Context ctx;
        List<MstSchoolView> clList;
        RoundedImageView Schoollogo;
        TextView Schoolname,Schoolid;
        TextView Schoolditrict;
        RelativeLayout RL;

        public ItemViewHolder(View itemView, Activity activity, List<MstSchoolView> clList) {
            super(itemView);
            this.Activ = activity;
            this.clList = clList;
            Schoollogo = itemView.findViewById(R.id.school_logo);
            Schoolname = itemView.findViewById(R.id.schoolname);
            Schoolditrict = itemView.findViewById(R.id.schooldistrict);
            Schoolid = itemView.findViewById(R.id.schoolid);
            RL = itemView.findViewById(R.id.list_item);
        }

    }
}
