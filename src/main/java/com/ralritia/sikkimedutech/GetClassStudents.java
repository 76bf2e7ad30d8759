/*
 * Lists the students of the class stored in preferences for the current academic session, with
 * swipe-to-refresh and page-by-page loading. Control starts in getacademic, which fetches the
 * school's current session and stores its AcademicSessionID in studentcode. Only on success does
 * it call getclassstudents, which needs that id for every page request. The first page of 10
 * builds a fresh list and adapter. The adapter's load-more callback then fetches further pages
 * with the same filters and appends them while the list is shorter than the server's total. The
 * progress overlay and the empty-list text reflect each stage.
 */
package com.ralritia.sikkimedutech;

import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ralritia.sikkimedutech.dataInterfaces.ILoadCommList;
import com.ralritia.sikkimedutech.dataModels.StudentModels.StudentAPIModel;
import com.ralritia.sikkimedutech.dataModels.StudentModels.StudentView;
import com.ralritia.sikkimedutech.dataModels.StudentModels.utblSchoolAcademicSession;
import com.ralritia.sikkimedutech.dataServices.RestService;
import com.ralritia.sikkimedutech.dataServices.StudentService;
import com.ralritia.sikkimedutech.helpers.PrefManager;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GetClassStudents extends AppCompatActivity {
    /**
     * Covers the screen while a request is in flight; it is shown at the start of each request and
     * hidden when that request ends.
     */
    View progressOverlay;
    public static boolean visible;
    SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Backing list shared with the adapter; pages are appended to it, so its size is the number of
     * students loaded so far.
     */
    ArrayList<StudentView> listOfStrings;
    GetClassStudentsAdapter adapter;
    PrefManager prefManager;
    String totalUsersText;

    private static final String LOG_TAG = "Communicate List";
    /**
     * Total count reported by the server with the first page; load-more stops asking once the list
     * reaches it.
     */
    int totalUsers;
    RecyclerView recyclerView;
    TextView noComm;
    /**
     * Academic session id from getacademic, passed to each class-student request; it stays 0 until
     * the session call succeeds.
     */
    long studentcode;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class_students);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        progressOverlay = findViewById(R.id.progress_overlay);
        mSwipeRefreshLayout = findViewById(R.id.swipe_container);
        prefManager = new PrefManager(this);
        noComm = findViewById(R.id.no_students_text);
        // Starts the session-then-students chain; the list stays empty until both calls succeed.
        getacademic();

        //Produce the Swipe Refresh Colour Scheme
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorAccent);
        prefManager = new PrefManager(getApplication());
        //Set up Swipe Refresh Listener
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                //Reload the academic session and class students from server
                getacademic();
                // Stops the swipe spinner straight away, while the progress overlay shows the
                // reload in progress.
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            // The Up arrow acts like back and closes this screen.
            super.onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
    /**
     * Fetches the current academic session for the stored school id. On success it stores the
     * session id and hands over to getclassstudents. On an error status or a network failure it
     * shows a toast, logs and stops there.
     */
    public void getacademic() {
        progressOverlay.setVisibility(View.VISIBLE);
        StudentService headOfSchoolService = RestService.createService(StudentService.class, prefManager.getUserId(), prefManager.getApiKey());
        Call<utblSchoolAcademicSession> scholaracademic = headOfSchoolService.getCurrentSession(prefManager.getSchoolId());
        scholaracademic.enqueue(new Callback<utblSchoolAcademicSession>() {
            @Override
            public void onResponse(Call<utblSchoolAcademicSession> call, Response<utblSchoolAcademicSession> response) {
                if (response.isSuccessful()) {
                    studentcode = response.body().AcademicSessionID;
                    // Hidden before the next call, which shows the overlay again for its own
                    // request.
                    progressOverlay.setVisibility(View.GONE);
                    getclassstudents();
                } else {
                    Toast.makeText(getApplicationContext(), "Failed to Retrieve Data", Toast.LENGTH_LONG).show();
                    Log.v(LOG_TAG, "Response Unsuccessful");
                    progressOverlay.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call<utblSchoolAcademicSession> call, Throwable t) {
                progressOverlay.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), "Network Error!", Toast.LENGTH_LONG).show();
                Log.e(LOG_TAG, "Retrofit Failure");
            }
        });

    }
    public void getclassstudents() {
        progressOverlay.setVisibility(View.VISIBLE);
        StudentService headOfSchoolService =
                RestService.createService(StudentService.class, prefManager.getUserId(), prefManager.getApiKey());
        // Requests page 1 with 10 records per page, using the stored school id, the session id
        // from getacademic and the stored class id.
        Call<StudentAPIModel> commResponseCall = headOfSchoolService.getClassStudents(prefManager.getSchoolId(), 1 ,10 ,"",true,studentcode,prefManager.getCtClassId());
        commResponseCall.enqueue(new Callback<StudentAPIModel>() {
            @Override
            public void onResponse(Call<StudentAPIModel> call, Response<StudentAPIModel> response) {
                if (response.isSuccessful()) {
                    // Each successful first page starts a new list, so a refresh replaces earlier
                    // rows instead of adding to them.
                    listOfStrings = new ArrayList<>();
                    if (response.body().StudentList.size() != 0) {
                        noComm.setVisibility(View.GONE);
                        totalUsers = response.body().TotalRecords;
                        listOfStrings.addAll(response.body().StudentList);
                        totalUsersText = String.valueOf(response.body().TotalRecords);
                        recyclerView =  findViewById(R.id.list_class_students);
                        recyclerView.setVisibility(View.VISIBLE);
                        // A new adapter is built over listOfStrings on every first-page load,
                        // replacing any adapter from an earlier load.
                        adapter = new GetClassStudentsAdapter(GetClassStudents.this, recyclerView, listOfStrings, getApplicationContext());
                        recyclerView.setLayoutManager(new LinearLayoutManager(getApplication()));
                        recyclerView.setAdapter(adapter);
                        adapter.setLoadMore(new ILoadCommList() {
                            @Override
                            public void ILoadCommList() {
                                // Only warns; with a total of 0 the size check below is false, so
                                // no request is made.
                                if (totalUsers == 0) {
                                    Toast.makeText(getApplicationContext(), "No Records", Toast.LENGTH_LONG).show();
                                }
                                if (listOfStrings.size() < totalUsers) {
                                    // A null row is inserted and then removed at once, so by the
                                    // time the page is computed the list again holds only real
                                    // students.
                                    listOfStrings.add(null);
                                    adapter.notifyItemInserted(listOfStrings.size() - 1);

                                    if (listOfStrings.size() != 0) {
                                        listOfStrings.remove(listOfStrings.size() - 1);
                                        adapter.notifyItemRemoved(listOfStrings.size());
                                    }

                                    // Next page to fetch, 10 records per page
                                    int records = listOfStrings.size();
                                    // Worked examples: with 10 loaded the page is 2, and with 20
                                    // loaded it is 20/10 + 1 = 3.
                                    int page = (records / 10);
                                    if (listOfStrings.size() == 10) {
                                        page = 2;
                                    } else {
                                        page = page + 1;
                                    }
                                    String Id = prefManager.getUserId();
                                    StudentService commListService = RestService.createService(StudentService.class, Id, prefManager.getApiKey());
                                    // Uses the same filters as the first page and changes only the
                                    // page number.
                                    Call<StudentAPIModel> countCall = commListService.getClassStudents(prefManager.getSchoolId(),  page  ,10 ,"", true, studentcode,prefManager.getCtClassId());
                                    countCall.enqueue(new Callback<StudentAPIModel>() {
                                        @Override
                                        public void onResponse(Call<StudentAPIModel> call, Response<StudentAPIModel> response) {
                                            if (response.isSuccessful()) {
                                                if (response.body().TotalRecords == 0) {
                                                    Log.d(LOG_TAG, "Response Unsuccessful");
                                                }
                                                if (response.body().TotalRecords != 0) {
                                                    recyclerView.setVisibility(View.VISIBLE);
                                                    // New students are appended after those already
                                                    // loaded; notifyDataSetChanged redraws all rows, and
                                                    // setLoaded lets the adapter trigger the next page.
                                                    for (StudentView data : response.body().StudentList) {
                                                        listOfStrings.add(data);
                                                    }
                                                    adapter.notifyDataSetChanged();
                                                    adapter.setLoaded();
                                                }
                                            } else {
                                                Toast.makeText(getApplicationContext(), "Error Retrieving Total Users", Toast.LENGTH_SHORT).show();
                                                Log.d(LOG_TAG, "Response Unsuccessful");

                                            }
                                            // Reached after both success and error statuses, so
                                            // the overlay ends up hidden either way.
                                            progressOverlay.setVisibility(View.GONE);
                                        }

                                        @Override
                                        public void onFailure(Call<StudentAPIModel> call, Throwable t) {
                                            adapter.setLoaded();
                                            // A failed next-page request is logged and loading is
                                            // re-armed; the list is left as it was.
                                            Log.d(LOG_TAG, String.valueOf(t.getMessage()));
                                        }
                                    });
                                }
                            }
                        });

                    } else {
                        // An empty first page shows the no-students text, and no adapter or
                        // load-more callback is set.
                        noComm.setVisibility(View.VISIBLE);
                    }
                    progressOverlay.setVisibility(View.GONE);
                } else {
                    Toast.makeText(getApplicationContext(), "Failed to Retrieve Data", Toast.LENGTH_LONG).show();
                    Log.v(LOG_TAG, "Response Unsuccessful");
                    progressOverlay.setVisibility(View.GONE);
                }
            }

            // Network or conversion failure of the first-page request; nothing is added to the
            // list.
            @Override
            public void onFailure(Call<StudentAPIModel> call, Throwable t) {
                progressOverlay.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), "Network Error!", Toast.LENGTH_LONG).show();
                Log.e(LOG_TAG, "Retrofit Failure");
            }
        });
    }
}
