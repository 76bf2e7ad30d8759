/*
 * Binds a list of tutorial videos into RecyclerView rows, each showing a thumbnail, the title, the
 * subject and class, and either a status badge or an author line. YouTube links get their
 * thumbnail from the YouTube thumbnail loader. Other links get a frame grabbed by a background
 * task. Rows are recycled, so each ViewHolder records the model it was last bound to and the
 * loader it holds, and async results that arrive for a row that has since been rebound are
 * dropped. Each row's options menu either opens the edit screen or, after confirmation, deletes
 * the video on the server and reopens the video list screen.
 */
package com.ralritia.sikkimedutech;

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
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubeThumbnailLoader;
import com.google.android.youtube.player.YouTubeThumbnailView;
import com.ralritia.sikkimedutech.dataModels.TutorialVideoModels.TutorialVideoView;
import com.ralritia.sikkimedutech.dataServices.RestService;
import com.ralritia.sikkimedutech.dataServices.TutorialVideoService;
import com.ralritia.sikkimedutech.helpers.PrefManager;
import com.ralritia.sikkimedutech.helpers.VideoHelper;
import com.ralritia.sikkimedutech.helpers.YoutubeHelper;

import java.lang.ref.WeakReference;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.ViewHolder> {
    
    /**
     * Set by the host screen. While it is null, thumbnail taps are ignored.
     */
    private OnItemClickListener mItemClickListener;
    void setOnItemClickListener(OnItemClickListener mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
    }
    
    private List<TutorialVideoView> mList;
    private Context mContext;
    private PrefManager prefManager;
    /**
     * Compared with "Teacher" on every bind to choose between the status badge and the author
     * line.
     */
    private String userRole;
    /**
     * Both views belong to the host screen. They are shown and updated only while a delete request
     * is running.
     */
    private View progressOverlay;
    private TextView txtLoadMessage;
    
    VideoAdapter(Context context, List<TutorialVideoView> list, String role, View pov, PrefManager pman, TextView tloadMsg) {
        // The caller's list is kept as given, not copied, so getItemCount and binding always read
        // its current contents.
        mList = list;
        mContext = context;
        userRole = role;
        prefManager = pman;
        progressOverlay = pov;
        txtLoadMessage = tloadMsg;
    }
    
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_video, parent, false);
        return new ViewHolder(view);
    }
    
    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        // Any loader left from this row's previous bind is released first, so a recycled row never
        // holds a loader for a video it no longer shows.
        final TutorialVideoView model = mList.get(position);
    
        if (holder.thumbnailLoader != null) {
            holder.thumbnailLoader.release();
            holder.thumbnailLoader = null;
        }
        // Recorded before the asynchronous initialize call so that its callback can tell whether
        // the row still shows this model.
        holder.thumbnailModel = model;
        if(model.IsYoutubeLink) {
            holder.youTubeThumbnailView.setVisibility(View.VISIBLE);
            holder.videoThumbnailView.setVisibility(View.GONE);
            
            // Initialization completes asynchronously. By the time it does, the row may have been
            // rebound to another video.
            holder.youTubeThumbnailView.initialize(YoutubeHelper.DEVELOPER_KEY, new YouTubeThumbnailView.OnInitializedListener() {
                @Override
                public void onInitializationSuccess(YouTubeThumbnailView youTubeThumbnailView, final YouTubeThumbnailLoader youTubeThumbnailLoader) {
                    // The row was rebound while the loader was starting, so this loader is
                    // released unused and the newer bind keeps the row.
                    if (holder.thumbnailModel != model) {
                        youTubeThumbnailLoader.release();
                        return;
                    }
                    // A loader from an earlier initialization on the same row, if still held, is
                    // released before it is replaced.
                    if (holder.thumbnailLoader != null) {
                        holder.thumbnailLoader.release();
                    }
                    holder.thumbnailLoader = youTubeThumbnailLoader;
                    // The video ID is extracted from the stored link by YoutubeHelper before it is
                    // passed to the loader.
                    youTubeThumbnailLoader.setVideo(YoutubeHelper.getVideoID(model.VideoLink));
                    youTubeThumbnailLoader.setOnThumbnailLoadedListener(new YouTubeThumbnailLoader.OnThumbnailLoadedListener() {
                        @Override
                        public void onThumbnailLoaded(YouTubeThumbnailView youTubeThumbnailView, String s) {
                            // Each loader serves one thumbnail and is then released. The holder's
                            // field is cleared only if it still points at this loader, so a newer
                            // loader set by a later bind is not lost.
                            youTubeThumbnailLoader.release();
                            if (holder.thumbnailLoader == youTubeThumbnailLoader) {
                                holder.thumbnailLoader = null;
                            }
                        }
                    
                        @Override
                        public void onThumbnailError(YouTubeThumbnailView youTubeThumbnailView, YouTubeThumbnailLoader.ErrorReason errorReason) {
                            Log.e("Youtube", "Youtube Thumbnail Error");
                            youTubeThumbnailLoader.release();
                            if (holder.thumbnailLoader == youTubeThumbnailLoader) {
                                holder.thumbnailLoader = null;
                            }
                        }
                    });
                }
            
                @Override
                public void onInitializationFailure(YouTubeThumbnailView youTubeThumbnailView, YouTubeInitializationResult youTubeInitializationResult) {
                    // Only a log entry is written, so the thumbnail view stays as it was.
                    Log.e("Youtube", "Youtube Initialization Failure");
                }
            });
        }
        else {
            // Only one of the two thumbnail views is visible per row, chosen by whether the link
            // is a YouTube link.
            holder.youTubeThumbnailView.setVisibility(View.GONE);
            holder.videoThumbnailView.setVisibility(View.VISIBLE);
            if (holder.videoThumbnailView != null) {
                // The frame is grabbed off the UI thread. The task holds the view only weakly, so
                // a view that has been collected just drops the result. The view's tag names the
                // task for its current row, so an older task's result is dropped too.
                holder.videoThumbnailView.setImageDrawable(null);
                ImageDownloaderTask task = new ImageDownloaderTask(holder.videoThumbnailView);
                holder.videoThumbnailView.setTag(task);
                // The video link reaches the task as params[0].
                task.execute(model.VideoLink);
            }
        }
        
        holder.txtVideoTitle.setText(model.VideoTitle);
        // For example, SubjectName "Maths" and Classes "8" give "Maths, Class 8".
        holder.txtVideoTags.setText(model.SubjectName + ", Class " + model.Classes);
        // Teachers see the moderation status of their own upload. Every other role sees who posted
        // the video and from which school.
        if(userRole.equals("Teacher")) {
            holder.txtVideoPostedBy.setText(model.VideoStatus);
            holder.txtVideoPostedBy.setTextColor(Color.parseColor("#FFFFFF"));
            switch (model.VideoStatus) {
                case "Approved":
                    holder.txtVideoPostedBy.setBackgroundResource(R.drawable.bg_approve_badge);
                    break;
                case "Rejected":
                    // For a rejection, the remarks are appended, e.g. "Rejected - audio unclear".
                    holder.txtVideoPostedBy.setText(model.VideoStatus + " - " + model.RejectionRemarks);
                    holder.txtVideoPostedBy.setBackgroundResource(R.drawable.bg_rejected_badge);
                    break;
                // Any status other than the two named cases, including a pending one, gets the
                // normal badge.
                default:
                    holder.txtVideoPostedBy.setBackgroundResource(R.drawable.bg_normal_badge);
                    break;
            }
        }
        else {
            holder.txtVideoPostedBy.setText(model.TeacherName + " - " + model.SchoolName);
        }
        
        // The listener is set again on every bind and captures this bind's model, so a recycled
        // row's menu always acts on the video it currently shows.
        holder.txtVideoOptions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The wrapper applies the MyPopupMenu style to the popup without changing
                // mContext.
                ContextThemeWrapper wrapper = new ContextThemeWrapper(mContext, R.style.MyPopupMenu);
                
                PopupMenu popup = new PopupMenu(wrapper, holder.txtVideoOptions);
                // The same teacher menu is inflated whatever the value of userRole.
                popup.inflate(R.menu.menu_video_teacher);
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem menuItem) {
                        switch (menuItem.getItemId()) {
                            case R.id.menu_edit:
                                Intent intent = new Intent(mContext, ManageVideoActivity.class);
                                intent.putExtra("video_code", model.TutorialVideoCode);
                                // NEW_TASK lets startActivity work even when mContext is not an
                                // Activity.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                mContext.startActivity(intent);
                                break;
                            case R.id.menu_delete:
                                popup.dismiss();
                                // The dialog is built on the context of the clicked view's window,
                                // not on mContext.
                                new AlertDialog.Builder(v.getRootView().getContext())
                                        .setTitle("Confirmation")
                                        .setMessage("Do you really want to delete the Tutorial Video?")
                                        .setIcon(android.R.drawable.ic_dialog_alert)
                                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener()
                                        {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                // The delete request is sent only from the positive
                                                // button. The negative button has no listener and
                                                // just closes the dialog.
                                                deletevideo(model.TutorialVideoCode);
                                            }
                                        })
                                        .setNegativeButton(android.R.string.no, null).show();
                                break;
                        }
                        // Returning false for every item leaves the click unmarked as consumed.
                        return false;
                    }
                });
                popup.show();
            }
        });
    }
    
    @Override
    public int getItemCount() {
        return mList.size();
    }
    
    /**
     * Shows the host's progress overlay, sends the delete request asynchronously, and hides the
     * overlay in every outcome before showing a toast.
     */
    public void deletevideo(String tutId) {
        progressOverlay.setVisibility(View.VISIBLE);
        txtLoadMessage.setText("Deleting Video..");
        
        // The service is built on each call with the user ID and API key currently stored in the
        // preferences.
        RestService.createService(TutorialVideoService.class, prefManager.getUserId(), prefManager.getApiKey()).deletevideo(tutId).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                progressOverlay.setVisibility(View.GONE);
                if(response.isSuccessful()) {
                    // The server's response text is shown as the message. TutorialVideoActivity is
                    // then started again, rather than the row being removed from mList.
                    Toast.makeText(mContext, response.body(), Toast.LENGTH_LONG).show();
                    Intent intent = new Intent(mContext, TutorialVideoActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                }
                else {
                    Toast.makeText(mContext, "Error deleting daily feed.", Toast.LENGTH_LONG).show();
                }
            }
            
            @Override
            public void onFailure(Call<String> call, Throwable t) {
                progressOverlay.setVisibility(View.GONE);
                Toast.makeText(mContext, "Network Error", Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the item ID, so an item's ID changes whenever items before it
        // are added or removed.
        return position;
    }
    
    /**
     * Besides the row's views, it tracks the model it was last bound to and the YouTube loader it
     * currently holds, so that late callbacks can be matched to the right bind.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        YouTubeThumbnailView youTubeThumbnailView;
        ImageView videoThumbnailView;
        TextView txtVideoTitle;
        TextView txtVideoTags;
        TextView txtVideoPostedBy;
        TextView txtVideoOptions;
        YouTubeThumbnailLoader thumbnailLoader;
        TutorialVideoView thumbnailModel;
        
        ViewHolder(View itemView) {
            super(itemView);
            youTubeThumbnailView = itemView.findViewById(R.id.video_thumbnail_image_view);
            videoThumbnailView = itemView.findViewById(R.id.video_file_thumbnail_image_view);
            txtVideoTitle = itemView.findViewById(R.id.txt_video_title);
            txtVideoTags = itemView.findViewById(R.id.txt_video_tags);
            txtVideoPostedBy = itemView.findViewById(R.id.txt_video_posted_by);
            txtVideoOptions = itemView.findViewById(R.id.txt_video_options);
    
            // Both thumbnail views report taps through the same listener. getAdapterPosition
            // returns NO_POSITION (-1) while an adapter update is still pending layout.
            youTubeThumbnailView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(mItemClickListener!=null){
                        mItemClickListener.onItemClick(itemView, getAdapterPosition());
                    }
                }
            });

            videoThumbnailView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(mItemClickListener!=null){
                        mItemClickListener.onItemClick(itemView, getAdapterPosition());
                    }
                }
            });

        }
    }
    
    interface OnItemClickListener{
        void onItemClick(View v, int position);
    }
    
    class ImageDownloaderTask extends AsyncTask<String, Void, Bitmap> {
        private final WeakReference<ImageView> imageViewReference;
        
        
        public ImageDownloaderTask(ImageView imageView) {
            imageViewReference = new WeakReference<>(imageView);
        }
        
        /**
         * Any Throwable from the frame grab, errors included, is caught and gives a null bitmap,
         * so the row keeps the cleared image.
         */
        @Override
        protected Bitmap doInBackground(String... params) {
            try {
                return VideoHelper.retriveVideoFrameFromVideo(params[0]);
            } catch (Throwable e) {
                e.printStackTrace();
            }
            return null;
        }
        
        @Override
        protected void onPostExecute(Bitmap bitmap) {
            if (isCancelled()) {
                bitmap = null;
            }
        
            if (imageViewReference != null) {
                ImageView imageView = imageViewReference.get();
                // The view may already have been collected or rebound to another task. Only a
                // non-null bitmap replaces what is shown.
                if (imageView != null && imageView.getTag() == this) {
                    if (bitmap != null) {
                        imageView.setImageBitmap(bitmap);
                    }
                }
            }
        }
    }
}
