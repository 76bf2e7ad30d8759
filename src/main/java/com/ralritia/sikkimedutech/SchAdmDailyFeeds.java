/*
 * Shows a school admin's daily feeds in a paged list that can be filtered by subject and class.
 * onCreate checks for a logged-in user, wires the spinners, the add button and pull-to-refresh,
 * then starts a chain of calls: subjects first, then classes, then loadFeeds. getFeeds fetches
 * page 1 with 10 items for the selected class and subject, rebuilds the RecyclerView adapter, and
 * registers a load-more handler that appends later pages to the same list. The feedsRequest
 * counter and the listOfStrings reference drop responses that arrive after a newer load has
 * started. A 401 or 403 response clears the stored user info and sends the user to LoginActivity.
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
import com.ralritia.sikkimedutech.dataModels.ClassDropDownModel;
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

public class SchAdmDailyFeeds extends AppCompatActivity implements View.OnClickListener {

    PrefManager prefManager;
    private static final String LOG_TAG = "Feeds";
    RecyclerView recyclerView;
    View progressOverlay;
    TextView txtEmpty;
    TextView txtLoadMessage;
    ListView listView;
    DailyfeedDynamicAdapter adapter;
    /**
     * Feed items shown by the adapter. Each successful first-page load replaces this with a new
     * list, which lets pending load-more responses detect that they are out of date.
     */
    ArrayList<DailyFeedModel> listOfStrings;
    FloatingActionButton fab;
    /**
     * TotalRecords from the last first-page response. Load-more stops asking for pages once the
     * list holds this many items.
     */
    int totalUsers;
    Spinner spnSubject;
    Spinner spnClass;
    /**
     * Index 0 is always the "All Subjects" entry with ID 0, so a spinner position maps straight to
     * an index in this list. arrClass follows the same rule with "All Classes".
     */
    ArrayList<utblSchoolSubject> arrSubject = new ArrayList<>();
    ArrayList<ClassDropDownModel> arrClass = new ArrayList<>();
    /**
     * items and items2 hold the spinner labels, built in the same order as arrSubject and arrClass
     * so that positions line up.
     */
    List<String> items,items2,itemssubject=new ArrayList<>(),itemsclass=new ArrayList<>();
    /**
     * Starts at 0, the ID of the "All Subjects" entry, and is passed unchanged into every feed
     * request.
     */
    long selSubjectID = 0; // it will have value of selected subject
    long selClassID = 0; // it will have value of selected class
    long tempSubjectID=0;
    SwipeRefreshLayout mSwipeRefreshLayout;
    int flag=0;
    /**
     * Incremented by each getFeeds call. A first-page callback applies its response only if its
     * own number is still the latest one.
     */
    int feedsRequest = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefManager= new PrefManager(getApplicationContext());
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setContentView(R.layout.activity_sch_dailyfeeds);

        // Spinners
        spnSubject = (Spinner)findViewById(R.id.spinner_subject_select);
        spnClass = (Spinner)findViewById(R.id.spinner_class_select);

        progressOverlay=findViewById(R.id.progress_overlay);
        txtEmpty=(TextView)findViewById(R.id.txt_empty);
        txtLoadMessage=(TextView)findViewById(R.id.txt_load_message);
        fab=(FloatingActionButton)findViewById(R.id.btn_add_feed);

        //make sure a user is logged in else logout
        if (prefManager.getUserId()==null){
            prefManager.deleteUserSchoolInfo();
            prefManager.deleteUserBasicInfo();
            Toast.makeText(this, "Your login session has expired. Please login again.", Toast.LENGTH_LONG).show();
            Intent intent=new Intent(this, LoginActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            startActivity(intent);
            finish();
        }
            else{

            this.getSupportActionBar().setTitle("Daily Feeds");
        }

        fab.setOnClickListener(this);

        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorAccent);
        // Only reloads the feeds. The swipe indicator is stopped at once because the progress
        // overlay shows the loading state instead.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadFeeds();
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });

        // Spinners
        spnSubject.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // send id corresponding to selected subject name
                selSubjectID = arrSubject.get(position).SchSubjectID;
                loadFeeds();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Same as the subject spinner, but for the class filter and selClassID.
        spnClass.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // send id corresponding to selected class name
                selClassID = arrClass.get(position).SchClassID;
                loadFeeds();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Fill Spinner with data if there is any
        setSubjects(); // this contains setClasses as well


    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Respond to the action bar's Up/Home button
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onClick(View view) {
        // Opens ManageDailyFeedActivity only when a connection is available. When the user comes
        // back, onResume reloads the list.
        if (view==fab){
            if (ConnectivityReceiver.isConnected(SchAdmDailyFeeds.this)){
                Intent intent= new Intent(this, ManageDailyFeedActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
            else {
                showDisconnectSnack(fab);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on first start as well as on every return, alongside the spinner chain.
        // feedsRequest makes sure only the latest of these overlapping loads updates the list.
        loadFeeds();

    }

    /**
     * Shows the overlay and loading message, then fetches. When offline it only shows the snackbar
     * and leaves the current list as it is.
     */
    private void loadFeeds(){
        if (ConnectivityReceiver.isConnected(SchAdmDailyFeeds.this)){
            progressOverlay.setVisibility(View.VISIBLE);
            txtLoadMessage.setText("Loading Feeds...");
            getFeeds();
        }
        else {
            showDisconnectSnack(fab);
        }
    }

    /**
     * Fetches the school's subjects and fills the subject spinner. Whatever the outcome, it then
     * moves on to setClasses.
     */
    private void setSubjects() {
        spnSubject.setVisibility(View.VISIBLE);
        RestService.createService(LessonPlanService.class, prefManager.getUserId(), prefManager.getApiKey())
                .getallsubjects(prefManager.getSchoolId()).enqueue(new Callback<List<utblSchoolSubject>>() {
            @Override
            public void onResponse( Call<List<utblSchoolSubject>> call, Response<List<utblSchoolSubject>> response) {
                if (response.isSuccessful()){
                    // The dummy entry is added before the server's list, which keeps it at
                    // position 0. If the server returns no subjects, only this entry remains, and
                    // the spinner is hidden unless the role is "Teacher".
                    arrSubject.add(new utblSchoolSubject(0,0,"All Subjects","")); //dummy entry to allow user to show all subjects feeds
                    if (response.body().size()!=0){
                        arrSubject.addAll(response.body());
                    }
                    else {
                        if (!prefManager.getRole().equals("Teacher"))
                            spnSubject.setVisibility(View.GONE);
                    }
                    // Fill control with data
                    items = new ArrayList<>();
                    for (utblSchoolSubject subject : arrSubject) {
                        items.add(subject.SubjectName);
                    }
                    ArrayAdapter<String> adapter = new ArrayAdapter<>(getApplicationContext(),
                            R.layout.simple_spinner_item_subjects, items);
                    spnSubject.setAdapter(adapter);
                }

                // try to set the class dropdown
                setClasses();
            }

            @Override
            public void onFailure(Call<List<utblSchoolSubject>> call, Throwable t) {
                setClasses();
                progressOverlay.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), "Error Fetching Data", Toast.LENGTH_LONG).show();
                Log.e(LOG_TAG, "Retrofit Failure");
            }
        });
    }

    private void setClasses() {
        // The overlay is hidden later by the feed callbacks that follow through loadFeeds.
        progressOverlay.setVisibility(View.VISIBLE);
        RestService.createService(DailyFeedService.class, prefManager.getUserId(), prefManager.getApiKey())
                .getTeacherClasses(prefManager.getSchoolId()).enqueue(new Callback<List<ClassDropDownModel>>() {
            @Override
            public void onResponse(Call<List<ClassDropDownModel>> call, Response<List<ClassDropDownModel>> response) {
                if (response.isSuccessful()){
                    spnClass.setVisibility(View.VISIBLE);
                    //dummy entry to allow user to show all classes feeds
                    arrClass.add(new ClassDropDownModel(0,"All Classes"));
                    if (response.body().size()!=0){
                        arrClass.addAll(response.body());

                    }
                    else {
                        // With no classes returned, only "All Classes" is offered, along with this
                        // notice.
                        Toast.makeText(getApplicationContext(), "Contact School Admin and request admin to add classes !", Toast.LENGTH_LONG).show();
                    }
                    // Fill control with data
                    items2 = new ArrayList<>();
                    for (ClassDropDownModel Class : arrClass) {
                        items2.add(Class.ClassName);
                    }
                    ArrayAdapter<String> adapter = new ArrayAdapter<>(SchAdmDailyFeeds.this,
                            R.layout.listitem_reportcard_spinner, items2);
                    spnClass.setAdapter(adapter);
                }
                // Called whether or not the response succeeded, so the feeds load once both
                // spinners have been handled.
                loadFeeds();
            }

            @Override
            public void onFailure(Call<List<ClassDropDownModel>> call, Throwable t) {
                // Feeds still load with the current selClassID, 0 unless a class was picked, and
                // the class spinner is hidden.
                loadFeeds();
                progressOverlay.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), "Error Fetching Data", Toast.LENGTH_LONG).show();
                Log.e(LOG_TAG, "Retrofit Failure");
                spnClass.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Fetches page 1 for the current filters and replaces the whole list. It also sets up how
     * further pages are added when the adapter asks for more.
     */
    public void getFeeds() {
        progressOverlay.setVisibility(View.VISIBLE);
        // For example, onResume might start request 1 and setClasses start request 2. If the
        // response to request 1 comes back last, it is ignored because feedsRequest is then 2.
        final int request = ++feedsRequest;

        Call<DailyFeedViewModel> call=null;
        // A call is built only for the "School Admin" role. It asks for page 1 with 10 items, the
        // school id, the class and subject filters, and two empty strings.
        if (prefManager.getRole().equals("School Admin")){
            call=RestService.createService(DailyFeedService.class, prefManager.getUserId(), prefManager.getApiKey())
                    .getadminfeeds(1, 10, "", prefManager.getSchoolId(), selClassID, selSubjectID, "");
        }

        call.enqueue(new Callback<DailyFeedViewModel>() {
            @Override
            public void onResponse(Call<DailyFeedViewModel> call, Response<DailyFeedViewModel> response) {
                if (request != feedsRequest) return;
                if (response.isSuccessful()){
                    // A new list each time, so load-more callbacks that captured the old list stop
                    // appending to it.
                    listOfStrings = new ArrayList<>();
                    if (response.body().FeedList.size() != 0) {
                        txtEmpty.setVisibility(View.GONE);
                        totalUsers = response.body().TotalRecords;
                        listOfStrings.addAll(response.body().FeedList);
                        // A new adapter is made for every first-page load. The divider is added
                        // only if the view has none, which stops dividers stacking up across
                        // reloads.
                        recyclerView= findViewById(R.id.list_view_feeds);
                        adapter = new DailyfeedDynamicAdapter(SchAdmDailyFeeds.this, recyclerView, listOfStrings, getApplication(),prefManager);
                        recyclerView.setLayoutManager(new LinearLayoutManager(getApplication()));
                        if (recyclerView.getItemDecorationCount() == 0)
                            recyclerView.addItemDecoration(new DividerItemDecoration(recyclerView.getContext(), DividerItemDecoration.VERTICAL));

                        recyclerView.setAdapter(adapter);
                        recyclerView.setVisibility(View.VISIBLE);


                        // Handler the adapter calls when it wants more items. It fetches the next
                        // page of 10 and appends it to listOfStrings.
                        adapter.setLoadMore(new ILoadCommList() {
                            @Override
                            public void ILoadCommList() {
                                if(totalUsers==0){
                                    Toast.makeText(getApplicationContext(), "No Records", Toast.LENGTH_LONG).show();
                                }
                                // Fetches only while fewer items are loaded than the server's
                                // TotalRecords.
                                if (listOfStrings.size() <totalUsers) {
                                    // A null placeholder row is inserted and removed straight
                                    // away, each with its own notify call, so the list size is
                                    // unchanged when the page index is worked out below.
                                    listOfStrings.add(null);
                                    adapter.notifyItemInserted(listOfStrings.size() - 1);
                                    if (listOfStrings.size() != 0) {
                                        listOfStrings.remove(listOfStrings.size() - 1);
                                        adapter.notifyItemRemoved(listOfStrings.size());
                                    }

                                    // Next page number: with 10 items, 10/10 = 1, and the special
                                    // case sets it to 2. With 20 items, 20/10 = 2, then ++ gives
                                    // 3. With 25 items, 25/10 = 2, which also becomes 3.
                                    int index = listOfStrings.size() / Integer.parseInt("10");
                                    if (listOfStrings.size() == 10){
                                        index=2;
                                    }

                                    else {
                                        index++;
                                    }


                                    // Keeps the list this request belongs to. If a first-page
                                    // reload replaces listOfStrings before the reply arrives, the
                                    // reply is not appended.
                                    final ArrayList<DailyFeedModel> pageList = listOfStrings;
                                    Call<DailyFeedViewModel> call=null;
                                    if (prefManager.getRole().equals("School Admin")){
                                        call=RestService.createService(DailyFeedService.class, prefManager.getUserId(), prefManager.getApiKey())
                                                .getadminfeeds(index, 10, "", prefManager.getSchoolId(), selClassID, selSubjectID, "");
                                    }

                                    call.enqueue(new Callback<DailyFeedViewModel>() {
                                        @Override
                                        public void onResponse(Call<DailyFeedViewModel> call, Response<DailyFeedViewModel> response) {
                                            if (response.isSuccessful()) {
                                                if(response.body().TotalRecords==0){
                                                    Log.d(LOG_TAG, "Response Unsuccessful");
                                                }
                                                // Items are appended only when the server reports
                                                // records and the list has not been replaced.
                                                // setLoaded lets the adapter ask for more again.
                                                if(response.body().TotalRecords != 0 && pageList == listOfStrings){
                                                    recyclerView.setVisibility(View.VISIBLE);
                                                    for(DailyFeedModel dailyFeedModel:response.body().FeedList){
                                                        listOfStrings.add(dailyFeedModel);
                                                    }
                                                    adapter.notifyDataSetChanged();
                                                    adapter.setLoaded();
                                                }

                                            } else {
                                                // A 401 or 403 is treated as an expired session,
                                                // just as in the first-page handler below.
                                                if (response.code() == 401 || response.code() == 403) {
                                                    prefManager.deleteUserSchoolInfo();
                                                    prefManager.deleteUserBasicInfo();
                                                    Toast.makeText(getApplicationContext(), "Your login session has expired. Please login again.", Toast.LENGTH_LONG).show();
                                                    Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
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
                                            }
                                            progressOverlay.setVisibility(View.GONE);
                                        }

                                        @Override
                                        public void onFailure(Call<DailyFeedViewModel> call, Throwable t) {
                                            // Clears the adapter's loading state so a later scroll
                                            // can try this page again.
                                            adapter.setLoaded();
                                            progressOverlay.setVisibility(View.GONE);
                                            Toast.makeText(getApplicationContext(), "Network Error", Toast.LENGTH_LONG).show();
                                            Log.e(LOG_TAG, "Retrofit Failure");
                                        }
                                    });
                                }
                            }
                        });
                    } else {
                        // With no feeds, the RecyclerView gets a new adapter over an empty list,
                        // which clears any old rows, and the "no records" message is shown.
                        listOfStrings.clear();
                        recyclerView= findViewById(R.id.list_view_feeds);
                        adapter = new DailyfeedDynamicAdapter(SchAdmDailyFeeds.this, recyclerView, listOfStrings, getApplication(),prefManager);
                        recyclerView.setLayoutManager(new LinearLayoutManager(getApplication()));
                        if (recyclerView.getItemDecorationCount() == 0)
                            recyclerView.addItemDecoration(new DividerItemDecoration(recyclerView.getContext(), DividerItemDecoration.VERTICAL));
                        recyclerView.setAdapter(adapter);
                        recyclerView.setVisibility(View.VISIBLE);
                        txtEmpty.setText("No DailyFeed Records Found.");
                        txtEmpty.setVisibility(View.VISIBLE);
                        Log.v(LOG_TAG, "Adapter Empty");
                    }
                    progressOverlay.setVisibility(View.GONE);
                } else {
                    // A 401 or 403 ends the session: stored info is cleared and Login opens in a
                    // new, cleared task.
                    if (response.code() == 401 || response.code() == 403) {
                        prefManager.deleteUserSchoolInfo();
                        prefManager.deleteUserBasicInfo();
                        Toast.makeText(getApplicationContext(), "Your login session has expired. Please login again.", Toast.LENGTH_LONG).show();
                        Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                        startActivity(intent);
                        finish();
                    } else {
                        Toast.makeText(getApplicationContext(), "Failed to Retrieve Data", Toast.LENGTH_LONG).show();
                        Log.v(LOG_TAG, "Response Unsuccessful");
                        progressOverlay.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onFailure(Call<DailyFeedViewModel> call, Throwable t) {
                progressOverlay.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), "Network Error", Toast.LENGTH_LONG).show();
                Log.e(LOG_TAG, "Retrofit Failure");
            }
        });
    }

    /**
     * Shows a long snackbar with red text, anchored to the given view. Used whenever an action
     * needs the network and none is available.
     */
    public void showDisconnectSnack(View view){
        Snackbar mSnackBar=Snackbar.make(view, "Internet connection not available !!", Snackbar.LENGTH_LONG);
        View sbView = mSnackBar.getView();
        TextView textView = sbView.findViewById(R.id.snackbar_text);
        textView.setTextColor(Color.RED);
        mSnackBar.show();
    }
}
