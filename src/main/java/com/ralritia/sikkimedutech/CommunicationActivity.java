/*
 * Shows the signed-in user's conversation list from the communication service, ten rows per page,
 * with search, pull-to-refresh, a broadcast-driven reload and account menu actions. onResume
 * registers a local broadcast receiver and calls getCommList, and each later reload (swipe,
 * broadcast, closing the search box) goes through the same method. Every request builds a Retrofit
 * service from the user id and API key held by PrefManager. A successful page has its thumbnails
 * shrunk, is stored in the shared listOfStrings field and is bound to a new ContactsListAdapter,
 * whose load-more hook fetches the following page into that same list. A 401 or 403 reply clears
 * the stored user info and restarts at LoginActivity with the back stack cleared.
 */
package com.ralritia.sikkimedutech;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.ralritia.sikkimedutech.dataInterfaces.ILoadCommList;
import com.ralritia.sikkimedutech.dataModels.CommunicationModels.CommConversationView;
import com.ralritia.sikkimedutech.dataModels.CommunicationModels.CommunicationUserConvoApiModel;
import com.ralritia.sikkimedutech.dataServices.CommunicationService;
import com.ralritia.sikkimedutech.dataServices.RestService;
import com.ralritia.sikkimedutech.helpers.ImageConversion;
import com.ralritia.sikkimedutech.helpers.PrefManager;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CommunicationActivity extends AppCompatActivity {
    /**
     * String form of TotalRecords, written on each non-empty full-list load.
     */
    String totalRecordsText;
    ContactsListAdapter adapter;
    /**
     * Rows shown by the adapter; replaced by a new list on every full-list success and reused
     * (cleared, then refilled) by searches, so load-more callbacks read whichever list the field
     * holds when they fire.
     */
    ArrayList<CommConversationView> listOfStrings, templistOfStrings;
    SwipeRefreshLayout mSwipeRefreshLayout;
    RecyclerView recyclerView;
    /**
     * Server-side TotalRecords from the latest full-list or search reply; load-more fetches
     * another page only while the list holds fewer rows than this.
     */
    int totalUsers;
    TextView noComm;
    PrefManager prefManager;
    /**
     * Full-screen progress view shown when a first-page request starts and hidden by every
     * completed reply or failure of that request.
     */
    View progressOverlay;
    private static final String LOG_TAG = "Communicate List";
    /**
     * Static, so one value is shared by every instance of this activity; onPause sets it to false.
     */
    public static boolean visible ;


    /**
     * Any local broadcast with the "custom-event-name" action triggers a full reload of page 1
     * while the receiver is registered (between onResume and onPause).
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            getCommList();
            Log.d("receiver", "Got message");
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_communication);
        progressOverlay = findViewById(R.id.progress_overlay);
        // The up arrow this enables arrives in onOptionsItemSelected as android.R.id.home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        getSupportActionBar().setTitle("Communication List");
        prefManager = new PrefManager(this);
        noComm = (TextView) findViewById(R.id.no_comm_text);
        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.contactlist_fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), CommunicationContactListActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });

        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorAccent);
        prefManager = new PrefManager(getApplication());
        // No stored user id means there is no session: stored user info is wiped and LoginActivity
        // is started as the root of a new task, so back cannot return here.
        if (prefManager.getUserId() == null) {
            prefManager.deleteUserSchoolInfo();
            prefManager.deleteUserBasicInfo();
            Toast.makeText(this, "Your login session has expired. Please login again.", Toast.LENGTH_LONG).show();
            Intent intent = new Intent(CommunicationActivity.this, LoginActivity.class);
            // Clear out all the other activities from the stack
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);

            startActivity(intent);
            // Calling finish() inside onCreate makes Android go straight to onDestroy, so onResume
            // and its getCommList call do not run for a logged-out user.
            finish();
        }
        // Pull-to-refresh reloads page 1 and stops the swipe spinner right away; the request
        // itself runs asynchronously, and progressOverlay shows its progress instead.
        mSwipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        getCommList();
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                }
        );
    }

    /**
     * Requests page 1 (size 10, empty search text) and rebuilds the list and adapter from the
     * reply; it is called from onResume, the broadcast receiver, pull-to-refresh and the search
     * box closing.
     */
    public void getCommList() {
        progressOverlay.setVisibility(View.VISIBLE);
        String userId = prefManager.getUserId();
        String apikey = prefManager.getApiKey();
        CommunicationService service = RestService.createService(CommunicationService.class, userId, apikey);
        Call<CommunicationUserConvoApiModel> responseCall = service.getUserConvo(prefManager.getUserName(),"",1,10);
        responseCall.enqueue(new Callback<CommunicationUserConvoApiModel>() {
            @Override
            public void onResponse(Call<CommunicationUserConvoApiModel> call, Response<CommunicationUserConvoApiModel> response) {
                if (response.isSuccessful()) {
                    // A new list object replaces the field on every successful reply, so rows from
                    // any earlier load or search are dropped.
                    listOfStrings = new ArrayList<>();
                    // An empty conversation list shows the no-conversations text and empties the
                    // RecyclerView.
                    if (response.body().ConvList.size() != 0) {
                        totalUsers = response.body().TotalRecords;
                        listOfStrings.addAll(response.body().ConvList);
                        totalRecordsText = String.valueOf(response.body().TotalRecords);
                        recyclerView = (RecyclerView) findViewById(R.id.list_user_convo);
                        recyclerView.setVisibility(View.VISIBLE);
                        noComm.setVisibility(View.GONE);
                        // Each non-null thumbnail string is decoded, scaled to 140x140 without
                        // filtering, re-encoded and written back into the row model, so the
                        // adapter receives only the smaller image strings.
                        for (int i = 0; i < listOfStrings.size(); i++) {
                            if (listOfStrings.get(i).ImageThumb != null) {
                                Bitmap img = ImageConversion.StringToBitMap(listOfStrings.get(i).ImageThumb);
                                Bitmap scaledImgThumb = Bitmap.createScaledBitmap(img, 140, 140, false);
                                String newImgThumb = ImageConversion.BitMapToString(scaledImgThumb);
                                listOfStrings.get(i).ImageThumb = newImgThumb;
                            }
                        }
                        // A new adapter and layout manager are created on each load, which returns
                        // the list to its first row.
                        adapter = new ContactsListAdapter(CommunicationActivity.this, recyclerView, listOfStrings,getApplication());
                        recyclerView.setLayoutManager(new LinearLayoutManager(getApplication()));
                        recyclerView.setAdapter(adapter);
                        // Runs when the adapter asks for more rows. Example: 10 rows shown and
                        // TotalRecords 25 gives page 2; with 20 rows it gives page 3; at 25 rows
                        // nothing is fetched.
                        adapter.setLoadMore(new ILoadCommList() {
                            @Override
                            public void ILoadCommList() {
                                // With a zero total the toast shows, and the size check below
                                // (size < 0) is false, so no request follows.
                                if (totalUsers == 0) {
                                    Toast.makeText(getApplicationContext(), "No Records", Toast.LENGTH_LONG).show();
                                }
                                if (listOfStrings.size() < totalUsers) {
                                    // A null row is appended and announced to the adapter, then
                                    // removed and announced again before the request starts, so
                                    // the list holds only real rows when new ones are appended.
                                    listOfStrings.add(null);
                                    adapter.notifyItemInserted(listOfStrings.size() - 1);
                                    if (listOfStrings.size() != 0) {
                                        listOfStrings.remove(listOfStrings.size() - 1);
                                        adapter.notifyItemRemoved(listOfStrings.size());
                                    }
                                    // Integer division of the row count by the page size 10 gives
                                    // the pages already held; for 10 rows both branches give 2,
                                    // and for 15 rows 15/10 = 1 gives page 2.
                                    int currentPage = listOfStrings.size() / 10;
                                    int pageNo;
                                    if (listOfStrings.size() == 10) pageNo = 2;
                                    else pageNo = currentPage + 1;
                                    String userId = prefManager.getUserId();
                                    String apikey = prefManager.getApiKey();
                                    CommunicationService service = RestService.createService(CommunicationService.class, userId, apikey);
                                    // Same user name and empty search text as the first page, so
                                    // the pages come from one unfiltered query.
                                    Call<CommunicationUserConvoApiModel> responseCall = service.getUserConvo(prefManager.getUserName(),"", pageNo, 10);
                                    responseCall.enqueue(new Callback<CommunicationUserConvoApiModel>() {
                                        @Override
                                        public void onResponse(Call<CommunicationUserConvoApiModel> call, Response<CommunicationUserConvoApiModel> response) {
                                            if (response.isSuccessful()) {
                                                // A zero total here only logs; only the branch with
                                                // records calls adapter.setLoaded.
                                                if (response.body().TotalRecords == 0) {
                                                    Log.d(LOG_TAG, "Response Unsuccessful");
                                                }

                                                else if (response.body().TotalRecords != 0) {
                                                    recyclerView.setVisibility(View.VISIBLE);
                                                    List<CommConversationView> lowerGroupItem = response.body().ConvList;
                                                    // New rows get the same 140x140 thumbnail shrinking
                                                    // as page 1 and are appended in server order after
                                                    // the existing rows.
                                                    for (CommConversationView ele : lowerGroupItem) {
                                                        if (ele.ImageThumb != null) {
                                                            Bitmap imgThumb = ImageConversion.StringToBitMap(ele.ImageThumb);
                                                            Bitmap scaledImgThumb = Bitmap.createScaledBitmap(imgThumb, 140, 140, false);
                                                            String newImgThumb = ImageConversion.BitMapToString(scaledImgThumb);
                                                            ele.ImageThumb = newImgThumb;
                                                        }
                                                        listOfStrings.add(ele);
                                                    }
                                                    // One full-data notification covers all appended
                                                    // rows.
                                                    adapter.notifyDataSetChanged();
                                                    adapter.setLoaded();
                                                }
                                            } else if (response.code() == 401 || response.code() == 403) {
                                                prefManager.deleteUserSchoolInfo();
                                                prefManager.deleteUserBasicInfo();
                                                Toast.makeText(getApplicationContext(), "Your login session has expired. Please login again.", Toast.LENGTH_LONG).show();
                                                Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                                                // Clear out all the other activities from the stack
                                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);

                                                startActivity(intent);
                                                finish();
                                            } else {
                                                Toast.makeText(getApplicationContext(), "Error Retrieving Total Users", Toast.LENGTH_SHORT).show();
                                                Log.d(LOG_TAG, "Response Unsuccessful");
                                            }
                                            // Reached after every reply outcome of the page
                                            // request, including the session-expired branch.
                                            progressOverlay.setVisibility(View.GONE);

                                        }
                                        @Override
                                        public void onFailure(Call<CommunicationUserConvoApiModel> call, Throwable t) {
                                            adapter.setLoaded();
                                            // A network failure while loading more re-arms loading
                                            // and logs. The list and the overlay are left as they are.
                                            Log.d(LOG_TAG,String.valueOf(t.getMessage()));
                                        }
                                    });
                                }
                            }
                        });
                    } else {
                        // Empty first page: the no-conversations text is shown and any adapter
                        // from an earlier load is detached; recyclerView is null here if no
                        // earlier load had rows.
                        noComm.setVisibility(View.VISIBLE);
                        if (recyclerView != null) recyclerView.setAdapter(null);
                    }
                    // Hides the overlay for both the empty and non-empty success branches.
                    progressOverlay.setVisibility(View.GONE);
                } else if (response.code() == 401 || response.code() == 403) {
                    prefManager.deleteUserSchoolInfo();
                    prefManager.deleteUserBasicInfo();
                    Toast.makeText(getApplicationContext(), "Your login session has expired. Please login again.", Toast.LENGTH_LONG).show();
                    Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                    // Clear out all the other activities from the stack
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);

                    startActivity(intent);
                    finish();
                } else {
                    // Any other HTTP error keeps the current list and adapter and only reports the
                    // failure.
                    Toast.makeText(getApplicationContext(), "Failed to Retrieve Data", Toast.LENGTH_LONG).show();
                    Log.v(LOG_TAG, "Response Unsuccessful");
                    progressOverlay.setVisibility(View.GONE);
                }
            }
            @Override
            public void onFailure(Call<CommunicationUserConvoApiModel> call, Throwable t) {
                // A transport failure (no reply at all) also keeps the current list on screen.
                progressOverlay.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), "Network Error!", Toast.LENGTH_LONG).show();
                Log.e(LOG_TAG, "Retrofit Failure");
            }
        });
    }



    /**
     * Inflates the menu and connects its search action view: typing runs server-side searches,
     * closing the box reloads the full list.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.communicate_menu, menu);

        // MenuItemCompat.getActionView reads the SearchView declared as the action view of the
        // search menu item.
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.action_commListsearch));
        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                // The current rows are cleared before the unfiltered page 1 is requested;
                // returning false lets the SearchView carry out its default close.
                if (listOfStrings != null && listOfStrings.size() != 0) listOfStrings.clear();
                getCommList();
                return false;
            }
        });
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // Every change, including clearing the text to "", sends a new lowercase search
                // for page 1; both branches make the same call.
                String query = s.toLowerCase();
                if (!query.equals("")) getSearchList(query);
                else getSearchList("");
                // Returning true marks the text change as handled by this listener.
                return true;
            }
        });
        return true;
    }

    /**
     * Fetches page 1 of conversations filtered by the given text and rebuilds the adapter; unlike
     * getCommList it reuses the existing list object when there is one.
     */
    private void getSearchList(String s) {
        progressOverlay.setVisibility(View.VISIBLE);
        String userId = prefManager.getUserId();
        String apikey = prefManager.getApiKey();
        CommunicationService service = RestService.createService(CommunicationService.class, userId, apikey);
        // The search text is passed as the filter argument with page 1 and size 10.
        Call<CommunicationUserConvoApiModel> responseCall = service.getUserConvo(prefManager.getUserName(),s, 1, 10);
        responseCall.enqueue(new Callback<CommunicationUserConvoApiModel>() {
            @Override
            public void onResponse(Call<CommunicationUserConvoApiModel> call, Response<CommunicationUserConvoApiModel> response) {
                if (response.isSuccessful()) {
                    progressOverlay.setVisibility(View.GONE);
                    // Set before the zero check, so a search with no matches sets totalUsers to 0
                    // and any later load-more toast says "No Records".
                    totalUsers = response.body().TotalRecords;
                    if (response.body().TotalRecords != 0) {
                        // The list is created only if no load has happened yet; otherwise it is
                        // emptied and refilled so the field keeps the same object.
                        if (listOfStrings == null) listOfStrings = new ArrayList<>();
                        else if (listOfStrings.size() != 0) listOfStrings.clear();
                        progressOverlay.setVisibility(View.GONE);

                        listOfStrings.addAll(response.body().ConvList);
                        recyclerView = (RecyclerView) findViewById(R.id.list_user_convo);
                        // Thumbnails are shrunk to 140x140 here as in getCommList.
                        for (int i = 0; i < listOfStrings.size(); i++) {
                            if (listOfStrings.get(i).ImageThumb != null) {
                                Bitmap img = ImageConversion.StringToBitMap(listOfStrings.get(i).ImageThumb);
                                Bitmap scaledImgThumb = Bitmap.createScaledBitmap(img, 140, 140, false);
                                String newImgThumb = ImageConversion.BitMapToString(scaledImgThumb);
                                listOfStrings.get(i).ImageThumb = newImgThumb;
                            }
                        }
                        adapter = new ContactsListAdapter(CommunicationActivity.this, recyclerView, listOfStrings,getApplicationContext());
                        recyclerView.setLayoutManager(new LinearLayoutManager(getApplication()));
                        recyclerView.setAdapter(adapter);
                        // Same paging rule as the full list: with 10 matches shown out of 18 the
                        // next request asks for page 2.
                        adapter.setLoadMore(new ILoadCommList() {
                            @Override
                            public void ILoadCommList() {
                                if (totalUsers == 0) {
                                    Toast.makeText(getApplicationContext(), "No Records", Toast.LENGTH_LONG).show();
                                }
                                if (listOfStrings.size() < totalUsers) {
                                    listOfStrings.add(null);
                                    adapter.notifyItemInserted(listOfStrings.size() - 1);
                                    if (listOfStrings.size() != 0) {
                                        listOfStrings.remove(listOfStrings.size() - 1);
                                        adapter.notifyItemRemoved(listOfStrings.size());
                                    }
                                    int currentPage = listOfStrings.size() / 10;
                                    int pageNo;
                                    if (listOfStrings.size() == 10) pageNo = 2;
                                    else pageNo = currentPage + 1;
                                    String userId = prefManager.getUserId();
                                    String apikey = prefManager.getApiKey();
                                    CommunicationService service = RestService.createService(CommunicationService.class, userId, apikey);
                                    // The captured search text s is sent with each following page,
                                    // so paging stays within the same filter.
                                    Call<CommunicationUserConvoApiModel> responseCall = service.getUserConvo(prefManager.getUserName(), s, pageNo, 10);
                                    responseCall.enqueue(new Callback<CommunicationUserConvoApiModel>() {
                                        @Override
                                        public void onResponse(Call<CommunicationUserConvoApiModel> call, Response<CommunicationUserConvoApiModel> response) {
                                            if (response.isSuccessful()) {
                                                if (response.body().TotalRecords == 0) {
                                                    Log.d(LOG_TAG, "Response Unsuccessful");
                                                }

                                                else if (response.body().TotalRecords != 0) {
                                                    List<CommConversationView> lowerGroupItem = response.body().ConvList;
                                                    for (CommConversationView ele : lowerGroupItem) {
                                                        if (ele.ImageThumb != null) {
                                                            Bitmap imgThumb = ImageConversion.StringToBitMap(ele.ImageThumb);
                                                            Bitmap scaledImgThumb = Bitmap.createScaledBitmap(imgThumb, 140, 140, false);
                                                            String newImgThumb = ImageConversion.BitMapToString(scaledImgThumb);
                                                            ele.ImageThumb = newImgThumb;
                                                        }
                                                        listOfStrings.add(ele);
                                                    }
                                                    adapter.notifyDataSetChanged();
                                                    adapter.setLoaded();
                                                }
                                            } else {
                                                Toast.makeText(getApplicationContext(), "Error Retrieving Total Users", Toast.LENGTH_SHORT).show();
                                                Log.d(LOG_TAG, "Response Unsuccessful");
                                            }
                                            progressOverlay.setVisibility(View.GONE);

                                        }
                                        @Override
                                        public void onFailure(Call<CommunicationUserConvoApiModel> call, Throwable t) {
                                            adapter.setLoaded();
                                            Log.d(LOG_TAG,String.valueOf(t.getMessage()));
                                        }
                                    });
                                }
                            }
                        });

                        // Signals the refilled rows after the new adapter has been attached.
                        adapter.notifyDataSetChanged();
                    }
                    else if (listOfStrings != null && listOfStrings.size() != 0) {
                        listOfStrings.clear();
                        adapter.notifyDataSetChanged();
                    }
                }
                else if (response.code() == 401 || response.code() == 403) {
                    prefManager.deleteUserSchoolInfo();
                    prefManager.deleteUserBasicInfo();
                    Toast.makeText(getApplicationContext(), "Your login session has expired. Please login again.", Toast.LENGTH_LONG).show();
                    Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                    // Clear out all the other activities from the stack
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);

                    startActivity(intent);
                    finish();
                }
                else {
                    Toast.makeText(getApplicationContext(), "Failed to Retrieve Data", Toast.LENGTH_LONG).show();
                    Log.v(LOG_TAG, "Response Unsuccessful");
                    progressOverlay.setVisibility(View.GONE);
                }
            }
            @Override
            public void onFailure(Call<CommunicationUserConvoApiModel> call, Throwable t) {
                // Transport failure of a search leaves the previous rows in place.
                progressOverlay.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), "Network Error!", Toast.LENGTH_LONG).show();
                Log.e(LOG_TAG, "Retrofit Failure");
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Menu actions: logout and the four navigation items return true here; home falls through
        // to the superclass handler after going back.
        switch (item.getItemId()) {
            // Logout clears the stored position data as well as the user info, unlike the
            // session-expiry paths, before returning to LoginActivity in a cleared task.
            case R.id.logout:
                prefManager.deleteUserSchoolInfo();
                prefManager.deleteUserBasicInfo();
                prefManager.deletepos();
                Toast.makeText(getApplicationContext(), "Logout Successful", Toast.LENGTH_LONG).show();
                Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                // Clear out all the other activities from the stack
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);

                startActivity(intent);
                finish();
                return true;

            case R.id.profile:
                Intent intent1 = new Intent(getApplicationContext(), ProfileActivity.class);
                startActivity(intent1);
                return true;
            case R.id.new_group:
                Intent intent2 = new Intent(getApplicationContext(), CreateCommGroupActivity.class);
                startActivity(intent2);
                return true;
            case R.id.changePassword:
                Intent intent3 = new Intent(getApplicationContext(), ChangePasswordActivity.class);
                startActivity(intent3);
                return true;
            // The action-bar up arrow acts like the back key, then falls through to the superclass
            // handler.
            case android.R.id.home:
                super.onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        // The receiver is registered before the reload so that broadcasts arriving while the
        // activity is in the foreground trigger getCommList; each resume also refetches page 1.
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver,
                new IntentFilter("custom-event-name"));
        getCommList();
        super.onResume();


    }
    @Override
    protected void onPause() {
        // Unregistering here pairs with registration in onResume, so broadcasts are ignored while
        // the activity is paused.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
        super.onPause();
        visible = false;

    }

}
