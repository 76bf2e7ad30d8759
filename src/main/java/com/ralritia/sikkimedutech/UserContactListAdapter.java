/*
 * Shows a paged list of user contacts in a vertical RecyclerView, drawing a null entry as a
 * loading row and any other entry as a card with name, role, user code, id and profile image. The
 * constructor replaces every scroll listener on the RecyclerView with one that calls the
 * registered ILoadCommList when the last visible row is within one row of the end. It then sets
 * isLoading until the caller calls setLoaded after appending rows. Tapping a card opens the
 * messaging screen for that contact's user code.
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
import com.ralritia.sikkimedutech.dataModels.CommunicationModels.CommContactView;
import com.ralritia.sikkimedutech.helpers.DateTimeHelper;
import com.ralritia.sikkimedutech.helpers.ImageConversion;
import com.ralritia.sikkimedutech.helpers.PrefManager;
import com.ralritia.sikkimedutech.widgets.RoundedImageView;

import java.util.List;

public class UserContactListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>   {
    Activity activity;
    DateTimeHelper DateHelper;
    boolean isLoading;
    /**
     * Only visibleThreshold is initialised to 1; the two others are rewritten on each scroll
     * event.
     */
    int lastVisibleItem,totalItemCount,visibleThreshold = 1 ;
    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING =1;
    /**
     * Shared with the caller, who appends rows to it; a null entry stands for the loading row.
     */
    private List<CommContactView> commLists;
    ILoadCommList loadMore;
    private Context ccontext;
    /**
     * Installs its own vertical LinearLayoutManager, so any layout manager set before on this
     * RecyclerView is replaced.
     */
    public UserContactListAdapter(Activity activity, RecyclerView recyclerView, List<CommContactView> commLists, Context ccontext) {
        this.activity=activity;
        this.commLists=commLists;
        this.ccontext = ccontext;
        final  LinearLayoutManager linearLayoutManager=new LinearLayoutManager (this.ccontext);
        linearLayoutManager.setOrientation (RecyclerView.VERTICAL);
        recyclerView.setLayoutManager (linearLayoutManager);
        // Removing earlier listeners means a new adapter built for the same RecyclerView does not
        // leave an older paging trigger running beside this one.
        recyclerView.clearOnScrollListeners();
        recyclerView.addOnScrollListener (new RecyclerView.OnScrollListener () {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled (recyclerView, dx, dy);
                totalItemCount = linearLayoutManager.getItemCount ();
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition ();
                // For example, 15 items with last visible position 14 gives 15 <= 15, so loading
                // is requested.
                if (!isLoading && (totalItemCount <= (lastVisibleItem + visibleThreshold))){
                    if(loadMore !=null){
                        loadMore.ILoadCommList ();
                    }
                    // Set even without a registered listener; only setLoaded clears it.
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
            View view=LayoutInflater.from (activity).inflate (R.layout.list_item_usercontactlist, parent, false);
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
        // The loading entry is counted, so the spinner occupies a position.
        return commLists.size();
    }

    public void setLoadMore(ILoadCommList loadMore) {
        this.loadMore = loadMore;
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Loading rows are left as inflated.
        if(holder instanceof ItemViewHolder){
            final CommContactView objCc= commLists.get(position);
            ItemViewHolder itemHolder = (ItemViewHolder) holder;
            Bitmap bitmap;
            PrefManager prefManager = new PrefManager(ccontext);
            itemHolder.ContactName.setText (objCc.UserName);
            itemHolder.ContactRole.setText (objCc.UserType);
            itemHolder.ContactUserCode.setText (objCc.UserCode);
            itemHolder.ContactUserId.setText (objCc.Id);
            // With no thumbnail string the default picture is set, which also replaces an image
            // left on a recycled row.
            if(objCc.ImageThumb==null){
                itemHolder.ContactImage.setImageResource(R.drawable.no_profile_pic);
            }
            else{
                // The thumbnail arrives as a string and is turned into a bitmap by
                // ImageConversion.
                bitmap = ImageConversion.StringToBitMap(objCc.ImageThumb);
                itemHolder.ContactImage.setImageBitmap(bitmap);
            }

            // The listener is replaced on each bind and captures this row's contact, so a recycled
            // row opens the right conversation.
            itemHolder.RL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                                Intent intent = new Intent(ccontext, MessagingActivity.class);
                                // The extra named "UserName" carries the contact's user code, not
                                // its display name.
                                intent.putExtra("UserName",objCc.UserCode);
                                // FLAG_ACTIVITY_NEW_TASK lets startActivity work when ccontext is
                                // not an Activity.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                ccontext.startActivity(intent);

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
        public TextView ContactName,ContactRole,ContactUserCode,ContactUserId;
        public RoundedImageView  ContactImage;
        RelativeLayout RL;
        Context ctx;
        Activity Activ;
        List<CommContactView> clList;
        /**
         * Looks up the card's views once per holder, so each bind only sets their content.
         */
        public ItemViewHolder(@NonNull View itemView, Activity ctx, List<CommContactView> commLists) {
            super (itemView);
            this.Activ=ctx;
            this.clList = commLists;
            ContactImage= (RoundedImageView) itemView.findViewById(R.id.user_contact_list_image);
            ContactName = (TextView) itemView.findViewById(R.id.user_contact_list_contactname);
            ContactRole = (TextView) itemView.findViewById(R.id.user_contact_list_contactrole);
            ContactUserCode = (TextView) itemView.findViewById(R.id.user_contact_list_usercode);
            ContactUserId = (TextView) itemView.findViewById(R.id.user_contact_list_userid);
            RL= (RelativeLayout) itemView.findViewById(R.id.rl_list_item);
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        Context ctx;
        public TextView ContactName,ContactRole,ContactUserCode,ContactUserId;
        public RoundedImageView  ContactImage;
        RelativeLayout RL;

        List<CommContactView> clList;

        public ViewHolder(View itemView, Context ctx, List<CommContactView>clList) {
            super(itemView);
            this.ctx = ctx;
            this.clList = clList;
            ContactImage= (RoundedImageView) itemView.findViewById(R.id.user_contact_list_image);
            ContactName = (TextView) itemView.findViewById(R.id.user_contact_list_contactname);
            ContactRole = (TextView) itemView.findViewById(R.id.user_contact_list_contactrole);
            ContactUserCode = (TextView) itemView.findViewById(R.id.user_contact_list_usercode);
            ContactUserId = (TextView) itemView.findViewById(R.id.user_contact_list_userid);
            RL= (RelativeLayout) itemView.findViewById(R.id.rl_list_item);


        }

    }


}
