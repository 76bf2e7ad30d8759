/*
 * Lets the user pick contacts and add them to an existing communication group. onCreate reads the
 * group code and name from the launching intent and calls getUserList, which fetches the candidate
 * contacts and attaches the list with its touch listener. A tap or long press opens an action
 * mode, and multi_select toggles rows into multiselect_list, which refreshAdapter hands to the
 * adapter. The floating button copies the selected Id values into userSel, and postUserList sends
 * the model built by getCompName before opening the group info screen. Closing the action mode
 * empties the selection, so the button then reports that nothing is selected.
 */
package com.ralritia.sikkimedutech;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.ralritia.sikkimedutech.dataModels.CommunicationModels.CommContactView;
import com.ralritia.sikkimedutech.dataModels.CommunicationModels.CommGroupEditModel;
import com.ralritia.sikkimedutech.dataServices.CommunicationService;
import com.ralritia.sikkimedutech.dataServices.RestService;
import com.ralritia.sikkimedutech.helpers.PrefManager;
import com.ralritia.sikkimedutech.helpers.RecyclerItemClickListener;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CommAddUserActivity extends AppCompatActivity {
    /**
     * Both values come from the intent extras; groupCode scopes the contact query and both are
     * sent back in the edit model.
     */
    String groupCode,groupName;
    private static final String LOG_TAG = "Add user Comm";
    PrefManager prefManager;
    View progressOverlay;
    /**
     * Current selection. It is replaced with a new list, not cleared, whenever selection starts or
     * ends, so refreshAdapter must pass the new reference to the adapter.
     */
    ArrayList<CommContactView> multiselect_list = new ArrayList<>();
    /**
     * Full fetched contact list. multi_select indexes it by adapter position, which lines up
     * because the adapter was built from the same response body.
     */
    ArrayList<CommContactView> user_list = new ArrayList<>();
    /**
     * Ids of the selected contacts, rebuilt just before posting and sent as NewMembers by
     * getCompName.
     */
    ArrayList<String> userSel = new ArrayList<>();
    CommUserAddListAdapter aAdapter;
    /**
     * Together with mActionMode this decides whether a touch starts a new selection or toggles
     * within the current one.
     */
    boolean isMultiSelect = false;
    Menu context_menu;
    ActionMode mActionMode;
    FloatingActionButton fabAdd,fabpostList;
    Bundle extras;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comm_add_users);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Add Users");

        prefManager = new PrefManager(CommAddUserActivity.this);
        progressOverlay = findViewById(R.id.progress_overlay);
        fabpostList=findViewById(R.id.fab_commPostUserAdd);
        extras = getIntent().getExtras();

        // The list is only loaded when the GroupCode extra is present; otherwise the screen stays
        // empty.
        if (extras.containsKey("GroupCode")) {
            groupCode=getIntent().getExtras().getString("GroupCode", null);
            groupName=getIntent().getExtras().getString("GroupName", null);
            getUserList();
        }

        fabpostList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Rebuilt on each click so repeated taps do not duplicate ids; for example, two
                // selected contacts give a userSel of their two Id strings.
                userSel.clear();
                for (CommContactView user: multiselect_list ) {
                    String uCode = user.Id;
                    userSel.add(uCode);
                }

                // With no selection no request is sent and only a toast is shown.
                if (userSel.size()!=0){
                    postUserList();
                }

                else
                    Toast.makeText(getApplicationContext(),"Please Select Users to Add", Toast.LENGTH_LONG).show();

            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId()== android.R.id.home)
        {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);

    }

    private void postUserList() {

        // The request body is built at call time, so it reflects the userSel just filled by the
        // click handler.
        Call<String> call = RestService.createService(CommunicationService.class, prefManager.getUserId(), prefManager.getApiKey()).editgroup(getCompName());
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response.isSuccessful()) {
                    if (response.body().length() == 12) {
                        progressOverlay.setVisibility(View.GONE);
                    }
                    progressOverlay.setVisibility(View.GONE);
                    // On success the group info screen opens for the same group, with the code
                    // passed under the "commGroup" key.
                    Intent i = new Intent(getApplicationContext(), CommGroupInfoActivity.class);
                    i.putExtra("commGroup", groupCode);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(i);


                }
                else
                {
                    progressOverlay.setVisibility(View.GONE);
                    Toast.makeText(getApplicationContext(),"Error Posting Complaint Remarks", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                progressOverlay.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext().getApplicationContext(), "Network Error!", Toast.LENGTH_LONG).show();
                Log.e(LOG_TAG, "Retrofit Failure");
            }
        });

    }

    /**
     * NewMembers is given the userSel list object itself, and LastUpdatedBy is the logged-in user
     * name.
     */
    public CommGroupEditModel getCompName(){

        CommGroupEditModel addView = new CommGroupEditModel();
        addView.GroupCode=groupCode;
        addView.GroupName=groupName;
        addView.NewMembers=userSel;
        addView.LastUpdatedBy=prefManager.getUserName();

        return addView;
    }

    private void getUserList() {


        // The overlay stays visible until one of the callback branches hides it.
        progressOverlay.setVisibility(View.VISIBLE);


        CommunicationService userService = RestService.createService(CommunicationService.class, prefManager.getUserId(), prefManager.getApiKey());

        Call<List<CommContactView>> userCall;

        // The query is scoped by the user name, role and school id from PrefManager and by the
        // group code.
        userCall = userService.getContactList(prefManager.getUserName(), prefManager.getRole(), "", "",prefManager.getSchoolId(), groupCode);
        userCall.enqueue(new Callback<List<CommContactView>>() {
            @Override
            @RequiresApi(api = Build.VERSION_CODES.GINGERBREAD)
            public void onResponse(Call<List<CommContactView>> call, Response<List<CommContactView>> response) {

                if (response.isSuccessful()) {
                    // An empty result attaches no adapter or touch listener, so no selection can
                    // start.
                    if (response.body().size()!=0) {
                        // user_list is appended to rather than replaced, so positions match the
                        // adapter only because this load runs once per activity.
                        user_list.addAll(response.body());
                        RecyclerView rv = findViewById(R.id.commAddUserRC);
                        aAdapter = new CommUserAddListAdapter(getApplicationContext(), response.body(),multiselect_list);
                        rv.setLayoutManager(new LinearLayoutManager(getApplication()));
                        rv.setAdapter(aAdapter);
                        // Tap and long press behave the same. The first touch creates a fresh
                        // selection and starts the action mode, then the touched row is toggled.
                        rv.addOnItemTouchListener(new RecyclerItemClickListener(getApplicationContext(), rv ,new RecyclerItemClickListener.OnItemClickListener() {

                            @Override
                            public void onItemClick(View view, int position) { if(!isMultiSelect){
                                multiselect_list = new ArrayList<CommContactView>();
                                isMultiSelect = true;

                                if (mActionMode == null) {
                                    mActionMode = startActionMode(mActionModeCallback);
                                }
                            }
                                multi_select(position);
                            }

                            @Override
                            public void onItemLongClick(View view, int position) {

                                if(!isMultiSelect){
                                    multiselect_list = new ArrayList<CommContactView>();
                                    isMultiSelect = true;

                                    if (mActionMode == null) {
                                        mActionMode = startActionMode(mActionModeCallback);
                                    }
                                }
                                multi_select(position);

                            }
                        }));
                        progressOverlay.setVisibility(View.GONE);
                    }
                    else
                    {
                        progressOverlay.setVisibility(View.GONE);
                        Toast.makeText(getApplicationContext(), "No Users Available to Add!", Toast.LENGTH_LONG).show();
                    }
                } else {

                    Toast.makeText(getApplicationContext(), "Failed to Load List! ", Toast.LENGTH_LONG).show();
                    Log.v(LOG_TAG, "Response Unsuccessful");
                    progressOverlay.setVisibility(View.GONE);
                }
            }
            @Override
            public void onFailure(retrofit2.Call<List<CommContactView>> call, Throwable t) {
                progressOverlay.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), "Network Error!", Toast.LENGTH_LONG).show();
                Log.e(LOG_TAG, "Retrofit Failure");
            }
        });
    }

    /**
     * Toggles the row at the given position, but only while an action mode is active. The mode
     * title shows the count; for example, three selected rows give "3" and none gives an empty
     * title.
     */
    public void multi_select(int position) {
        if (mActionMode != null) {
            if (multiselect_list.contains(user_list.get(position)))
                multiselect_list.remove(user_list.get(position));
            else
                multiselect_list.add(user_list.get(position));

            if (multiselect_list.size() > 0)
                mActionMode.setTitle("" + multiselect_list.size());
            else
                mActionMode.setTitle("");

            refreshAdapter();

        }
    }

    /**
     * Reassigns both lists because multiselect_list may be a new object, then redraws all rows.
     */
    public void refreshAdapter() {
        aAdapter.selected_usersList=multiselect_list;
        aAdapter.list=user_list;
        aAdapter.notifyDataSetChanged();
    }

    private ActionMode.Callback mActionModeCallback = new ActionMode.Callback() {
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {

            MenuInflater inflater = mode.getMenuInflater();
            inflater.inflate(R.menu.menu_multi_select, menu);
            context_menu = menu;
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Returning false tells the framework the menu did not change.
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {

            switch (item.getItemId()) {

                case R.id.action_delete:

                    return true;
            }
            return false;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {

            // Resets the mode, flag and selection so the next touch starts a fresh selection.
            // Afterwards the add button sees an empty list.
            mActionMode = null;
            isMultiSelect = false;
            multiselect_list = new ArrayList<CommContactView>();
            refreshAdapter();
        }
    };
}
