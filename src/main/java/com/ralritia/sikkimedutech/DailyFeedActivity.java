/*
 * Shows a paged list of daily feeds, filtered by subject, for the signed-in user. Teachers load
 * their own feeds and get an add button; other roles load feeds for their class. onCreate checks
 * the session, wires refresh, spinner and button, and starts the subject request. Choosing a
 * subject, swiping or resuming all call loadFeeds, which calls getFeeds for the first page of 10
 * and installs a fresh adapter. That adapter's load-more callback then fetches later pages into
 * the same list. A counter and a list-identity check drop responses that belong to an earlier
 * load, and a 401 or 403 reply clears the stored session and opens the login screen.
 */
package com.ralritia.sikkimedutech;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.ralritia.sikkimedutech.dataInterfaces.ILoadCommList;
import com.ralritia.sikkimedutech.dataModels.DailyFeedModels.DailyFeedModel;
import com.ralritia.sikkimedutech.dataModels.DailyFeedModels.DailyFeedViewModel;
import com.ralritia.sikkimedutech.dataModels.LessonPlanModels.utblSchoolSubject;
import com.ralritia.sikkimedutech.dataServices.DailyFeedService;
import com.ralritia.sikkimedutech.dataServices.LessonPlanService;
import com.ralritia.sikkimedutech.dataServices.RestService;
import com.ralritia.sikkimedutech.helpers.ConnectivityReceiver;
import com.ralritia.sikkimedutech.helpers.PrefManager;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DailyFeedActivity extends AppCompatActivity implements View.OnClickListener {

    private static final String LOG_TAG = "Feeds";
    FloatingActionButton fab;
    ListView listView;
    DailyfeedDynamicAdapter adapter;
    int totalUsers;
    View progressOverlay;
    TextView txtEmpty,txtLoadMessage;
    SwipeRefreshLayout mSwipeRefreshLayout;
    RecyclerView recyclerView;
    List<String> items;
    Spinner spnSubject;
    ArrayList<DailyFeedModel> listOfStrings;
    /**
     * Incremented by each getFeeds call; a first-page response is applied only if its number still
     * matches.
     */
    int feedsRequest = 0;
    /**
     * Parallel to the spinner's entries, so a spinner position indexes this list directly; entry 0
     * is the "All Subjects" entry with ID 0.
     */
    ArrayList<utblSchoolSubject> arrSubject = new ArrayList<>();
    List<String> itemssubject = new ArrayList<>();
    /**
     * Subject filter sent with every feed request; 0 is the value of the "All Subjects" entry.
     */
    long selSubjectID = 0;
    long tempSubjectID = 0;


    PrefManager prefManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        prefManager = new PrefManager(getApplicationContext());
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setContentView(R.layout.activity_daily_feed);
        spnSubject =  findViewById(R.id.spinner_subject_select);
        progressOverlay =  findViewById(R.id.progress_overlay);
        txtEmpty =  findViewById(R.id.txt_empty);
        txtLoadMessage = findViewById(R.id.txt_load_message);
        fab = findViewById(R.id.btn_add_feed);

        // A missing user id means no session, so stored user and school data are cleared and the
        // login screen is started with a cleared task.
        if(prefManager.getUserId() == null){
            prefManager.deleteUserSchoolInfo();
            prefManager.deleteUserBasicInfo();
            Toast.makeText(this, "Your login session has expired. Please login again.", Toast.LENGTH_LONG).show();
            Intent intent = new Intent(this,LoginActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            startActivity(intent);
            finish();
        }
        else {
            // Only the Teacher role gets the add-feed button and the "My Feeds" title.
            if( prefManager.getRole().equals("Teacher")){
                getSupportActionBar().setTitle("My Feeds");
                fab.setVisibility(View.VISIBLE);
            }else{
                getSupportActionBar().setTitle("Daily Feeds");
            }

        }

        fab.setOnClickListener(this);

        mSwipeRefreshLayout = findViewById(R.id.swipe_container);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorAccent);

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // loadFeeds shows its own progress overlay, so the swipe spinner is turned off at
                // once instead of waiting for the response.
                loadFeeds();
                // After load
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });

        spnSubject.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapter, View view, int position, long id) {
                // Reads the ID from arrSubject at the same position, which works only because the
                // spinner items are built from arrSubject in the same order.
                selSubjectID = arrSubject.get(position).SchSubjectID;
                loadFeeds();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Fills the spinner asynchronously; feeds load on their own through onResume and later
        // through subject selection.
        setSubjects();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            // The action-bar home arrow acts like the back button.
            super.onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on first show and again on return from ManageDailyFeedActivity, so a newly added
        // feed appears.
        loadFeeds();
    }

    @Override
    public void onClick(View view) {

        if(view == fab){
            // The add screen is opened only when connected; otherwise a snackbar anchored on the
            // button is shown.
            if(ConnectivityReceiver.isConnected(this)){
                Intent i = new Intent(this, ManageDailyFeedActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);
            }
            else {
                showDisconnectSnack(fab);
            }
        }
    }

    private void loadFeeds(){
        // Offline, nothing is requested and the current list stays as it is.
        if(ConnectivityReceiver.isConnected(this)){
            progressOverlay.setVisibility(View.VISIBLE);
            txtLoadMessage.setText("Loading Feeds...");
            getFeeds();
        }
        else {
            showDisconnectSnack(fab);
        }
    }

    private void setSubjects(){

        spnSubject.setVisibility(View.VISIBLE);
        LessonPlanService getSubjects = RestService.createService(LessonPlanService.class, prefManager.getUserId(), prefManager.getApiKey());
        Call<List<utblSchoolSubject>> call = getSubjects.getallsubjects(prefManager.getSchoolId());
        call.enqueue(new Callback<List<utblSchoolSubject>>() {
            @Override
            public void onResponse(Call<List<utblSchoolSubject>> call, Response<List<utblSchoolSubject>> response) {

                if (response.isSuccessful()){
                    // The "All Subjects" entry goes first so that position 0 means no subject
                    // filter.
                    arrSubject.add(new utblSchoolSubject(0L,0L,"All Subjects", ""));
                    if(response.body().size() != 0){
                        arrSubject.addAll(response.body());
                    }
                    else{
                        // With no subjects, non-teachers lose the spinner, but teachers keep it
                        // showing "All Subjects".
                        if(!prefManager.getRole().equals("Teacher")){
                            spnSubject.setVisibility(View.GONE);
                        }
                    }

                    items = new ArrayList<>();
                    for (utblSchoolSubject sub: arrSubject) {
                        items.add(sub.SubjectName);
                    }

                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(getApplicationContext(),R.layout.simple_spinner_item_subjects,items);
                    spnSubject.setAdapter(adapter);
                }
            }

            @Override
            public void onFailure(Call<List<utblSchoolSubject>> call, Throwable t) {
                progressOverlay.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), "Error Fetching Data", Toast.LENGTH_LONG).show();
                Log.e(LOG_TAG, "Retrofit Failure");
            }
        });
    }

    public void getFeeds() {

        progressOverlay.setVisibility(View.VISIBLE);
        // Tags this request; any later getFeeds call bumps the counter, so a slower earlier
        // response fails the check in onResponse and is ignored.
        final int request = ++feedsRequest;
        Call<DailyFeedViewModel> caller = null;
        if( prefManager.getRole().equals("Teacher")){
            // Always asks for page 1 with 10 feeds and the current subject filter; the Teacher
            // role queries by teacher code, others by class id.
            caller = RestService.createService(DailyFeedService.class, prefManager.getUserId(), prefManager.getApiKey()).getTeacherFeeds(prefManager.getTeacherCode(),1,10,"",0L,selSubjectID);
        }else{
            caller = RestService.createService(DailyFeedService.class, prefManager.getUserId(), prefManager.getApiKey()).getStudentFeeds(1,10,"",prefManager.getSchClassId(),selSubjectID,"");
        }

        caller.enqueue(new Callback<DailyFeedViewModel>() {
            @Override
            public void onResponse(Call<DailyFeedViewModel> call, Response<DailyFeedViewModel> response) {
                // Drops the response of a superseded request, for example when the subject changes
                // before the earlier page arrives.
                if (request != feedsRequest) return;
                if (response.isSuccessful()) {
                    // A new list object per load; the load-more callback uses this identity to
                    // tell whether its page still belongs to the current list.
                    listOfStrings = new ArrayList<>();
                    if (response.body().FeedList.size() != 0) {
                        txtEmpty.setVisibility(View.GONE);
                        // Total count on the server, used to decide whether more pages remain.
                        totalUsers = response.body().TotalRecords;
                        listOfStrings.addAll(response.body().FeedList);

                        recyclerView = (RecyclerView) findViewById(R.id.list_view_feeds);
                        // The decoration is added only while there is none, so repeated loads do
                        // not stack divider lines.
                        if (recyclerView.getItemDecorationCount() == 0) {
                            recyclerView.addItemDecoration(new DividerItemDecoration(recyclerView.getContext(), DividerItemDecoration.VERTICAL));
                        }

                        recyclerView.setVisibility(View.VISIBLE);
                        // A fresh adapter over the new list replaces any earlier one, which also
                        // drops the earlier load-more listener.
                        adapter = new DailyfeedDynamicAdapter(DailyFeedActivity.this,recyclerView, listOfStrings, getApplication() , prefManager);
                        recyclerView.setLayoutManager(new LinearLayoutManager(getApplication()));
                        recyclerView.setAdapter(adapter);

                        // Called by the adapter when it wants more rows; the listener captures
                        // listOfStrings, totalUsers and adapter through the activity's fields.
                        adapter.setLoadMore(new ILoadCommList() {
                            @Override
                            public void ILoadCommList() {

                                if(totalUsers==0){
                                    Toast.makeText(getApplicationContext(), "No Records",Toast.LENGTH_LONG).show();
                                }

                                // Stops fetching once the loaded count reaches the server total.
                                if(listOfStrings.size() < totalUsers){
                                    // A null entry is appended and then removed again just below,
                                    // so the list size is unchanged when the page number is worked
                                    // out.
                                    listOfStrings.add(null);
                                    adapter.notifyItemInserted(listOfStrings.size() - 1);

                                    if(listOfStrings.size() != 0){
                                        listOfStrings.remove(listOfStrings.size() - 1);
                                        adapter.notifyItemRemoved(listOfStrings.size());
                                    }
                                    // Pages hold 10 feeds; request the page after the ones already loaded
                                    int nextPageIndex = listOfStrings.size()/10;
                                    // With 10 loaded this gives page 2; with 20 loaded 20/10 is 2,
                                    // plus one gives page 3; with 25 loaded it also gives page 3.
                                    int pageIndex = listOfStrings.size() == 10 ? 2 : ++nextPageIndex;
                                    Call<DailyFeedViewModel> caller = null;
                                    if( prefManager.getRole().equals("Teacher")){
                                        caller = RestService.createService(DailyFeedService.class,  prefManager.getUserId(), prefManager.getApiKey()).getTeacherFeeds(prefManager.getTeacherCode(),pageIndex,10,"",0L,selSubjectID);
                                    }else{
                                        caller = RestService.createService(DailyFeedService.class,  prefManager.getUserId(), prefManager.getApiKey()).getStudentFeeds(pageIndex,10,"",prefManager.getSchClassId(),selSubjectID,"");
                                    }

                                    // Remembers which list this page was requested for.
                                    final ArrayList<DailyFeedModel> requestList = listOfStrings;
                                    caller.enqueue(new Callback<DailyFeedViewModel>() {
                                        @Override
                                        public void onResponse(Call<DailyFeedViewModel> call, Response<DailyFeedViewModel> response) {
                                            // If getFeeds has since replaced listOfStrings, for
                                            // example after a subject change, this page belongs to
                                            // the old list and is dropped.
                                            if (requestList != listOfStrings) {
                                                return;
                                            }
                                            if(response.isSuccessful()){
                                                if (response.body().TotalRecords==0){
                                                    Log.d(LOG_TAG, "Response Unsuccessful");
                                                }
                                                // New feeds are appended to listOfStrings, the list
                                                // handed to the adapter, and then the whole adapter
                                                // is redrawn; setLoaded is called only on this path.
                                                if (response.body().TotalRecords != 0) {
                                                    recyclerView.setVisibility(View.VISIBLE);
                                                    for (DailyFeedModel chs: response.body().FeedList)
                                                        listOfStrings.add(chs);

                                                    adapter.notifyDataSetChanged();
                                                    adapter.setLoaded();
                                                }

                                            }
                                            else {
                                                // 401 and 403 both mean the session is no longer
                                                // accepted, so the same logout-to-login path as in
                                                // onCreate runs.
                                                if(response.code()==401 || response.code()==403){
                                                    prefManager.deleteUserSchoolInfo();
                                                    prefManager.deleteUserBasicInfo();
                                                    Toast.makeText(getApplicationContext(), "Your login session has expired. Please login again.", Toast.LENGTH_LONG).show();
                                                    Intent i = new Intent(getApplicationContext(), LoginActivity.class);
                                                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                                    i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                                    startActivity(i);
                                                    finish();
                                                }
                                                else{
                                                    Toast.makeText(getApplicationContext(), "Error Retrieving Total Users", Toast.LENGTH_SHORT).show();
                                                    Log.d(LOG_TAG, "Response Unsuccessful");
                                                }

                                            }
                                            // Runs after success and after non-auth errors alike,
                                            // so the overlay does not stay up.
                                            progressOverlay.setVisibility(View.GONE);
                                        }

                                        @Override
                                        public void onFailure(Call<DailyFeedViewModel> call, Throwable t) {
                                            // Resets the adapter's loading state after a network
                                            // failure so a later scroll can request the page
                                            // again.
                                            adapter.setLoaded();
                                            progressOverlay.setVisibility(View.GONE);
                                            Toast.makeText(getApplicationContext(), "Network Error", Toast.LENGTH_LONG).show();
                                            Log.e(LOG_TAG, "Retrofit Failure");
                                        }
                                    });
                                }
                            }
                        });
                    }
                    else {
                        // The list is fresh from above, so clearing leaves it empty and the new
                        // adapter shows no rows in place of the previous results.
                        listOfStrings.clear();
                        recyclerView = (RecyclerView) findViewById(R.id.list_view_feeds);
                        if (recyclerView.getItemDecorationCount() == 0) {
                            recyclerView.addItemDecoration(new DividerItemDecoration(recyclerView.getContext(), DividerItemDecoration.VERTICAL));
                        }
                        recyclerView.setVisibility(View.VISIBLE);
                        adapter = new DailyfeedDynamicAdapter(DailyFeedActivity.this,recyclerView, listOfStrings, getApplication() , prefManager);
                        recyclerView.setLayoutManager(new LinearLayoutManager(getApplication()));
                        recyclerView.setAdapter(adapter);

                        // The empty message shows alongside the now-empty list.
                        txtEmpty.setText("No DailyFeed Records Found.");
                        txtEmpty.setVisibility(View.VISIBLE);
                        Log.v(LOG_TAG,"Adapter Empty");
                    }
                    progressOverlay.setVisibility(View.GONE);
                }
                else{
                    // An expired or refused session clears stored data and restarts at login with
                    // history removed.
                    if(response.code()==401 || response.code()==403){
                        prefManager.deleteUserSchoolInfo();
                        prefManager.deleteUserBasicInfo();
                        Toast.makeText(getApplicationContext(), "Your login session has expired. Please login again.", Toast.LENGTH_LONG).show();
                        Intent i = new Intent(getApplicationContext(), LoginActivity.class);
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                        startActivity(i);
                        finish();
                    }
                    else{
                        // Other failure codes keep the current list and only report the failure.
                        Toast.makeText(getApplicationContext(), "Failed to Retrieve Data", Toast.LENGTH_LONG).show();
                        Log.v(LOG_TAG, "Response Unsuccessful");
                        progressOverlay.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onFailure(Call<DailyFeedViewModel> call, Throwable t) {
                // On a transport failure the overlay is hidden and the existing rows are left in
                // place.
                progressOverlay.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), "Network Error", Toast.LENGTH_LONG).show();
                Log.e(LOG_TAG, "Retrofit Failure");
            }
        });
    }

    /**
     * Shows the offline message anchored on the given view, in red text for the snackbar.
     */
    public void showDisconnectSnack(View v) {
        Snackbar snackbar = Snackbar.make(v, "Internet connection not available !!", Snackbar.LENGTH_LONG);

        // snackbar_text is the id of the message TextView inside the snackbar's own layout.
        TextView textView = (TextView) snackbar.getView().findViewById(R.id.snackbar_text);
        textView.setTextColor(Color.RED);
        snackbar.show();

    }

}
