/*
 * Binds a paged list of tutorial videos into a vertical RecyclerView. A null list entry is drawn
 * as a loading row with a spinner, and any other entry is drawn as a video card. The constructor
 * adds a scroll listener that calls the registered ILoadCommList when the last visible row comes
 * within one row of the end. It then sets isLoading, so the caller must call setLoaded after
 * appending rows before the trigger can fire again. Each card shows either a YouTube thumbnail or
 * a frame read from the video file in the background, and view tags let a recycled row drop work
 * started for its earlier item. The options menu opens the edit screen or, after confirmation,
 * deletes the video through the REST service and opens the tutorial video screen again.
 */
package com.ralritia.sikkimedutech;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubeThumbnailLoader;
import com.google.android.youtube.player.YouTubeThumbnailView;
import com.ralritia.sikkimedutech.dataInterfaces.ILoadCommList;
import com.ralritia.sikkimedutech.dataModels.TutorialVideoModels.TutorialVideoView;
import com.ralritia.sikkimedutech.dataServices.RestService;
import com.ralritia.sikkimedutech.dataServices.TutorialVideoService;
import com.ralritia.sikkimedutech.helpers.DateTimeHelper;
import com.ralritia.sikkimedutech.helpers.PrefManager;
import com.ralritia.sikkimedutech.helpers.VideoHelper;
import com.ralritia.sikkimedutech.helpers.YoutubeHelper;

import java.lang.ref.WeakReference;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TutorialVideoDynamicAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>  {
    DateTimeHelper DateHelper;
    /**
     * Set when the scroll listener asks for more rows and cleared only by setLoaded, so further
     * requests stay blocked in between.
     */
    boolean isLoading;
    Activity activity;
    /**
     * Both are refreshed from the layout manager on every scroll event and used only in the paging
     * test.
     */
    int lastVisibleItem,totalItemCount;
    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING =1;
    /**
     * Shared with the caller, who appends rows to it; a null entry is drawn as the loading row.
     */
    private List<TutorialVideoView> commLists;
    ILoadCommList loadMore;
    /**
     * With 1, loading starts once the count is at most the last visible position plus one; for
     * example, 20 items with last visible position 19 gives 20 <= 20.
     */
    int visibleThreshold = 1 ;
    private OnItemClickListener mItemClickListener;
    private Context ccontext;
    private String userRole;
    private PrefManager prefManager;
    private View progressOverlay;
    private TextView txtLoadMessage;
    private boolean readyForLoadingYoutubeThumbnail=true;

    interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
    void setOnItemClickListener(final OnItemClickListener mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
    }

    /**
     * Installs a vertical LinearLayoutManager on the given RecyclerView and adds the paging
     * listener; earlier scroll listeners on that RecyclerView are left in place.
     */
    public TutorialVideoDynamicAdapter(Activity activity, RecyclerView recyclerView, List<TutorialVideoView> commLists, Context ccontext, String userRole, View progressOverlay, PrefManager prefManager, TextView txtLoadMessage) {
        this.activity=activity;
        this.commLists=commLists;
        this.ccontext = ccontext;
        this.userRole = userRole;
        this.prefManager = prefManager;
        this.progressOverlay = progressOverlay;
        this.txtLoadMessage = txtLoadMessage;
        final  LinearLayoutManager linearLayoutManager=new LinearLayoutManager (this.ccontext);
        linearLayoutManager.setOrientation (RecyclerView.VERTICAL);
        recyclerView.setLayoutManager (linearLayoutManager);
        recyclerView.addOnScrollListener (new RecyclerView.OnScrollListener () {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled (recyclerView, dx, dy);
                totalItemCount = linearLayoutManager.getItemCount ();
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition ();
                // A list short enough to fit on screen triggers on its first scroll event; for
                // example, 3 items with last visible position 2 gives 3 <= 3.
                if (!isLoading && (totalItemCount <= (lastVisibleItem + visibleThreshold))){
                    if(loadMore !=null){
                        loadMore.ILoadCommList ();
                    }
                    // Set even when no loadMore is registered, so without a setLoaded call the
                    // trigger never fires again.
                    isLoading=true;
                }
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry selects the loading layout; position must lie within the list.
        return  commLists.get(position) == null? VIEW_TYPE_LOADING :VIEW_TYPE_ITEM;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        if(viewType ==VIEW_TYPE_ITEM){
            View view=LayoutInflater.from (activity).inflate (R.layout.list_item_video, parent, false);
            return new ItemViewHolder (view,activity, commLists);
        }
        else if(viewType ==VIEW_TYPE_LOADING){
            View view=LayoutInflater.from (activity).inflate (R.layout.item_loading, parent, false);
            return new loadingViewHolder (view);
        }
        return null;
    }


    @Override
    public int getItemCount() {
        // Loading entries are counted too, so the spinner takes a row position of its own.
        return commLists.size();
    }

    public void setLoadMore(ILoadCommList loadMore) {
        this.loadMore = loadMore;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Loading rows need no binding because their spinner comes from the layout.
        if(holder instanceof ItemViewHolder){
            final TutorialVideoView model= commLists.get(position);
            ItemViewHolder viewHolder = (ItemViewHolder) holder;

            // Any loader or frame task still running for this row's previous item is stopped.
            Object previousLoader = viewHolder.youTubeThumbnailView.getTag();
            if (previousLoader instanceof YouTubeThumbnailLoader) {
                ((YouTubeThumbnailLoader) previousLoader).release();
            }
            // The tag holds either the model now bound or a live loader; the init callback
            // compares it by identity to learn whether this row still shows this item.
            viewHolder.youTubeThumbnailView.setTag(model);
            Object previousTask = viewHolder.videoThumbnailView.getTag();
            if (previousTask instanceof ImageDownloaderTask) {
                ((ImageDownloaderTask) previousTask).cancel(true);
            }

            //check video link is youtube link or not
            if(model.IsYoutubeLink) {
                //hidden videoThumbnailView
                viewHolder.youTubeThumbnailView.setVisibility(View.VISIBLE);
                viewHolder.videoThumbnailView.setVisibility(View.GONE);
                // Initialization finishes later, possibly after the row has been rebound to
                // another item, which is why the callback checks the tag first.
                viewHolder.youTubeThumbnailView.initialize(YoutubeHelper.DEVELOPER_KEY, new YouTubeThumbnailView.OnInitializedListener() {
                    @Override
                    public void onInitializationSuccess(YouTubeThumbnailView youTubeThumbnailView, final YouTubeThumbnailLoader youTubeThumbnailLoader) {
                        // If the row was rebound in the meantime, its tag holds another model, so
                        // this loader is released without being used.
                        if (youTubeThumbnailView.getTag() != model) {
                            youTubeThumbnailLoader.release();
                            return;
                        }
                        // Keeping the loader in the tag lets the next bind of this row release it
                        // if the thumbnail has not arrived yet.
                        youTubeThumbnailView.setTag(youTubeThumbnailLoader);
                        youTubeThumbnailLoader.setVideo(YoutubeHelper.getVideoID(model.VideoLink));
                        youTubeThumbnailLoader.setOnThumbnailLoadedListener(new YouTubeThumbnailLoader.OnThumbnailLoadedListener() {
                            @Override
                            public void onThumbnailLoaded(YouTubeThumbnailView youTubeThumbnailView, String videoCode) {
                                // Clearing the tag once the thumbnail is done means a later bind
                                // finds nothing left to release.
                                youTubeThumbnailView.setTag(null);
                                youTubeThumbnailLoader.release();
                            }

                            @Override
                            public void onThumbnailError(YouTubeThumbnailView youTubeThumbnailView, YouTubeThumbnailLoader.ErrorReason errorReason) {
                                Log.e("Youtube", "Youtube Thumbnail Error");
                                youTubeThumbnailView.setTag(null);
                                youTubeThumbnailLoader.release();
                            }
                        });
                    }

                    @Override
                    public void onInitializationFailure(YouTubeThumbnailView youTubeThumbnailView, YouTubeInitializationResult youTubeInitializationResult) {
                        Log.e("Youtube", "Youtube Initialization Failure");
                    }
                });

            }else{
                //hidden youtubeThumbnailView
                viewHolder.youTubeThumbnailView.setVisibility(View.GONE);
                viewHolder.videoThumbnailView.setVisibility(View.VISIBLE);
                if (viewHolder.videoThumbnailView != null) {
                    // The frame is read from model.VideoLink off the main thread and reaches the
                    // ImageView through a weak reference.
                    ImageDownloaderTask task = new ImageDownloaderTask(viewHolder.videoThumbnailView);
                    // Storing the task in the tag lets the next bind of this row cancel it.
                    viewHolder.videoThumbnailView.setTag(task);
                    task.execute(model.VideoLink);
                }
            }



            //bind video title
            viewHolder.txtVideoTitle.setText(model.VideoTitle);

            //bind video tags
            viewHolder.txtVideoTags.setText(model.SubjectName +", Class "+ model.Classes);

            //bind video status for teachers, poster otherwise
            if(userRole.equals("Teacher")){

                // For teachers, this label shows the moderation status in white text on a coloured
                // badge.
                viewHolder.txtVideoPostedBy.setText(model.VideoStatus);
                viewHolder.txtVideoPostedBy.setTextColor(Color.parseColor("#FFFFFF"));
                // A switch on a String throws NullPointerException when VideoStatus is null.
                switch(model.VideoStatus){
                    case "Approved":
                        viewHolder.txtVideoPostedBy.setBackgroundResource(R.drawable.bg_approve_badge);
                        break;
                    case "Rejected":
                        // For example, rejected rows read like "Rejected - Poor audio", with the
                        // remarks appended after the status.
                        viewHolder.txtVideoPostedBy.setText(model.VideoStatus +" - "+ model.RejectionRemarks);
                        viewHolder.txtVideoPostedBy.setBackgroundResource(R.drawable.bg_rejected_badge);
                        break;
                    default:
                        viewHolder.txtVideoPostedBy.setBackgroundResource(R.drawable.bg_normal_badge);

                }

            }else{
                // For example, another role sees "TeacherName - SchoolName" here.
                viewHolder.txtVideoPostedBy.setText(model.TeacherName +" - "+ model.SchoolName);
            }

            //options
            viewHolder.txtVideoOptions.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {

                    // The MyPopupMenu style is applied to the popup through a themed wrapper
                    // context.
                    Context wrapper = new ContextThemeWrapper(ccontext, R.style.MyPopupMenu);
                    final PopupMenu popup = new PopupMenu(wrapper, viewHolder.txtVideoOptions);

                    // Every role gets the same menu resource.
                    popup.inflate(R.menu.menu_video_teacher);

                    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            switch (item.getItemId()){
                                case R.id.menu_edit:
                                    // FLAG_ACTIVITY_NEW_TASK lets startActivity work when ccontext
                                    // is not an Activity.
                                    Intent intent = new Intent( ccontext, ManageVideoActivity.class);
                                    intent.putExtra("video_code",model.TutorialVideoCode);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    ccontext.startActivity(intent);
                                    break;

                                case R.id.menu_delete:
                                    popup.dismiss();

                                    // The dialog is built from the clicked view's root context
                                    // after the popup has been dismissed.
                                    new AlertDialog.Builder(v.getRootView().getContext())
                                            .setTitle("Confirmation")
                                            .setMessage("Do you really want to delete the Tutorial Video?")
                                            .setIcon(android.R.drawable.ic_dialog_alert)
                                            .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int whichButton) {
                                                    // Deletion runs only from the positive button; the
                                                    // negative button just closes the dialog.
                                                    deletevideo(model.TutorialVideoCode);
                                                }
                                            })
                                            .setNegativeButton(android.R.string.no, null).show();
                                    break;
                            }
                            // Returning false reports the click as unhandled, although both cases
                            // have already acted.
                            return false;
                        }
                    });
                    popup.show();
                }
            });

        }

    }

    /**
     * Called by the loader after it appends rows, which re-arms the scroll trigger.
     */
    public void setLoaded(){
        isLoading =false;
    }

    class  loadingViewHolder extends RecyclerView.ViewHolder{
        ProgressBar progressBar;
        public loadingViewHolder(@NonNull View itemView) {
            super (itemView);
            progressBar=(ProgressBar)itemView.findViewById (R.id.progresBars);
        }
    }
    //ItemViewHolder
    class  ItemViewHolder extends RecyclerView.ViewHolder{

        Context ctx;
        Activity Activ;
        YouTubeThumbnailView youTubeThumbnailView;
        ImageView videoThumbnailView;
        public TextView txtVideoTitle,txtVideoTags,txtVideoPostedBy,txtVideoOptions;
        List<TutorialVideoView> clList;
        /**
         * Looks up the card's views once per holder, so each bind only sets their content.
         */
        public ItemViewHolder(@NonNull View itemView, Activity ctx, List<TutorialVideoView> commLists) {
            super (itemView);

            this.Activ=ctx;
            this.clList = commLists;
            youTubeThumbnailView = (YouTubeThumbnailView) itemView.findViewById(R.id.video_thumbnail_image_view);
            videoThumbnailView = (ImageView) itemView.findViewById(R.id.video_file_thumbnail_image_view);
            txtVideoTitle = (TextView) itemView.findViewById(R.id.txt_video_title);
            txtVideoTags = (TextView) itemView.findViewById(R.id.txt_video_tags);
            txtVideoPostedBy = (TextView) itemView.findViewById(R.id.txt_video_posted_by);
            txtVideoOptions = (TextView) itemView.findViewById (R.id.txt_video_options);
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        Context ctx;
        YouTubeThumbnailView youTubeThumbnailView;
        ImageView videoThumbnailView;
        public TextView txtVideoTitle,txtVideoTags,txtVideoPostedBy,txtVideoOptions;
        List<TutorialVideoView> clList;

        public ViewHolder(View itemView, Context ctx, List<TutorialVideoView>clList) {
            super(itemView);
            this.clList = clList;
            youTubeThumbnailView = (YouTubeThumbnailView) itemView.findViewById(R.id.video_thumbnail_image_view);
            videoThumbnailView = (ImageView) itemView.findViewById(R.id.video_file_thumbnail_image_view);
            txtVideoTitle = (TextView) itemView.findViewById(R.id.txt_video_title);
            txtVideoTags = (TextView) itemView.findViewById(R.id.txt_video_tags);
            txtVideoPostedBy = (TextView) itemView.findViewById(R.id.txt_video_posted_by);
            txtVideoOptions = (TextView) itemView.findViewById (R.id.txt_video_options);



        }

    }

    /**
     * Shows the overlay with a message, then sends the delete request signed with the stored user
     * id and API key. Each outcome hides the overlay, and the list itself is not changed here.
     */
    public void deletevideo(String videoCode){

        progressOverlay.setVisibility(View.VISIBLE);
        txtLoadMessage.setText("Deleting Video..");
        TutorialVideoService restService = RestService.createService(TutorialVideoService.class, prefManager.getUserId(), prefManager.getApiKey());
        Call<String> response = restService.deletevideo(videoCode);
        response.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                progressOverlay.setVisibility(View.GONE);
                if (response.isSuccessful()) {
                    // The server's reply text becomes the toast; success then opens the video
                    // screen in a new task.
                    Toast.makeText(ccontext, response.body(), Toast.LENGTH_LONG).show();
                    Intent intent = new Intent( ccontext, TutorialVideoActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    ccontext.startActivity(intent);

                } else {

                    Toast.makeText(ccontext, "Error deleting daily feed.", Toast.LENGTH_LONG).show();
                }

            }
            @Override
            public void onFailure(Call<String> call, Throwable t) {
                progressOverlay.setVisibility(View.GONE);
                // Reached on transport failures such as no connection; the request is not retried.
                Toast.makeText(ccontext, "Network Error", Toast.LENGTH_LONG).show();
            }
        });

    }

    class ImageDownloaderTask extends AsyncTask<String, Void, Bitmap> {
        /**
         * Held weakly, so a pending task does not keep a scrolled-away view alive.
         */
        private final WeakReference<ImageView> imageViewReference;

        public ImageDownloaderTask(ImageView imageView) {
            imageViewReference = new WeakReference<>(imageView);
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            Bitmap bitmap = null;
            try {
                // Reading a frame may throw any Throwable; it is caught, and the result then stays
                // null.
                bitmap = VideoHelper.retriveVideoFrameFromVideo(params[0]);
            }catch (Throwable e){
                e.printStackTrace();
            }
            return bitmap;
        }


        @Override
        protected void onPostExecute(Bitmap bitmap) {

            if (isCancelled()) {
                bitmap = null;
            }

            if (imageViewReference != null) {
                ImageView imageView = imageViewReference.get();
                if (imageView != null) {
                    // A null bitmap clears whatever image the view already shows.
                    imageView.setImageBitmap(bitmap);
                }
            }
        }
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an item's id changes when rows before it are added or removed.
        return position;
    }
}
