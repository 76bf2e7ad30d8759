/*
 * Turns a list of conversation summaries into rows of a vertical RecyclerView, and shows a null
 * entry in the list as a loading-spinner row. The constructor installs its own LinearLayoutManager
 * and a scroll listener on the supplied RecyclerView. When the last visible row comes within
 * visibleThreshold of the end, the listener calls the registered ILoadCommList callback and raises
 * isLoading, which blocks further calls until the owner calls setLoaded. Each bound item row shows
 * a subject based on the content type, a name tagged with the user type or "(Group)", an unread
 * badge, a date and a thumbnail. Tapping a row opens the group or one-to-one messaging screen,
 * passing the conversation's codes.
 */
package com.ralritia.sikkimedutech;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralritia.sikkimedutech.dataInterfaces.ILoadCommList;
import com.ralritia.sikkimedutech.dataModels.CommunicationModels.CommConversationView;
import com.ralritia.sikkimedutech.helpers.DateTimeHelper;
import com.ralritia.sikkimedutech.helpers.ImageConversion;
import com.ralritia.sikkimedutech.helpers.PrefManager;

import java.util.List;

public class ContactsListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<CommConversationView> commLists;
    private Context ccontext;
    Activity activity;
    DateTimeHelper DateHelper;
    /**
     * getItemViewType returns one of these two ids: a null list entry becomes VIEW_TYPE_LOADING,
     * and any other entry becomes VIEW_TYPE_ITEM.
     */
    private final int VIEW_TYPE_ITEM = 0, VIEW_TYPE_LOADING = 1;


    //  Used for Loading More or Less Data at Runtime
    ILoadCommList loadMore;
    /**
     * Starts false, so the first scroll near the end can trigger a load. Only the scroll listener
     * sets it and only setLoaded clears it.
     */
    boolean isLoading;
    /**
     * With 10 items the trigger fires when the last visible position is 9 (10 <= 9 + 1), but not
     * at 8 (10 <= 8 + 1 is false), so a load is requested only once the final row is on screen.
     */
    int visibleThreshold = 1;
    int lastVisibleItem, totalItemCount;

    public ContactsListAdapter(Activity mActivity, RecyclerView recyclerView, List<CommConversationView> commcontacts, Context context ) {
        activity = mActivity;
        this.commLists = commcontacts;
        this.ccontext = context;
        // init recycler view automatic scrolling for Auto Loading Data
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(ccontext);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        // Removes every scroll listener already on this RecyclerView, for example one from an
        // earlier adapter built on the same view, so that only this adapter's load trigger stays
        // active.
        recyclerView.clearOnScrollListeners();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                totalItemCount = linearLayoutManager.getItemCount();
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                // isLoading is raised even when no loadMore callback has been set. In that case
                // the trigger stays blocked until setLoaded is called.
                if (!isLoading &&totalItemCount <= (lastVisibleItem + visibleThreshold)) {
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
        return commLists.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        // getItemViewType produces only these two ids, so one of the branches always runs and the
        // holder returned is not null.
        if (viewType == VIEW_TYPE_ITEM) {
            View view = LayoutInflater.from(activity).inflate(R.layout.comm_list_item, parent, false);
             // The holder gets the activity and the list, but onBindViewHolder reads each row's
             // data from commLists by position.
             viewHolder = new ItemViewHolder(view, activity, commLists);
        }else if(viewType == VIEW_TYPE_LOADING){
            View view = LayoutInflater.from(activity).inflate(R.layout.item_loading,parent,false);
            viewHolder = new loadingViewHolder(view);
        }
        return viewHolder;
    }

    @Override
    public int getItemCount() {
        return commLists.size();
    }

    public void setLoadMore(ILoadCommList loadMore) {
        this.loadMore = loadMore;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        // Loading-row holders need no binding; they only display their spinner.
        if(holder instanceof ItemViewHolder){
            final CommConversationView objCc = commLists.get(position);
            ItemViewHolder viewHolder = (ItemViewHolder) holder;
            PrefManager prefManager = new PrefManager(ccontext);
            // A null or empty content type means the conversation has no message yet. Text
            // messages show their content, and the other known types show a generic label.
            if (objCc.CommContentType != null && !objCc.CommContentType.equals("")){
                if (objCc.CommContentType.equals("Image"))
                    viewHolder.msgSubject.setText("Image File");
                else if (objCc.CommContentType.equals("Audio"))
                    viewHolder.msgSubject.setText("Audio File");
                else if (objCc.CommContentType.equals("Text"))
                    viewHolder.msgSubject.setText(objCc.CommContent);
                else if (objCc.CommContentType.equals("Video"))
                    viewHolder.msgSubject.setText("Video File");
                else
                    viewHolder.msgSubject.setText("File");
            }
            else{
                viewHolder.msgSubject.setText("No Conversation");
            }
            // Holders are recycled, so the default colours captured in ItemViewHolder are restored
            // here. Without this, a row that once showed a group would keep the grey name.
            if (!objCc.IsGroup) {
                viewHolder.Name.setText(objCc.UserName + " ("+ objCc.UserType +")");
                viewHolder.Name.setTextColor(viewHolder.defaultNameColors);
            }

            else {
                viewHolder.Name.setText(objCc.UserName + " (Group)");
                viewHolder.Name.setTextColor(Color.GRAY);
            }
            int Counts =objCc.MsgCount;
            viewHolder.unread.setText(String.valueOf(Counts));
            // A count of 0 hides the badge entirely rather than showing "0".
            viewHolder.unread.setVisibility(Counts > 0 ? View.VISIBLE : View.GONE);
            // The date is shown only when a timestamp exists and the content type is non-empty.
            // Otherwise it is cleared, so a recycled row does not keep a stale date.
            if (objCc.CommPostedDateTime != null && objCc.CommContentType != null && !objCc.CommContentType.equals("")){
                viewHolder.datePosted.setText(DateHelper.CustomDateStr(objCc.CommPostedDateTime));
            }else {
                viewHolder.datePosted.setText("");
            }
            // Every branch forces the thumbnail to 140 by 140 pixels by mutating its layout
            // params. A decoded thumbnail takes priority over the group or blank-profile
            // drawables.
            if (objCc.ImageThumb != null){
                Bitmap bitmap = ImageConversion.StringToBitMap( objCc.ImageThumb );
                viewHolder.thumb.getLayoutParams().height = 140;
                viewHolder.thumb.getLayoutParams().width = 140;
                viewHolder.thumb.setImageBitmap(bitmap);
            }else if (objCc.IsGroup){
                viewHolder.thumb.setImageResource(R.drawable.groupimg );
                viewHolder.thumb.getLayoutParams().height = 140;
                viewHolder.thumb.getLayoutParams().width = 140;

            }else {
                viewHolder.thumb.setImageResource(R.drawable.no_profile_pic );
                viewHolder.thumb.getLayoutParams().height = 140;
                viewHolder.thumb.getLayoutParams().width = 140;

            }

            // The listener is replaced on every bind and captures objCc, so a recycled row always
            // opens the conversation it currently shows.
            viewHolder.ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    /// Check for Group
                    if(objCc.IsGroup) {
                        // Group conversations also pass GroupCode; one-to-one conversations pass
                        // only CommCode, UserCode and MsgCount.
                        Intent intent = new Intent(ccontext, GroupMessagingActivity.class);
                        intent.putExtra("CommCode", objCc.CommCode);
                        intent.putExtra("UserCode", objCc.UserCode);
                        intent.putExtra("GroupCode", objCc.GroupCode);
                        intent.putExtra("MsgCount", String.valueOf(objCc.MsgCount));
                        // FLAG_ACTIVITY_NEW_TASK lets startActivity succeed when ccontext is not
                        // an Activity context.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        ccontext.startActivity(intent);
                    }else{
                        Intent intent = new Intent(ccontext, MessagingActivity.class);
                        intent.putExtra("CommCode", objCc.CommCode);
                        intent.putExtra("UserCode", objCc.UserCode);
                        intent.putExtra("MsgCount", String.valueOf(objCc.MsgCount));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        ccontext.startActivity(intent);
                    }
                }
            });
        }
    }

    /**
     * The owner calls this after appending newly loaded data. Until then the scroll listener will
     * not request another page.
     */
    public void setLoaded() {
        isLoading = false;
    }

    /**
     * Holder for the item_loading layout, which is used for null list entries.
     */
    class loadingViewHolder extends RecyclerView.ViewHolder{
        ProgressBar progressBar;
        public loadingViewHolder(View view){
            super(view);
            progressBar = (ProgressBar) view.findViewById(R.id.progresBars);
        }
    }
    class ItemViewHolder extends RecyclerView.ViewHolder {
        List<CommConversationView> clList;
        Context ctx;
        ImageView thumb;
        TextView Name, datePosted,msgSubject;
        Button unread;
        LinearLayout ll;
        Activity Activ;
        /**
         * Captured at construction, before any bind changes the name colour, so it holds the
         * layout's original colours.
         */
        ColorStateList defaultNameColors;

        public ItemViewHolder(View view, Activity activity, List<CommConversationView> clList){
            super(view);
            this.Activ = activity;
            this.clList = clList;

            thumb = (ImageView) view.findViewById(R.id.sender_Comm);
            Name = (TextView) view.findViewById(R.id.Contact_Name);
            defaultNameColors = Name.getTextColors();
            datePosted = (TextView) view.findViewById(R.id.posted_date);
            msgSubject = (TextView) view.findViewById(R.id.msg_subject);
            unread = (Button) view.findViewById(R.id.unread_count);
            ll = (LinearLayout) view.findViewById(R.id.Comm_List_Item);

        }

    }


    /**
     * Looks up the same row views by the same ids as ItemViewHolder, but keeps a Context instead
     * of an Activity and records no default name colours.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        List<CommConversationView> clList;
        Context ctx;
        ImageView thumb;
        TextView Name, datePosted,msgSubject;
        Button unread;
        LinearLayout ll;

        public ViewHolder(View view, Context context, List<CommConversationView> clList){
            super(view);
            this.ctx = context;
            this.clList = clList;

            thumb = (ImageView) view.findViewById(R.id.sender_Comm);
            Name = (TextView) view.findViewById(R.id.Contact_Name);
            datePosted = (TextView) view.findViewById(R.id.posted_date);
            msgSubject = (TextView) view.findViewById(R.id.msg_subject);
            unread = (Button) view.findViewById(R.id.unread_count);
            ll = (LinearLayout) view.findViewById(R.id.Comm_List_Item);

        }

    }



}
