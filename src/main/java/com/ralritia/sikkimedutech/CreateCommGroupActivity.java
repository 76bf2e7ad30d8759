/*
 * Lets the user pick contacts to form a new communication group. onCreate sets up the toolbar, a
 * hidden floating button and a horizontal strip of chosen members, then getCommContactList fetches
 * contacts over Retrofit, shrinks their thumbnails, and attaches the list adapter and a touch
 * listener. The first tap starts a contextual action mode that reveals the button, and every tap
 * goes through multi_select. That method toggles the contact in multiselect_list and in the
 * parallel selectedmodel_list used by the strip. Tapping a chip in the strip removes that user
 * from both lists. The button passes multiselect_list to PostGroupInfoActivity, and leaving action
 * mode clears the selection.
 */
package com.ralritia.sikkimedutech;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.ralritia.sikkimedutech.dataModels.CommunicationModels.CommContactView;
import com.ralritia.sikkimedutech.dataModels.CommunicationModels.SelectedUsersModel;
import com.ralritia.sikkimedutech.dataServices.CommunicationService;
import com.ralritia.sikkimedutech.dataServices.RestService;
import com.ralritia.sikkimedutech.helpers.ImageConversion;
import com.ralritia.sikkimedutech.helpers.PrefManager;
import com.ralritia.sikkimedutech.helpers.RecyclerItemClickListener;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CreateCommGroupActivity extends AppCompatActivity {
    private static final String LOG_TAG = "Communicate Group";
    PrefManager prefManager;
    String userCode;
    TextView txtCount;
    RecyclerView recyclerView,recyclerViewSelected;
    RelativeLayout rl;
    CreateCommGroupAdapter adapter;
    CreateGroupSelectedMembersAdapter SelectedAdapter;
    boolean isMultiSelect = false;
    FloatingActionButton fab;
    /**
     * Holds the fetched contacts. Their indexes match the contact RecyclerView positions, which
     * multi_select and the chip positions depend on.
     */
    ArrayList<CommContactView> user_list = new ArrayList<CommContactView>();
    /**
     * This list is replaced with a new instance in several places. refreshAdapter reassigns it
     * into the adapter so the adapter always marks the current selection.
     */
    ArrayList<CommContactView> multiselect_list = new ArrayList<CommContactView>();
    /**
     * Given to SelectedAdapter once and only changed in place, never reassigned, so the strip
     * always reflects it after notifyDataSetChanged.
     */
    List<SelectedUsersModel> selectedmodel_list = new ArrayList<SelectedUsersModel>();
    View progressOverlay;
    ActionMode mActionMode;
    Menu context_menu;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_group);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Create Group");
        getSupportActionBar().setSubtitle("Tap to Select Group Members");

        progressOverlay = findViewById(R.id.progress_overlay);
        prefManager = new PrefManager(this);
        rl = (RelativeLayout) findViewById(R.id.FLA_RLActive);
        txtCount = (TextView) findViewById(R.id.UsersCount);
        // The request is asynchronous, and its callback runs later on the main thread, after
        // onCreate has assigned recyclerView and SelectedAdapter below, which the callback and
        // refreshAdapter use.
        getCommContactList();

        fab = (FloatingActionButton)findViewById(R.id.fab_commChatGroup);
        // Stays hidden until onCreateActionMode shows it, so the button appears only once
        // selection has started.
        fab.setVisibility(View.GONE);
        fab.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                if(multiselect_list.size()!=0)
                {
                    Intent intent = new Intent(CreateCommGroupActivity.this, PostGroupInfoActivity.class );
                    Bundle args = new Bundle();
                    // The selected contacts are passed to PostGroupInfoActivity as a single
                    // Serializable extra under the key "arrayList".
                    args.putSerializable("arrayList",multiselect_list);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtras(args);
                    startActivity(intent);

                }
                else
                    Toast.makeText(getApplicationContext(), "Please Select Group Members ! ", Toast.LENGTH_SHORT).show();
            }
        });

        recyclerView = (RecyclerView)findViewById(R.id.comm_list);
        recyclerViewSelected = (RecyclerView) findViewById(R.id.selected_list);
        SelectedAdapter = new CreateGroupSelectedMembersAdapter(selectedmodel_list);
        LinearLayoutManager linearLayoutManager
                = new LinearLayoutManager(getBaseContext());
        linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        recyclerViewSelected.setAdapter(SelectedAdapter);
        recyclerViewSelected.setLayoutManager(linearLayoutManager);

        ItemClickSupport.addTo(recyclerViewSelected).setOnItemClickListener((new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClicked(RecyclerView recyclerView, int position, View v) {
                // Each chip carries two hidden text views: its row position in the contact list
                // and its user code. The user code finds the first matching entry in each
                // selection list to remove. The position is used to clear the tick on the contact
                // row.
                int contactlistposition = Integer.parseInt(((TextView) v.findViewById(R.id.selectedusers_contactlist_position)).getText().toString());
                String usercode = ((TextView) v.findViewById(R.id.selectedusers_usercode)).getText().toString();
                for(int i=0;i<multiselect_list.size();i++){
                    if(multiselect_list.get(i).UserCode.equals(usercode)){
                        multiselect_list.remove(i);
                        break;
                    }
                }
                for(int i=0;i<selectedmodel_list.size();i++){
                    if(selectedmodel_list.get(i).UserCode.equals(usercode)){
                        selectedmodel_list.remove(i);
                        break;
                    }
                }

                // Hide the selection mark on the matching row of the contact list
                RecyclerView.ViewHolder holder = CreateCommGroupActivity.this.recyclerView.findViewHolderForAdapterPosition(contactlistposition);
                // findViewHolderForAdapterPosition returns null when that contact row is not
                // currently laid out. refreshAdapter below still rebinds every row.
                if (holder != null)
                    holder.itemView.findViewById(R.id.group_selected).setVisibility(View.GONE);
                // The action-mode title shows the number of selected contacts, or nothing when the
                // selection is empty.
                if(multiselect_list.size()>0)
                    mActionMode.setTitle("" + multiselect_list.size());
                else
                    mActionMode.setTitle("");
                refreshAdapter();


            }
        }));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private ActionMode.Callback mActionModeCallback = new ActionMode.Callback() {

        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            fab.setVisibility(View.VISIBLE);
            MenuInflater inflater = mode.getMenuInflater();
            inflater.inflate(R.menu.menu_multi_select, menu);

            context_menu = menu;
            return true;
        }

        // Called each time the action mode is shown. Always called after onCreateActionMode, but
        // may be called multiple times if the mode is invalidated.
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Returning false tells the framework that the menu was not changed.
            return false; // Return false if nothing is done
        }

        // Called when the user selects a contextual menu item
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            // Only the delete item is handled here; any other item is reported as not consumed.
            if (item.getItemId() != R.id.action_delete) {
                return false;
            }
            Toast.makeText(getApplicationContext(), "dfgas", Toast.LENGTH_LONG).show();
            return true;
        }

        // Called when the user exits the action mode
        public void onDestroyActionMode(ActionMode mode) {
            // Exiting action mode resets all selection state. A fresh multiselect_list is pushed
            // to the adapter by refreshAdapter, and the strip empties because its list is cleared
            // in place.
            mActionMode = null;
            isMultiSelect = false;
            selectedmodel_list.clear();
            multiselect_list = new ArrayList<CommContactView>();
            refreshAdapter();
        }
    };


    public void getCommContactList() {
        progressOverlay.setVisibility(View.VISIBLE);

        CommunicationService commService = (CommunicationService) RestService.createService(
                CommunicationService.class,prefManager.getUserId(),prefManager.getApiKey()
        );

        // The request sends the user name, role and school id from preferences, with empty strings
        // for the remaining filters.
        Call<List<CommContactView>> call = commService.getContactList(prefManager.getUserName(), prefManager.getRole(), "", "", prefManager.getSchoolId(), "");
        call.enqueue(new Callback<List<CommContactView>>() {
            @Override
            public void onResponse(Call<List<CommContactView>> call, Response<List<CommContactView>> response) {
                if (response.isSuccessful()) {
                    // An empty body shows "No Records Found" without attaching an adapter. In both
                    // cases the overlay is hidden just after this block.
                    if (response.body().size() != 0) {
                            List<CommContactView> responseBody = response.body();
                            txtCount.setText(String.valueOf(response.body().size()));
                            user_list.addAll(responseBody);
                            // Each non-null thumbnail is decoded, scaled to 140 by 140 without
                            // filtering, and re-encoded in place. Rows and chips built later
                            // therefore carry the small image.
                            for (int i = 0; i < user_list.size(); i++) {
                                if(user_list.get(i).ImageThumb != null) {
                                    Bitmap bmp = ImageConversion.StringToBitMap(user_list.get(i).ImageThumb);
                                    Bitmap bmpResized = Bitmap.createScaledBitmap(bmp, 140, 140, false);
                                    user_list.get(i).ImageThumb = ImageConversion.BitMapToString(bmpResized);
                                }
                            }
                            // The adapter gets the same list instances that multi_select mutates,
                            // and refreshAdapter re-points them after any list is replaced.
                            adapter = new CreateCommGroupAdapter(getApplicationContext(), user_list, multiselect_list);
                            recyclerView.setLayoutManager(new LinearLayoutManager(getApplication()));
                            recyclerView.setAdapter(adapter);
                            recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getApplicationContext(), recyclerView, new RecyclerItemClickListener.OnItemClickListener() {
                                @Override
                                public void onItemClick(View view, int position) {
                                    // The first tap enters selection mode: it starts a fresh
                                    // selection list, shows the chip strip, and starts the action
                                    // mode if none is running, since multi_select does nothing
                                    // without it.
                                    if (!isMultiSelect) {
                                        multiselect_list = new ArrayList<CommContactView>();
                                        isMultiSelect = true;
                                        recyclerViewSelected.setVisibility(View.VISIBLE);

                                        if (mActionMode == null) {
                                            mActionMode = startActionMode(mActionModeCallback);
                                        }
                                    }

                                    // When the toggle leaves nothing selected, the strip is hidden
                                    // and the next tap starts over with a new list. The action
                                    // mode itself stays open.
                                    multi_select(position);
                                    if(multiselect_list.size()<=0){
                                        recyclerViewSelected.setVisibility(View.GONE);
                                        isMultiSelect=false;

                                    }
                                }

                                @Override
                                public void onItemLongClick(View view, int position) {
                                    // A long press behaves exactly like a tap: it enters selection
                                    // mode if needed, then toggles the contact.
                                    if (!isMultiSelect) {
                                        multiselect_list = new ArrayList<CommContactView>();
                                        isMultiSelect = true;
                                        recyclerViewSelected.setVisibility(View.VISIBLE);

                                        if (mActionMode == null) {
                                            mActionMode = startActionMode(mActionModeCallback);
                                        }
                                    }

                                    multi_select(position);
                                    if(multiselect_list.size()<=0){
                                        recyclerViewSelected.setVisibility(View.GONE);
                                        isMultiSelect=false;

                                    }


                                }
                            }));
                        progressOverlay.setVisibility(View.GONE);
                    } else {
                        Toast.makeText(getApplicationContext(), "No Records Found", Toast.LENGTH_LONG).show();

                    }
                    progressOverlay.setVisibility(View.GONE);
                } else{
                    Toast.makeText(getApplicationContext(), "Failed to Retrieve Data", Toast.LENGTH_LONG).show();
                    Log.v(LOG_TAG, "Response Unsuccessful");
                    progressOverlay.setVisibility(View.GONE);
                }

            }
            @Override
            public void onFailure(Call<List<CommContactView>> call, Throwable t) {
                progressOverlay.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), "Network Error!", Toast.LENGTH_LONG).show();
                Log.e(LOG_TAG, "Retrofit Failure");
            }
        });
    }
    /**
     * Toggles the contact at this position, but only while an action mode is active. Removal drops
     * the contact from both lists. Adding records it and builds a chip model with a short display
     * name. For example, the name " First Last " is trimmed to "First Last", then cut at the first
     * space to "First". The chip image is the thumbnail, or the default profile picture encoded
     * the same way.
     */
    public void multi_select(int contactlistposition) {

        if (mActionMode != null) {
            if (multiselect_list.contains(user_list.get(contactlistposition)))
            {
                multiselect_list.remove(user_list.get(contactlistposition));
                for(int i=0;i<selectedmodel_list.size();i++){
                    if(selectedmodel_list.get(i).UserCode == user_list.get(contactlistposition).UserCode ){
                        selectedmodel_list.remove(i);
                        break;
                    }
                }

            }
            else {
                multiselect_list.add(user_list.get(contactlistposition));
                SelectedUsersModel su = new SelectedUsersModel();
                su.UserCode = user_list.get(contactlistposition).UserCode;
                su.UserId = user_list.get(contactlistposition).Id;
                su.UserName = user_list.get(contactlistposition).UserName.trim();
                if(su.UserName.contains(" "))
                    su.UserName = su.UserName.substring(0,su.UserName.indexOf(" "));
                // The stored position lets a chip tap find and untick the matching contact row.
                su.contactlistposition = contactlistposition;

                if(user_list.get(contactlistposition).ImageThumb != null){
                    su.UserImage = user_list.get(contactlistposition).ImageThumb;
                }
                else{
                    // Decoded and encoded again on each selection of a contact without a
                    // thumbnail, so every chip carries an image string.
                    Bitmap defaultbm = BitmapFactory.decodeResource(getApplicationContext().getResources(),R.drawable.no_profile_pic);
                    su.UserImage = ImageConversion.BitMapToString(defaultbm);
                }


                selectedmodel_list.add(su);
            }

            if (multiselect_list.size() > 0)
                mActionMode.setTitle("" + multiselect_list.size());
            else
                mActionMode.setTitle("");

            refreshAdapter();

        }
    }

    /**
     * Points the list adapter at the current list instances, because multiselect_list may have
     * been replaced. It then rebinds both lists so the row ticks and the chips match the
     * selection.
     */
    public void refreshAdapter()
    {
        adapter.selected_usersList=multiselect_list;
        adapter.commContactLists=user_list;
        adapter.notifyDataSetChanged();

        SelectedAdapter.notifyDataSetChanged();
    }
}
