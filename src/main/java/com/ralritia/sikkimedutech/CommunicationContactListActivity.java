/*
 * Loads the school's contact list from the communication REST service ten records per page and
 * shows it in a RecyclerView, with a search box that sends the same request with a search term.
 * setContactList and setSearchContactList each fetch page 1, refill the shared listOfStrings,
 * shrink every thumbnail to 140 by 140 and attach a new UserContactListAdapter whose load-more
 * callback fetches the next page and appends to that list. Fetches start from onCreate, onResume,
 * swipe-to-refresh, a local broadcast and the search view. A 401 or 403 reply clears the stored
 * user data and opens LoginActivity.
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

import com.ralritia.sikkimedutech.dataInterfaces.ILoadCommList;
import com.ralritia.sikkimedutech.dataModels.CommunicationModels.CommContactAPIModel;
import com.ralritia.sikkimedutech.dataModels.CommunicationModels.CommContactView;
import com.ralritia.sikkimedutech.dataServices.CommunicationService;
import com.ralritia.sikkimedutech.dataServices.RestService;
import com.ralritia.sikkimedutech.helpers.ImageConversion;
import com.ralritia.sikkimedutech.helpers.PrefManager;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CommunicationContactListActivity extends AppCompatActivity{

  /**
   * Message shown in place of the list when a first-page reply contains no contacts.
   */
  TextView noComm;
  RecyclerView ContactList;
  PrefManager prefManager;
    SwipeRefreshLayout mSwipeRefreshLayout;
  RecyclerView recyclerView;
    /**
     * Rows handed to the current adapter; each first-page reply clears and refills it, each
     * load-more reply appends to it, and the changes are followed by notify calls on the adapter
     * so the RecyclerView matches the list.
     */
    ArrayList<CommContactView> listOfStrings;
    /**
     * Static flag; the only write in this class sets it to false in onPause.
     */
    public static boolean visible;
    /**
     * TotalRecords from the last non-empty first-page reply; the load-more callback requests
     * another page only while the list holds fewer rows than this.
     */
    int totalUsers;
    String totalRecordsText;
    TextView txtCount;
    View progressOverlay;
    /**
     * Replaced by a new adapter on every non-empty first-page reply and null until the first one,
     * which is why the empty-result and search-close paths check it before notifying.
     */
    UserContactListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contact_list);
        progressOverlay = findViewById(R.id.progress_overlay);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        txtCount = (TextView)findViewById(R.id.UsersCount);
        listOfStrings = new ArrayList<>();
        noComm = (TextView) findViewById(R.id.no_contacts);
        ContactList = (RecyclerView) findViewById(R.id.contact_list);
        prefManager = new PrefManager(this);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Contact List");

        // The request is asynchronous, so setRefreshing(false) runs right after it is queued and
        // the spinner disappears before the new data arrives.
        mSwipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        setContactList();
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                }
        );
        // onResume, which follows onCreate, also calls setContactList, so two first-page requests
        // are queued on launch and whichever reply is handled last decides what is shown.
        setContactList();

    }

    /**
     * Fetches page 1 of the unfiltered list and rebuilds the screen from the reply; nothing
     * changes on screen until the callback runs, and errors are reported by toast.
     */
    private void setContactList(){

        // A fresh service is built on every call with the user id and API key read from
        // PrefManager at that moment.
        CommunicationService communicationService = RestService.createService(CommunicationService.class,prefManager.getUserId(),prefManager.getApiKey());

        // Arguments are user name, an empty string, the search term (empty here, unlike
        // setSearchContactList), school id, page 1 and page size 10.
        Call<CommContactAPIModel> callContactList = communicationService.getContactListuser(prefManager.getUserName(),"","",prefManager.getSchoolId(),1, 10);

        callContactList.enqueue(new Callback<CommContactAPIModel>() {
            @Override
            public void onResponse(Call<CommContactAPIModel> call, Response<CommContactAPIModel> response) {
                if (response.isSuccessful()) {
                        // Shows the server's total record count, not the number of rows loaded so
                        // far.
                        txtCount.setText(String.valueOf(response.body().TotalRecords));
                        // Cleared before the emptiness check, so an empty reply leaves no stale
                        // rows behind.
                        listOfStrings.clear();
                        //Checks to see if the data in response is empty
                        if (response.body().ContactList.size() != 0) {
                            noComm.setVisibility(View.GONE);
                            // Only updated for a non-empty reply, so after an empty reply
                            // totalUsers keeps the previous total.
                            totalUsers = response.body().TotalRecords;

                            listOfStrings.addAll(response.body().ContactList);
                            totalRecordsText = String.valueOf(response.body().TotalRecords);
                            // Same view as ContactList, since both come from R.id.contact_list;
                            // the load-more code below uses this field.
                            recyclerView = (RecyclerView) findViewById(R.id.contact_list);
                            recyclerView.setVisibility(View.VISIBLE);

                            // Each thumbnail string is decoded, scaled to 140 by 140 pixels with
                            // filtering off and re-encoded in place, so the adapter only ever sees
                            // the reduced string; null thumbnails are left as they are.
                            for (int i = 0; i < listOfStrings.size(); i++) {

                                if (listOfStrings.get(i).ImageThumb != null) {
                                    Bitmap bmp = ImageConversion.StringToBitMap(listOfStrings.get(i).ImageThumb);
                                    Bitmap userImage = Bitmap.createScaledBitmap(bmp, 140, 140, false);
                                    listOfStrings.get(i).ImageThumb = ImageConversion.BitMapToString(userImage);
                                }
                            }
                            // A new adapter is built for each non-empty reply, replacing the one
                            // set earlier together with its load-more callback.
                            adapter = new UserContactListAdapter(CommunicationContactListActivity.this, recyclerView, listOfStrings, getApplicationContext());
                            recyclerView.setLayoutManager(new LinearLayoutManager(getApplication()));
                            recyclerView.setAdapter(adapter);
                            // Invoked by the adapter when it asks for more rows; it reads the
                            // shared list and totalUsers at call time, not at registration.
                            adapter.setLoadMore(new ILoadCommList() {
                                @Override
                                public void ILoadCommList() {
                                    // With totalUsers 0 the size check below cannot pass (0 < 0 is
                                    // false), so this toast is the only effect.
                                    if (totalUsers == 0) {
                                        Toast.makeText(getApplicationContext(), "No Records", Toast.LENGTH_LONG).show();
                                    }

                                    // Stops paging once every record is loaded: with totalUsers 23
                                    // and 20 rows another page is requested, with 23 rows nothing
                                    // happens.
                                    if (listOfStrings.size() < totalUsers) {
                                        // A null placeholder row is inserted and announced, then
                                        // removed again below before the request is sent, so the
                                        // page number is computed from the real row count.
                                        listOfStrings.add(null);
                                        adapter.notifyItemInserted(listOfStrings.size() - 1);
                                        // Always true right after the add, so the placeholder is
                                        // removed every time.
                                        if (listOfStrings.size() != 0) {
                                            listOfStrings.remove(listOfStrings.size() - 1);
                                            adapter.notifyItemRemoved(listOfStrings.size());
                                        }
                                        // Next page number, pages of 10 records
                                        int count = listOfStrings.size() / 10;

                                        // Traces: 10 rows give 10 / 10 = 1, set to 2; 20 rows give
                                        // 2, incremented to 3; 30 rows give 4, so each set of full
                                        // pages asks for the page after it.
                                        if (listOfStrings.size() == 10)
                                            count = 2;
                                        else
                                            count++;

                                        // Built again with the current PrefManager values, like
                                        // the first-page request.
                                        CommunicationService communicationServiceSecond = RestService.createService(CommunicationService.class, prefManager.getUserId(),prefManager.getApiKey());

                                        // Same query as the first page with only the page number
                                        // changed; the page size stays 10.
                                        Call<CommContactAPIModel> callThread = communicationServiceSecond.getContactListuser(prefManager.getUserName(),"","",prefManager.getSchoolId(), count, 10);

                                        callThread.enqueue(new Callback<CommContactAPIModel>() {
                                            @Override
                                            public void onResponse(Call<CommContactAPIModel> call, Response<CommContactAPIModel> response) {
                                                if (response.isSuccessful()) {

                                                    // A reply with TotalRecords 0 is only logged and
                                                    // appends nothing.
                                                    if (response.body().TotalRecords == 0)
                                                        Log.d("Recorder", "Response Unsuccessful");

                                                    if (response.body().TotalRecords != 0) {
                                                        recyclerView.setVisibility(View.VISIBLE);

                                                        // New rows get the same 140 by 140 thumbnail shrink
                                                        // as the first page and are appended in server
                                                        // order, then the whole list is redrawn.
                                                        for (CommContactView contactUser : response.body().ContactList) {

                                                            if (contactUser.ImageThumb != null) {
                                                                Bitmap bmp = ImageConversion.StringToBitMap(contactUser.ImageThumb);
                                                                Bitmap userImage = Bitmap.createScaledBitmap(bmp, 140, 140, false);
                                                                contactUser.ImageThumb = ImageConversion.BitMapToString(userImage);
                                                            }
                                                            listOfStrings.add(contactUser);
                                                        }
                                                        adapter.notifyDataSetChanged();
                                                    }
                                                } else {
                                                    // On an HTTP error the list stays as it was and only
                                                    // a toast and a log entry report it.
                                                    Toast.makeText(getApplicationContext(), "Error Retrieving Total Users", Toast.LENGTH_SHORT).show();
                                                    Log.d("Recorder", "Response Unsuccessful");
                                                }
                                                // Called once the reply has been handled, whatever its outcome.
                                                adapter.setLoaded();
                                                // Hidden after both successful and HTTP-error
                                                // replies, but not in onFailure below.
                                                progressOverlay.setVisibility(View.GONE);
                                            }
                                            @Override
                                            public void onFailure(Call<CommContactAPIModel> call, Throwable t) {
                                                // Network failures also call setLoaded, leaving the
                                                // list unchanged and showing no toast.
                                                adapter.setLoaded();
                                                Log.d("Recorder", String.valueOf(t.getMessage()));
                                            }
                                        });
                                    }
                                }
                            });
                        } else {
                            // Empty first page: the message replaces the list; the rows were
                            // already cleared above, and the old adapter, if any, is notified so
                            // its rows disappear.
                            noComm.setVisibility((View.VISIBLE));
                            listOfStrings.clear();
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                        }
                        // Runs for both empty and non-empty successful replies.
                        progressOverlay.setVisibility(View.GONE);
                } else if (response.code() == 401 || response.code() == 403) {
                        Toast.makeText(getApplicationContext(),"Your Login Session Has Expired. Login Again",Toast.LENGTH_LONG).show();
                        prefManager.deleteUserSchoolInfo();
                        prefManager.deleteUserBasicInfo();
                        Intent Login = new Intent(getApplicationContext(), LoginActivity.class);
                        Login.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        Login.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                        startActivity(Login);
                        finish();
                } else {
                        // Other HTTP errors keep the current rows and only report the failure.
                        Toast.makeText(getApplicationContext(),"Error Fetching.. Try Again",Toast.LENGTH_LONG).show();
                        Log.v("Recorder", "Response Unsuccessful");
                }
            }

            @Override
            public void onFailure(Call<CommContactAPIModel> call, Throwable t) {
                Toast.makeText(getApplicationContext(),"Network Error",Toast.LENGTH_LONG).show();
                Log.e("Recorder","Retrofit Failure");

            }
        });
    }


    /**
     * Same flow as setContactList, but the search term goes into the third request argument for
     * page 1 and for every page the load-more callback fetches, so paging stays within the
     * filtered results.
     */
    private void setSearchContactList(String searchstring){

        CommunicationService communicationService = RestService.createService(CommunicationService.class,prefManager.getUserId(),prefManager.getApiKey());

        Call<CommContactAPIModel> callSearchList = communicationService.getContactListuser(prefManager.getUserName(),"",searchstring,prefManager.getSchoolId(),1, 10);

        callSearchList.enqueue(new Callback<CommContactAPIModel>() {
            @Override
            public void onResponse(Call<CommContactAPIModel> call, Response<CommContactAPIModel> response) {
                if (response.isSuccessful()) {
                        txtCount.setText(String.valueOf(response.body().TotalRecords));
                        listOfStrings.clear();
                        //Checks to see if the data in response is empty
                        if (response.body().ContactList.size() != 0) {
                            noComm.setVisibility(View.GONE);
                            // Holds the filtered total here, so it bounds paging through the
                            // search results.
                            totalUsers = response.body().TotalRecords;

                            listOfStrings.addAll(response.body().ContactList);
                            totalRecordsText = String.valueOf(response.body().TotalRecords);
                            recyclerView = (RecyclerView) findViewById(R.id.contact_list);
                            recyclerView.setVisibility(View.VISIBLE);

                            for (int i = 0; i < listOfStrings.size(); i++) {

                                if (listOfStrings.get(i).ImageThumb != null) {
                                    Bitmap bmp = ImageConversion.StringToBitMap(listOfStrings.get(i).ImageThumb);
                                    Bitmap userImage = Bitmap.createScaledBitmap(bmp, 140, 140, false);
                                    listOfStrings.get(i).ImageThumb = ImageConversion.BitMapToString(userImage);
                                }
                            }
                            adapter = new UserContactListAdapter(CommunicationContactListActivity.this, recyclerView, listOfStrings, getApplicationContext());
                            recyclerView.setLayoutManager(new LinearLayoutManager(getApplication()));
                            recyclerView.setAdapter(adapter);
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
                                        // Next page number, pages of 10 records
                                        int count = listOfStrings.size() / 10;

                                        if (listOfStrings.size() == 10)
                                            count = 2;
                                        else
                                            count++;

                                        CommunicationService communicationServiceSecond = RestService.createService(CommunicationService.class, prefManager.getUserId(),prefManager.getApiKey());

                                        // searchstring is captured by the callback, so later pages
                                        // keep the filter the list was built with even after the
                                        // query text changes.
                                        Call<CommContactAPIModel> callThread = communicationServiceSecond.getContactListuser(prefManager.getUserName(),"",searchstring,prefManager.getSchoolId(), count, 10);

                                        callThread.enqueue(new Callback<CommContactAPIModel>() {
                                            @Override
                                            public void onResponse(Call<CommContactAPIModel> call, Response<CommContactAPIModel> response) {
                                                if (response.isSuccessful()) {

                                                    if (response.body().TotalRecords == 0)
                                                        Log.d("Recorder", "Response Unsuccessful");

                                                    if (response.body().TotalRecords != 0) {
                                                        recyclerView.setVisibility(View.VISIBLE);

                                                        for (CommContactView contactUser : response.body().ContactList) {

                                                            if (contactUser.ImageThumb != null) {
                                                                Bitmap bmp = ImageConversion.StringToBitMap(contactUser.ImageThumb);
                                                                Bitmap userImage = Bitmap.createScaledBitmap(bmp, 140, 140, false);
                                                                contactUser.ImageThumb = ImageConversion.BitMapToString(userImage);
                                                            }
                                                            listOfStrings.add(contactUser);
                                                        }
                                                        adapter.notifyDataSetChanged();
                                                    }
                                                } else {
                                                    Toast.makeText(getApplicationContext(), "Error Retrieving Total Users", Toast.LENGTH_SHORT).show();
                                                    Log.d("Recorder", "Response Unsuccessful");
                                                }
                                                adapter.setLoaded();
                                                progressOverlay.setVisibility(View.GONE);
                                            }
                                            @Override
                                            public void onFailure(Call<CommContactAPIModel> call, Throwable t) {
                                                adapter.setLoaded();
                                                Log.d("Recorder", String.valueOf(t.getMessage()));
                                            }
                                        });
                                    }
                                }
                            });
                        } else {
                            noComm.setVisibility((View.VISIBLE));
                            listOfStrings.clear();
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                            noComm.setVisibility(View.VISIBLE);
                        }
                        progressOverlay.setVisibility(View.GONE);
                } else if (response.code() == 401 || response.code() == 403) {
                        Toast.makeText(getApplicationContext(),"Your Login Session Has Expired. Login Again",Toast.LENGTH_LONG).show();
                        prefManager.deleteUserSchoolInfo();
                        prefManager.deleteUserBasicInfo();
                        Intent Login = new Intent(getApplicationContext(), LoginActivity.class);
                        Login.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        Login.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                        startActivity(Login);
                        finish();
                } else {
                        Toast.makeText(getApplicationContext(),"Error Fetching.. Try Again",Toast.LENGTH_LONG).show();
                        Log.v("Recorder", "Response Unsuccessful");
                }
            }

            @Override
            public void onFailure(Call<CommContactAPIModel> call, Throwable t) {
                Toast.makeText(getApplicationContext(),"Network Error",Toast.LENGTH_LONG).show();
                Log.e("Recorder","Retrofit Failure");

            }
        });
    }


    /**
     * Only delegates; the up arrow handled in onOptionsItemSelected routes through it.
     */
    @Override
    public void onBackPressed(){

        super.onBackPressed();
    }

    /**
     * Inflates the search menu and wires its SearchView: every text change refetches with the
     * lowercased text, and closing it reloads the full list.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu){

        getMenuInflater().inflate(R.menu.contact_search_menu, menu);
        SearchView contactSearchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.comm_search));

        // Clears the rows at once so filtered results vanish before the full list arrives;
        // returning false lets the SearchView run its default close handling.
        contactSearchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                if(listOfStrings.size() != 0) {
                    listOfStrings.clear();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }

                setContactList();
                return false;
            }
        });

        contactSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // false leaves submit to the SearchView's default handling, since searching
                // already happens on each text change.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newString) {

                // Lowercased before sending, so the server receives the query in lower case
                // whatever the user typed.
                String newText = newString.toLowerCase();

                // Both branches call setSearchContactList; clearing the box sends an empty search
                // term, the same arguments setContactList uses. Each keystroke queues a separate
                // request.
                if(!newText.equals("")) {

                    setSearchContactList(newText);

                } else {
                    setSearchContactList("");

                }

                // true marks the change as handled.
                return true;
            }
        });

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item){

        int id = item.getItemId();

        switch (id){
            // The up arrow enabled in onCreate acts like the back button.
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Reloads the first page whenever a local broadcast with action custom-event-name arrives
     * while the screen is registered for it.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            setContactList();

            Log.d("receiver", "Got message");
            }

    };

    @Override
    protected void onResume() {
        // Registered on each resume and unregistered in onPause, keeping each registration paired
        // with one unregistration so broadcasts arrive only while the screen is in the foreground.
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver , new IntentFilter("custom-event-name"));
        // Also refetches on every resume, so returning to the screen shows fresh data.
        setContactList();
        super.onResume();
    }


    @Override
    protected void onPause(){
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
        super.onPause();
        visible = false;
    }
}
