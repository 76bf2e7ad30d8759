/*
 * Lists registered students as rows with name, school, class and a photo, and asks for more data
 * as the user nears the end. A null list entry becomes a loading row. The constructor adds a
 * scroll listener that calls the load-more callback once and then sets isLoading. The caller adds
 * rows, notifies the adapter, then calls setLoaded so the next scroll near the end can fire again.
 * Each bind resets every view, so recycled rows never keep an earlier student's data.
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
import com.ralritia.sikkimedutech.dataModels.HomeModels.StdRegisteredModel;
import com.ralritia.sikkimedutech.helpers.DateTimeHelper;
import com.ralritia.sikkimedutech.helpers.ImageConversion;
import com.ralritia.sikkimedutech.helpers.PrefManager;
import com.ralritia.sikkimedutech.widgets.RoundedImageView;

import java.util.List;

public class HomeActiveStudentsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;
    Activity activity;
    private Context ccontext;
    private List<StdRegisteredModel> commLists;
    ILoadCommList loadMore;
    boolean isLoading;
    int totalItemCount;
    int lastVisibleItem;
    /**
     * How many rows from the end the last visible row may be before loading starts; 1 means load
     * once the last row is visible.
     */
    int visibleThreshold=1;
    DateTimeHelper DateHelper;
    public HomeActiveStudentsAdapter(Activity activity, RecyclerView pd, final List<StdRegisteredModel> commLists, Context ctx)
    {

        this.activity=activity;
        this.commLists=commLists;
        this.ccontext=ctx;

        // Declared final because the scroll listener below reads it.
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this.ccontext);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);

        pd.setLayoutManager(linearLayoutManager);

        // The screen makes a new adapter on every load: drop the earlier adapter's listener first.
        pd.clearOnScrollListeners();
        pd.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Item count and last visible position are read on each scroll, so rows added
                // after setLoaded are counted next time.
                totalItemCount = linearLayoutManager.getItemCount();
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();

                // With 20 rows, lastVisibleItem 19 gives 20 <= 20 and loading starts, while
                // lastVisibleItem 18 gives 20 <= 19 and nothing happens.
                if(!isLoading&&totalItemCount<=(lastVisibleItem+visibleThreshold))
                {
                    if(loadMore!=null)
                        loadMore.ILoadCommList();
                    // Set even when no callback is registered, so later scrolls do nothing until
                    // setLoaded runs.
                    isLoading=true;
                }

            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        // Null entries are loading rows, for example the one a caller appends while more data is
        // being fetched.
        return commLists.get(position)==null?VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        if (viewType == VIEW_TYPE_ITEM)
        {
            // Item rows inflate the student row layout; the holder is given the activity and the
            // shared list.
            View view= LayoutInflater.from(activity).inflate(R.layout.list_item_homeactive_students,parent,false);
            return new ItemViewHolder(view,activity,commLists);
        }
        else if(viewType==VIEW_TYPE_LOADING)
        {
            View view= LayoutInflater.from(activity).inflate(R.layout.item_loading,parent,false);
            return new loadingViewHolder(view);
        }
        return null;
    }

    @Override
    public int getItemCount() {
        return commLists.size();
    }

    /**
     * Registers the callback the scroll listener calls; while it is null, reaching the end only
     * sets isLoading.
     */
    public void setLoadMore(ILoadCommList iLoadCommList)
    {
        this.loadMore = iLoadCommList;
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
        if(holder instanceof ItemViewHolder)
        {
            // Only non-null entries reach here, because null entries were given a
            // loadingViewHolder.
            final StdRegisteredModel objCc=commLists.get(position);
            ItemViewHolder itemViewHolder=(ItemViewHolder)holder;
            // Built on each bind but not read in this method.
            PrefManager prefManager=new PrefManager(ccontext);

            // Name and school are set without checks on every bind, replacing any text left by a
            // recycled row.
            itemViewHolder.studentname.setText(objCc.StudentName);
            itemViewHolder.schoolname.setText(objCc.SchoolName);
            // A null or empty ClassName clears the classname view.
            if(objCc.ClassName!=null&&!objCc.ClassName.equals("")) {
                itemViewHolder.classname.setText(objCc.ClassName);
            } else {
                itemViewHolder.classname.setText("");
            }

            // A null or empty photo string both show the user_image placeholder, so the image
            // never keeps a recycled row's photo.
            if(objCc.StudentPhoto==null)
            {
                itemViewHolder.studentpic.setImageResource(R.drawable.user_image);
            }
            else if(objCc.StudentPhoto.equals(""))
            {
                itemViewHolder.studentpic.setImageResource(R.drawable.user_image);
            }
            else
            {
                // A non-empty photo string goes through ImageConversion, first getBase64String and
                // then StringToBitMap, to get the Bitmap shown.
                Bitmap communityPhoto = ImageConversion.StringToBitMap(ImageConversion.getBase64String(objCc.StudentPhoto));
                itemViewHolder.studentpic.setImageBitmap(communityPhoto);
            }
        }
    }

    /**
     * Reopens loading, letting the next scroll near the end call the callback again.
     */
    public void setLoaded()
    {
        isLoading=false;
    }

    /**
     * Item-row holder that looks up the photo, three text views and the row layout once for reuse
     * in binding.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {

        Context ctx;
        List<StdRegisteredModel> clList;
        TextView studentname,schoolname,classname;
        RoundedImageView studentpic;
        RelativeLayout RL;
        Activity Activ;

        public ItemViewHolder (View v, Activity act,List<StdRegisteredModel> cl) {
            super(v);

            this.Activ=act;
            this.clList=cl;
            this.studentpic =(RoundedImageView) v.findViewById(R.id.student_photo);
            this.studentname = (TextView)v.findViewById(R.id.studentname);
            this.schoolname = (TextView)v.findViewById(R.id.schoolname);
            this.classname = (TextView)v.findViewById(R.id.classname);
            this.RL=(RelativeLayout)v.findViewById(R.id.list_item);
        }
    }

    /**
     * Loading-row holder; onBindViewHolder leaves it untouched, so it shows the progress bar as
     * inflated.
     */
    class loadingViewHolder extends RecyclerView.ViewHolder {

        public ProgressBar progressBar;

        public loadingViewHolder (View v) {
            super(v);
            progressBar=(ProgressBar)v.findViewById(R.id.progresBars);
        }
    }

    /**
     * Holder with the same views as ItemViewHolder, taking a Context instead of an Activity.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        Context ctx;
        List<StdRegisteredModel> clList;
        TextView studentname,schoolname,classname;
        RoundedImageView studentpic;
        RelativeLayout RL;

        public ViewHolder(View v, Context ctxs,List<StdRegisteredModel> cl) {
            super(v);

            this.ctx=ctxs;
            this.clList=cl;
            this.studentpic =(RoundedImageView) v.findViewById(R.id.student_photo);
            this.studentname = (TextView)v.findViewById(R.id.studentname);
            this.schoolname = (TextView)v.findViewById(R.id.schoolname);
            this.classname = (TextView)v.findViewById(R.id.classname);
            this.RL=(RelativeLayout)v.findViewById(R.id.list_item);
        }
    }
}
