/*
 * Shows the students of the teacher's school for the current academic session in a paged list that
 * can be narrowed by a class spinner or by search text. On creation, setClasses loads the class
 * names and then calls getacademic in every outcome; getacademic stores the session ID and calls
 * getstudentlist. Swipe-to-refresh also restarts at getacademic. Spinner changes and search typing
 * request students only once AcademicSession is non-zero. Both list loaders fetch page 1 with 20
 * rows, build a new adapter over the shared listOfStudents, and register a load-more callback that
 * appends later pages; a 401 or 403 response wipes the stored login data and opens LoginActivity.
 */
package com.ralritia.sikkimedutech;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ralritia.sikkimedutech.dataInterfaces.ILoadCommList;
import com.ralritia.sikkimedutech.dataModels.ClassDropDownModel;
import com.ralritia.sikkimedutech.dataModels.DeptModels.StudentAPIModel;
import com.ralritia.sikkimedutech.dataModels.StudentModels.StudentView;
import com.ralritia.sikkimedutech.dataModels.StudentModels.utblSchoolAcademicSession;
import com.ralritia.sikkimedutech.dataServices.DailyFeedService;
import com.ralritia.sikkimedutech.dataServices.DeptService;
import com.ralritia.sikkimedutech.dataServices.RestService;
import com.ralritia.sikkimedutech.dataServices.StudentService;
import com.ralritia.sikkimedutech.helpers.PrefManager;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Retrofit on Android delivers enqueue callbacks on the main thread, so the fields below are read
 * and written from the UI thread only.
 */
public class ViewReportCardAllActivity extends AppCompatActivity {

    /**
     * Tag used for every Log call in this activity.
     */
    private  static final String LOG_TAG = "View ReportCardAll";
    PrefManager prefManager;
    RecyclerView StudentrecyclerView;
    ViewRcAllStudentAdapter adapterstudent;
    /**
     * Backing list shared with whichever adapter was created last. Each page-1 load clears and
     * refills it, and load-more appends to it, so its size is the number of rows fetched so far.
     */
    ArrayList<StudentView> listOfStudents;
    TextView studentemptylist;
    SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Index-aligned with items and with spinner positions: index 0 is the placeholder with
     * SchClassID 0, and the server's classes follow in the order received.
     */
    ArrayList<ClassDropDownModel> arrClass = new ArrayList<>();
    /**
     * Spinner labels built from arrClass in setClasses. It stays null until the class request
     * succeeds, which is also when the spinner first gets an adapter.
     */
    List<String> items;
    Spinner spnClass;
    /**
     * Zero means no session has been fetched yet. The spinner and search handlers check it so that
     * no student request goes out without a session.
     */
    long AcademicSession =0;
    /**
     * Class filter sent by getstudentlist. It stays 0, the placeholder's ID, until the user picks
     * another entry.
     */
    long selClassID = 0;
    /**
     * Set after the first spinner selection so that the placeholder label is swapped only once.
     */
    Boolean selectallflag = false;


    /**
     * Shown at the start of each request and hidden in its end branches. After a successful
     * session fetch it stays visible, because getstudentlist shows it again and hides it when that
     * request ends.
     */
    View progressOverlay;
    /**
     * TotalRecords from the latest page-1 response. Load-more compares the list size with it to
     * decide whether more pages remain.
     */
    int totalStudents;
    /**
     * Most recent search request; responses from earlier searches are ignored.
     */
    Call<StudentAPIModel> searchCall;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reportcard_view_all);
        progressOverlay = findViewById(R.id.progress_overlay);
        studentemptylist =(TextView) findViewById(R.id.RCno_students_text);
        mSwipeRefreshLayout = findViewById(R.id.RCswipe_container);
        spnClass =(Spinner) findViewById(R.id.spinner_class);
        // Every request takes the user ID, API key and school ID from prefManager, so it must be
        // created before setClasses runs at the end of onCreate.
        prefManager = new PrefManager(getApplicationContext());
        listOfStudents = new ArrayList<>(); // this is used to add the response from API
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // A refresh goes back to getacademic rather than getstudentlist, so the session ID is read
        // again before the students reload.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getacademic();
                // The swipe spinner is dismissed at once, while the request is still running;
                // progressOverlay shows the loading state instead.
                mSwipeRefreshLayout.setRefreshing(false);

            }
        });

        spnClass.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1,
                                       int position, long id) {
                    // The position indexes arrClass directly because items was built from arrClass
                    // in the same order.
                    selClassID = arrClass.get(position).SchClassID;
                // If no session is stored yet, the load is skipped; getacademic calls
                // getstudentlist itself once the session arrives, using whatever selClassID holds
                // by then.
                if(AcademicSession!=0)
                 getstudentlist();
                   // On the first selection, the placeholder label is removed and "All Classes" is
                   // put at index 0. Position 0 still maps to arrClass's entry with ID 0, so
                   // choosing it sends class ID 0.
                   if(!selectallflag){
            items.remove("Select Class");
            items.add(0,"All Classes");
            selectallflag = true;
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        setClasses();

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The toolbar's up arrow behaves like the back button.
                super.onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.contact_search_menu, menu);
        MenuItem searchItem = menu.findItem(R.id.comm_search);
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
        // Closing the search box clears the shown rows, then reloads the class-filtered list. If
        // no session is stored yet, it fetches the session first, which loads the list afterwards.
        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                if (listOfStudents.size() != 0) {
                    listOfStudents.clear();
                    if (adapterstudent != null)
                        adapterstudent.notifyDataSetChanged();
                }
                if(AcademicSession !=0)
                  getstudentlist();
                else
                 getacademic();
                return false;
            }
        });

        SearchView.OnQueryTextListener queryTextListener = new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String s) {
                // Returning false leaves submit to the default handling; the search already runs
                // on each text change.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // The query is lowercased before it is sent. With no session stored, nothing is
                // requested. Clearing the text sends "" and so loads the unfiltered first page,
                // still with class 0 rather than the spinner's class.
                String key = s.toLowerCase();

                if (!key.equals("")) {

                  if(AcademicSession!=0)
                     setSearchStudentList(key);
                } else {

                    if(AcademicSession!=0)
                      setSearchStudentList("");

                }

                // Returning true marks the text change as handled by this listener.
                return true;
            }
        };

        searchView.setOnQueryTextListener(queryTextListener);


        return true;
    }


    private void setClasses(){
        // The overlay stays up through the class, session and student requests chained from here,
        // and is hidden by whichever step ends the chain.
        progressOverlay.setVisibility(View.VISIBLE);
        DailyFeedService apiService = RestService.createService(DailyFeedService.class,prefManager.getUserId(),prefManager.getApiKey());
        Call<List<ClassDropDownModel>> call = apiService.getTeacherClasses(prefManager.getSchoolId());
        call.enqueue(new Callback<List<ClassDropDownModel>>() {
            @Override
            public void onResponse(Call<List<ClassDropDownModel>> call, Response<List<ClassDropDownModel>> response) {
                if(response.isSuccessful()){
                    spnClass.setVisibility(View.VISIBLE);
                    // The placeholder is added first so that spinner position 0 always has ID 0,
                    // even when the server returns no classes.
                    arrClass.add(new ClassDropDownModel(0L,"Select Class"));

                    if(response.body().size() != 0){
                        arrClass.addAll(response.body());
                    }else{
                        Toast.makeText(getApplicationContext(),"Contact School Admin and request admin to add classes !",Toast.LENGTH_LONG).show();
                    }

                     // Labels are rebuilt from the full arrClass, placeholder included, so item
                     // index i names arrClass entry i.
                     items = new ArrayList<String>();
                    for (ClassDropDownModel obj : arrClass) items.add(obj.ClassName);

                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(ViewReportCardAllActivity.this, R.layout.listitem_reportcard_spinner, items);
                    spnClass.setAdapter(adapter);

                }
                // Called even when the class response is unsuccessful, so the student list still
                // loads with selClassID 0. The spinner then keeps the visibility set by the
                // layout.
                getacademic();

            }



            @Override
            public void onFailure(Call<List<ClassDropDownModel>> call, Throwable t) {
                progressOverlay.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(),"Error Fetching Data",Toast.LENGTH_LONG).show();
                Log.e(LOG_TAG,"Retrofit Failure");

                // With no classes to choose from, the spinner is hidden, and getacademic loads
                // students unfiltered by class.
                spnClass.setVisibility(View.GONE);
                getacademic();
            }
        });
    }

    public void getacademic() {
        progressOverlay.setVisibility(View.VISIBLE);
        StudentService apiService = RestService.createService(StudentService.class,prefManager.getUserId(),prefManager.getApiKey());
        Call<utblSchoolAcademicSession> call = apiService.getCurrentSession(prefManager.getSchoolId());
        call.enqueue(new Callback<utblSchoolAcademicSession>() {
            @Override
            public void onResponse(Call<utblSchoolAcademicSession> call, Response<utblSchoolAcademicSession> response) {
                if(response.isSuccessful()){
                    // The session ID is stored before getstudentlist runs, because that request
                    // sends it as a filter.
                    AcademicSession = response.body().AcademicSessionID;

getstudentlist();
                }else{
                    Toast.makeText(getApplicationContext(),"Failed to Retrieve Data",Toast.LENGTH_LONG).show();
                    Log.v(LOG_TAG,"Response Unsuccessful");
                    // The chain stops here: no student request is made, so the overlay is hidden
                    // now.
                    progressOverlay.setVisibility(View.GONE);
                }

            }
            @Override
            public void onFailure(Call<utblSchoolAcademicSession> call, Throwable t) {
                progressOverlay.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(),"Network Error!",Toast.LENGTH_LONG).show();
                Log.e(LOG_TAG,"Retrofit Failure");
            }
        });
    }

    private void getstudentlist() {
        progressOverlay.setVisibility(View.VISIBLE);
        getIntent();
        DeptService apiService = RestService.createService(DeptService.class,prefManager.getUserId(),prefManager.getApiKey());
        // Page 1 with 20 rows, empty search text, and the stored session and selected class as
        // filters.
        Call<StudentAPIModel> call = apiService.getstudentlist(prefManager.getSchoolId(),0L,"",1,20,"",true, AcademicSession,selClassID);
        call.enqueue(new Callback<StudentAPIModel>() {
            @Override
            public void onResponse(Call<StudentAPIModel> call, Response<StudentAPIModel> response) {
                if(response.isSuccessful()){
                    // Cleared before refilling so that the new first page replaces earlier results
                    // instead of extending them.
                    listOfStudents.clear();

                    if(response.body().StudentList.size() != 0){
                        studentemptylist.setVisibility(View.GONE);
                        // The total is updated only when the page has rows; the empty branch
                        // leaves the previous value.
                        totalStudents = response.body().TotalRecords;
                        listOfStudents.addAll(response.body().StudentList);

                        StudentrecyclerView = (RecyclerView) findViewById(R.id.RClist_class_students);
                        StudentrecyclerView.setVisibility(View.VISIBLE);
                        // A new adapter and layout manager are created on each non-empty first
                        // page, and the load-more callback below is registered on this new
                        // adapter.
                        adapterstudent = new ViewRcAllStudentAdapter(ViewReportCardAllActivity.this, StudentrecyclerView, listOfStudents,getApplicationContext());
                        //Initializing Layout Manager
                        StudentrecyclerView.setLayoutManager(new LinearLayoutManager(ViewReportCardAllActivity.this.getApplication()));
                        StudentrecyclerView.setAdapter(adapterstudent);

                        //Load More Items
                        adapterstudent.setLoadMore(new ILoadCommList() {
                            @Override
                            public void ILoadCommList() {
                                if (totalStudents == 0) {
                                    Toast.makeText(getApplicationContext(), "No Records", Toast.LENGTH_LONG).show();
                                }

                                // More pages are fetched only while fewer rows than TotalRecords
                                // are held; for example, 20 of 45 fetched requests page 2.
                                if (listOfStudents.size() < totalStudents) {
                                    /***
                                     * In this terminology, we are not actually loading the items
                                     * rather we just swap the visibility ProgressBar on the screen with the last
                                     * row of the list as to let the user know that actual loading is happening in the background
                                     */
                                    listOfStudents.add(null);

                                    adapterstudent.notifyItemInserted(listOfStudents.size() - 1); // this shows the progress bar on the activity

                                    //Empty dummy record is removed below so that on onResponse Method we will get the actual list
                                    if (listOfStudents.size() != 0) {
                                        listOfStudents.remove(listOfStudents.size() - 1);
                                        adapterstudent.notifyItemRemoved(listOfStudents.size());
                                    }

                                    // The next page comes from the number of rows held: 20 rows
                                    // gives 20/20 = 1, so page 2; 40 rows gives page 3. The check
                                    // for exactly 20 yields the same page 2.
                                    int totalpage = (listOfStudents.size() / 20) ;
                                    int nextPage = totalpage + 1;
                                    if (listOfStudents.size() == 20)
                                        nextPage = 2;
                                    String userId=prefManager.getUserId();
                                    DeptService restService1= RestService.createService(DeptService.class, userId, (prefManager.getApiKey()));
                                    // The same filters as the first page, with only the page
                                    // number changed.
                                    Call<StudentAPIModel> callworkhomework = restService1.getstudentlist(prefManager.getSchoolId(),0L,"",nextPage,20,"",true, AcademicSession,selClassID);
                                    callworkhomework.enqueue(new Callback<StudentAPIModel>() {
                                        @Override
                                        public void onResponse(Call<StudentAPIModel> call, Response<StudentAPIModel> response) {
                                            if (response.isSuccessful()) {
                                                // A success with TotalRecords 0 only logs: no rows
                                                // are appended and setLoaded is not called.
                                                if (response.body().TotalRecords == 0) {
                                                    Log.d(LOG_TAG, "Response Unsuccessful");
                                                }
                                                if (response.body().TotalRecords != 0) {
                                                    studentemptylist.setVisibility(View.GONE);
                                                    StudentrecyclerView.setVisibility(View.VISIBLE);
                                                    for (StudentView resp : response.body().StudentList) {
                                                        listOfStudents.add(resp);

                                                    }
                                                    // The whole list is refreshed after the new rows are
                                                    // appended at the end.
                                                    adapterstudent.notifyDataSetChanged();
                                                    adapterstudent.setLoaded();

                                                }


                                            } else {
                                                Toast.makeText(getApplicationContext(), "Error Retrieving Total Users", Toast.LENGTH_SHORT).show();
                                                Log.d(LOG_TAG, "Response Unsuccessful");
                                            }
                                            // The overlay is hidden whether or not the page
                                            // request succeeded.
                                            progressOverlay.setVisibility(View.GONE);

                                        }

                                        @Override
                                        public void onFailure(Call<StudentAPIModel> call, Throwable t) {
                                            // setLoaded is called on failure as well, as on the
                                            // success path, and no rows are added.
                                            adapterstudent.setLoaded();
                                            Log.d(LOG_TAG, String.valueOf(t.getMessage()));
                                            progressOverlay.setVisibility(View.GONE);
                                        }
                                    });
                                }
                            }
                        });

                    }else{
                        // An empty first page shows the empty-list text and hides the list. The
                        // adapter and recycler exist only if an earlier load created them, so both
                        // are null-checked.
                        studentemptylist.setVisibility(View.VISIBLE);
                        listOfStudents.clear();
                        if (adapterstudent != null) {
                            adapterstudent.notifyDataSetChanged();

                        }
                        if( StudentrecyclerView != null)
                            StudentrecyclerView.setVisibility(View.GONE);
                    }

                    progressOverlay.setVisibility(View.GONE);
                }else{
                    // 401 and 403 mean the login has expired. Both stored info sets are deleted,
                    // LoginActivity starts with NEW_TASK and CLEAR_TASK so the old back stack is
                    // dropped, and this activity finishes. The overlay is left as is because the
                    // screen is closing.
                    if(response.code() == 401 || response.code() == 403){
                        Toast.makeText(getApplicationContext(), "Your Login Session Has Expired. Login Again", Toast.LENGTH_LONG).show();
                        prefManager.deleteUserSchoolInfo();
                        prefManager.deleteUserBasicInfo();
                        Intent loginIntent = new Intent(getApplicationContext(), LoginActivity.class);
                        loginIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        loginIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(loginIntent);
                        finish();
                    }else {
                        // Any other error code hides the overlay and keeps the rows shown now, so
                        // the user can retry by refreshing.
                        progressOverlay.setVisibility(View.GONE);
                        Toast.makeText(getApplicationContext(), "Error Fetching.. Try Again", Toast.LENGTH_LONG).show();
                        Log.v(LOG_TAG, "Response Unsuccessful");
                    }
                }
            }

            @Override
            public void onFailure(Call<StudentAPIModel> call, Throwable t) {
                // A network failure keeps the current rows; only the overlay and a toast change.
                progressOverlay.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(),"Network Error",Toast.LENGTH_LONG).show();
                Log.e(LOG_TAG,"Retrofit Failure");
            }
        });
    }

    private void setSearchStudentList(String searchtxt) {
        progressOverlay.setVisibility(View.VISIBLE);
        getIntent();
        DeptService apiService = RestService.createService(DeptService.class,prefManager.getUserId(),prefManager.getApiKey());
        // Search ignores the spinner: it always sends class ID 0L and passes the search text where
        // getstudentlist sends "".
        Call<StudentAPIModel> call = apiService.getstudentlist(prefManager.getSchoolId(), 0L, "", 1, 20, searchtxt, true, AcademicSession, 0L);
        // Stored before enqueue so that the response check below treats this call as the current
        // one.
        searchCall = call;
        call.enqueue(new Callback<StudentAPIModel>() {
            @Override
            public void onResponse(Call<StudentAPIModel> call, Response<StudentAPIModel> response) {
                // The check compares identity. A response to an older keystroke that arrives after
                // a newer search replaced searchCall is dropped, so stale results never overwrite
                // newer ones.
                if (call != searchCall)
                    return;
                if(response.isSuccessful()){
                    listOfStudents.clear();

                    if(response.body().StudentList.size() != 0){
                        studentemptylist.setVisibility(View.GONE);
                        // As in getstudentlist, the total that limits load-more comes only from a
                        // non-empty first page.
                        totalStudents = response.body().TotalRecords;
                        listOfStudents.addAll(response.body().StudentList);
                        StudentrecyclerView = (RecyclerView) findViewById(R.id.RClist_class_students);
                        StudentrecyclerView.setVisibility(View.VISIBLE);
                        // A new adapter is built for the search results; its load-more callback
                        // captures searchtxt so later pages stay within the same query.
                        adapterstudent = new ViewRcAllStudentAdapter(ViewReportCardAllActivity.this, StudentrecyclerView, listOfStudents,getApplicationContext());
                        //Initializing Layout Manager
                        StudentrecyclerView.setLayoutManager(new LinearLayoutManager(ViewReportCardAllActivity.this.getApplication()));
                        StudentrecyclerView.setAdapter(adapterstudent);

                        //Load More Items
                        adapterstudent.setLoadMore(new ILoadCommList() {
                            @Override
                            public void ILoadCommList() {
                                if (totalStudents == 0) {
                                    Toast.makeText(getApplicationContext(), "No Records", Toast.LENGTH_LONG).show();
                                }

                                // Paging works as in getstudentlist: more is requested only while
                                // fewer rows than TotalRecords are held.
                                if (listOfStudents.size() < totalStudents) {
                                    /***
                                     * In this terminology, we are not actually loading the items
                                     * rather we just swap the visibility ProgressBar on the screen with the last
                                     * row of the list as to let the user know that actual loading is happening in the background
                                     */
                                    listOfStudents.add(null);

                                    adapterstudent.notifyItemInserted(listOfStudents.size() - 1); // this shows the progress bar on the activity

                                    //Empty dummy record is removed below so that on onResponse Method we will get the actual list
                                    if (listOfStudents.size() != 0) {
                                        listOfStudents.remove(listOfStudents.size() - 1);
                                        adapterstudent.notifyItemRemoved(listOfStudents.size());
                                    }

                                    // The same page arithmetic as in getstudentlist: 20 held rows
                                    // request page 2, 40 request page 3.
                                    int totalpage = (listOfStudents.size() / 20);
                                    int nextPage = totalpage + 1;
                                    if (listOfStudents.size() == 20)
                                        nextPage = 2;
                                    String userId = prefManager.getUserId();
                                    DeptService restService1 = RestService.createService(DeptService.class, userId, (prefManager.getApiKey()));
                                    // Later search pages keep the search text and class 0L. Their
                                    // responses are not checked against searchCall, so they append
                                    // to whatever listOfStudents holds when they arrive.
                                    Call<StudentAPIModel> callworkhomework = restService1.getstudentlist(prefManager.getSchoolId(), 0L, "", nextPage, 20, searchtxt, true, AcademicSession, 0L);
                                    callworkhomework.enqueue(new Callback<StudentAPIModel>() {
                                        @Override
                                        public void onResponse(Call<StudentAPIModel> call, Response<StudentAPIModel> response) {
                                            if (response.isSuccessful()) {
                                                if (response.body().TotalRecords == 0) {
                                                    Log.d(LOG_TAG, "Response Unsuccessful");
                                                }
                                                if (response.body().TotalRecords != 0) {
                                                    studentemptylist.setVisibility(View.GONE);
                                                    StudentrecyclerView.setVisibility(View.VISIBLE);
                                                    for (StudentView resp : response.body().StudentList) {
                                                        listOfStudents.add(resp);

                                                    }


                                                    // The whole list is refreshed after the new rows are
                                                    // appended, then setLoaded is called as in
                                                    // getstudentlist.
                                                    adapterstudent.notifyDataSetChanged();
                                                    adapterstudent.setLoaded();

                                                }


                                            } else {
                                                Toast.makeText(getApplicationContext(), "Error Retrieving Total Users", Toast.LENGTH_SHORT).show();
                                                Log.d(LOG_TAG, "Response Unsuccessful");
                                            }
                                            // The overlay is hidden whether or not the page
                                            // request succeeded.
                                            progressOverlay.setVisibility(View.GONE);

                                        }

                                        @Override
                                        public void onFailure(Call<StudentAPIModel> call, Throwable t) {
                                            // setLoaded is called on failure too, and the rows
                                            // held stay unchanged.
                                            adapterstudent.setLoaded();
                                            Log.d(LOG_TAG, String.valueOf(t.getMessage()));
                                            progressOverlay.setVisibility(View.GONE);
                                        }
                                    });
                                }
                            }
                        });

                    }else{
                        // A search with no matches shows the empty-list text and clears the rows
                        // left from the previous query or class list.
                        studentemptylist.setVisibility(View.VISIBLE);
                        listOfStudents.clear();
                        if ((adapterstudent != null) ) {
                            adapterstudent.notifyDataSetChanged();

                        }
                        if( StudentrecyclerView != null)
                            StudentrecyclerView.setVisibility(View.GONE);
                    }

                    progressOverlay.setVisibility(View.GONE);
                }else{
                    // An expired login during search is handled as in getstudentlist: the stored
                    // data is wiped and the login screen replaces this task.
                    if(response.code() == 401 || response.code() == 403){
                        Toast.makeText(getApplicationContext(), "Your Login Session Has Expired. Login Again", Toast.LENGTH_LONG).show();
                        prefManager.deleteUserSchoolInfo();
                        prefManager.deleteUserBasicInfo();
                        Intent loginIntent = new Intent(getApplicationContext(), LoginActivity.class);
                        loginIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        loginIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(loginIntent);
                        finish();
                    }else {
                        progressOverlay.setVisibility(View.GONE);
                        Toast.makeText(getApplicationContext(), "Error Fetching.. Try Again", Toast.LENGTH_LONG).show();
                        Log.v(LOG_TAG, "Response Unsuccessful");
                    }
                }
            }

            @Override
            public void onFailure(Call<StudentAPIModel> call, Throwable t) {
                // A failed search request hides the overlay and keeps the rows that were shown
                // before.
                progressOverlay.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(),"Network Error",Toast.LENGTH_LONG).show();
                Log.e(LOG_TAG,"Retrofit Failure");
            }
        });
    }
}
