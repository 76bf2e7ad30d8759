/*
 * Lists the students of one class for a chosen academic session so a report card can be opened,
 * with search and paged loading. onCreate and pull-to-refresh call getacademic, which reads the
 * session ID from the launching intent and calls getcurrentsession. That callback stores the
 * server's current session and then calls getclassstudents, which fetches page 1 and builds a
 * fresh adapter whose load-more hook appends further pages of 10 to the same list. The search box
 * reruns getclassstudents, and searchGeneration plus a list-identity check drop late responses
 * from superseded requests, so only the newest query renders.
 */
package com.ralritia.sikkimedutech;

import android.content.Intent;
import android.net.Uri;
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ralritia.sikkimedutech.dataInterfaces.ILoadCommList;
import com.ralritia.sikkimedutech.dataModels.ReportCardModels.RCStudentInfo;
import com.ralritia.sikkimedutech.dataModels.ReportCardModels.RCStudentListModel;
import com.ralritia.sikkimedutech.dataModels.StudentModels.utblSchoolAcademicSession;
import com.ralritia.sikkimedutech.dataServices.ReportCardService;
import com.ralritia.sikkimedutech.dataServices.RestService;
import com.ralritia.sikkimedutech.dataServices.StudentService;
import com.ralritia.sikkimedutech.helpers.PermissionManager;
import com.ralritia.sikkimedutech.helpers.PrefManager;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ReportCardByStudentActivity extends AppCompatActivity {

    SwipeRefreshLayout mSwipeRefreshLayout;
    PermissionManager permissionManager;

    private static String LOG_TAG = "ReportCard";
    /**
     * Session chosen on the previous screen, parsed from the "SessionID" intent extra; it is the
     * session sent in every student-list request.
     */
    Long AcademicSession;
    /**
     * Session the server reports as current for the school; it stays null until getcurrentsession
     * succeeds with a body, and it is passed to each new adapter.
     */
    Long CurrentAcademicSession;
    /**
     * TotalRecords from the latest non-empty first page; load-more stops requesting once the list
     * holds this many rows.
     */
    int totalUsers;
    /**
     * Backing list shared with the adapter. Each successful first-page response replaces it with a
     * new instance, and the pageList identity check in load-more compares against that instance.
     */
    ArrayList<RCStudentInfo> listOfStrings;
    RecyclerView recyclerView;
    GetRC_ClassStudentsAdapter adapter;
    PrefManager prefManager;
    TextView noComm;
    View progressOverlay;
    String totalRecordsText;
    /**
     * Incremented by every getclassstudents call, and a response is applied only if its captured
     * value still equals this. If the user types "a" then "ab", generations 1 and 2 are issued and
     * the reply for 1 is discarded whichever order the replies arrive in.
     */
    int searchGeneration;

    private static final int PERMISSION_REQUEST_CODE = 1;
    private static final int CAMERA_CAPTURE_IMAGE_REQUEST_CODE = 100;
    private static final int CAMERA_CAPTURE_VIDEO_REQUEST_CODE = 200;
    private static final int GALLERY_IMAGE_REQUEST_CODE = 101;
    private static final int GALLERY_VIDEO_REQUEST_CODE = 201;
    private static final int AUDIO_REQUEST_CODE = 300;
    private static final int FILE_REQUEST_CODE = 400;
    private static final String IMAGE_DIRECTORY_NAME = "Sikkim Edutech";
    private static final int MEDIA_TYPE_IMAGE = 1;
    private static final int MEDIA_TYPE_VIDEO = 2;
    private static final int MEDIA_TYPE_AUDIO = 3;
    private Uri fileUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reportcardbystudent);
        permissionManager = new PermissionManager(this);
        prefManager = new PrefManager(this);
        // getSupportActionBar is dereferenced directly, so the activity theme must supply an
        // action bar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Report Card");


        progressOverlay = findViewById(R.id.progress_overlay);
        mSwipeRefreshLayout = findViewById(R.id.RCswipe_container);
        prefManager = new PrefManager(this);

        noComm = findViewById(R.id.RCno_students_text);
        // Starts the first load chain: academic session, then current session, then page 1 of
        // students.
        getacademic();

        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorAccent);
        prefManager = new PrefManager(getApplication());

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // The swipe spinner is stopped at once; progress is shown by progressOverlay
                // instead, which the network callbacks hide.
                getacademic();
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });

    }

    /**
     * Back always starts the session picker rather than calling super, and finishes this screen.
     */
    @Override
    public void onBackPressed() {

            Intent intent = new Intent(getApplicationContext(), ReportCardGetSessionID.class);
            startActivity(intent);
            finish();

    }


    /**
     * Up/home goes straight to HomeActivity, unlike hardware back, which returns to the session
     * picker. Logout clears stored school and user info, calls deletepos, then starts
     * LoginActivity with flags that clear the existing task so earlier screens cannot be returned
     * to.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
               Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
                startActivity(intent);
                finish();
                return true;
            case R.id.profile:
                startActivity(new Intent(getApplicationContext(), ProfileActivity.class));
                return true;
            case R.id.changePassword:
                startActivity(new Intent(getApplicationContext(), ChangePasswordActivity.class));
                return true;
            case R.id.logout:
                prefManager.deleteUserSchoolInfo();
                prefManager.deleteUserBasicInfo();
                prefManager.deletepos();

                Toast.makeText(getApplicationContext(), "Logout Successful", Toast.LENGTH_LONG).show();
                Intent intent1 = new Intent(getApplicationContext(), LoginActivity.class);
                intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent1.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                startActivity(intent1);
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.reportcard_menu, menu);
        // The search widget is the action view of the action_rc_student_search item in
        // reportcard_menu.
        final SearchView searchView =
                (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.action_rc_student_search));
        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {

                // Closing the search clears the current rows and reloads the unfiltered first
                // page; returning false lets SearchView perform its default close.
                if (listOfStrings != null && listOfStrings.size() != 0) {
                    listOfStrings.clear();
                }
                getclassstudents("");

                return false;
            }
        });
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String newText) {


                // The text is lowercased before sending, and both branches issue a fresh page-1
                // request, so clearing the box reloads the full list. Each keystroke is a separate
                // request, and searchGeneration keeps only the latest one.
                newText = newText.toLowerCase();

                if (!newText.equals("")) {

                    getclassstudents(newText);

                } else {
                    getclassstudents("");
                }
                return true;
            }


            @Override
            public boolean onQueryTextSubmit(String query) {

                // Returning false leaves submit to SearchView's default handling; results already
                // update on each text change.
                return false;

            }
        });

        return true;
    }

    /**
     * Called from onCreate and from pull-to-refresh; it only sets AcademicSession and leaves the
     * rest of the load to getcurrentsession.
     */
    public void getacademic() {


        progressOverlay.setVisibility(View.VISIBLE);
        // The launching intent must carry "SessionID" as a numeric string, because Long.valueOf
        // throws NumberFormatException for null or non-numeric text.
        AcademicSession = Long.valueOf(getIntent().getStringExtra("SessionID"));

        getcurrentsession();

        // enqueue returns before the response arrives. The callbacks in getcurrentsession and
        // getclassstudents hide the overlay when their work ends.
    }
    /**
     * Fetches the school's current academic session, then loads the student list. A successful
     * response with a body stores its AcademicSessionID. A null body shows a toast but still loads
     * students, with CurrentAcademicSession left as it was. An error status or a network failure
     * shows a toast and hides the overlay without loading students.
     */
    public void getcurrentsession() {

        progressOverlay.setVisibility(View.VISIBLE);
        StudentService studentService = RestService.createService(StudentService.class, prefManager.getUserId(), prefManager.getApiKey());
        studentService.getCurrentSession(prefManager.getSchoolId())
                .enqueue(new Callback<utblSchoolAcademicSession>() {

                    @Override
                    public void onResponse(Call<utblSchoolAcademicSession> call, Response<utblSchoolAcademicSession> response) {

                        if (response.isSuccessful()) {

                            if (response.body() != null) {

                                CurrentAcademicSession = response.body().AcademicSessionID;
                                progressOverlay.setVisibility(View.GONE);
                                // Students load only after CurrentAcademicSession is set, because
                                // the adapter built in getclassstudents receives that value.
                                getclassstudents("");
                            } else {
                               progressOverlay.setVisibility(View.GONE);
                                Toast.makeText(getApplicationContext(), "Current academic session not found !", Toast.LENGTH_LONG).show();
                                getclassstudents("");
                            }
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


    /**
     * Requests page 1 (size 10) of the class's students for AcademicSession, the class ID from
     * prefManager and SearchString, where empty means unfiltered. A non-empty result replaces
     * listOfStrings, creates a new adapter and installs the load-more hook; an empty result shows
     * the no-students text instead.
     */
    public void getclassstudents(String SearchString) {

        progressOverlay.setVisibility(View.VISIBLE);
        ReportCardService reportCardService = RestService.createService(ReportCardService.class, prefManager.getUserId(), prefManager.getApiKey());
        // Captured per call so the callback can tell whether a newer request has started since.
        final int generation = ++searchGeneration;
        reportCardService.getClassStudents(AcademicSession, prefManager.getSchClassId(),"", SearchString, 1, 10)
                .enqueue(new Callback<RCStudentListModel>() {

                    @Override
                    public void onResponse(Call<RCStudentListModel> call, Response<RCStudentListModel> response) {
                        if (generation != searchGeneration) {
                            return;
                        }
                        if (response.isSuccessful()) {
                            // A new list rather than a cleared one, so a load-more still holding
                            // the old list can see that it has been superseded.
                            listOfStrings = new ArrayList<>();

                            if (response.body().StudentList.size() != 0) {

                                // The raw intent string is passed to the adapter alongside
                                // CurrentAcademicSession.
                                final String AcademicSessionID = getIntent().getStringExtra("SessionID");
                                noComm.setVisibility(View.GONE);

                                totalUsers = response.body().TotalRecords;

                                listOfStrings.addAll(response.body().StudentList);
                                totalRecordsText = String.valueOf(response.body().TotalRecords);

                                // The adapter and layout manager are recreated on every first-page
                                // load, which discards earlier pages and resets scrolling.
                                recyclerView = (RecyclerView) findViewById(R.id.RClist_class_students);
                                recyclerView.setVisibility(View.VISIBLE);

                                adapter = new GetRC_ClassStudentsAdapter(ReportCardByStudentActivity.this, recyclerView, listOfStrings, getApplicationContext(),AcademicSessionID,CurrentAcademicSession);
                                recyclerView.setLayoutManager(new LinearLayoutManager(getApplication()));
                                recyclerView.setAdapter(adapter);

                                adapter.setLoadMore(new ILoadCommList() {
                                    @Override
                                    public void ILoadCommList() {

                                        if (totalUsers == 0) {
                                            Toast.makeText(getApplicationContext(), "No Records", Toast.LENGTH_LONG).show();
                                        }

                                        // Further pages are requested only while fewer rows are
                                        // held than TotalRecords; with 23 in total, requests stop
                                        // once the list reaches 23.
                                        if (listOfStrings.size() < totalUsers) {
                                            // A null placeholder row is inserted and removed
                                            // straight away, so the list size is back to the real
                                            // row count before the page number is computed.
                                            listOfStrings.add(null);
                                            adapter.notifyItemInserted(listOfStrings.size() - 1);

                                            if (listOfStrings.size() != 0) {

                                                listOfStrings.remove(listOfStrings.size() - 1);
                                                adapter.notifyItemRemoved(listOfStrings.size());
                                            }

                                            // next page to request, 10 records per page
                                            int PageIndex = listOfStrings.size() / 10;
                                            // Worked values: 10 rows gives page 2 through this
                                            // branch; 20 rows gives 20 / 10 + 1 = 3; 15 rows gives
                                            // 15 / 10 + 1 = 2.
                                            if (listOfStrings.size() == 10) {
                                                PageIndex = 1 + 1;
                                            } else {
                                                PageIndex = PageIndex + 1;
                                            }

                                            String authKey = prefManager.getUserId();
                                            ReportCardService reportCardService = RestService.createService(ReportCardService.class, authKey, prefManager.getApiKey());
                                            // Records which list this page belongs to; the
                                            // callback compares it by identity.
                                            final ArrayList<RCStudentInfo> pageList = listOfStrings;
                                            // Reuses the SearchString of the enclosing call, so
                                            // later pages keep the same filter.
                                            reportCardService.getClassStudents(AcademicSession, prefManager.getSchClassId(),"", SearchString, PageIndex, 10)
                                                    .enqueue(new Callback<RCStudentListModel>() {

                                                        @Override
                                                        public void onResponse(Call<RCStudentListModel> call, Response<RCStudentListModel> response) {
                                                            if (response.isSuccessful()) {

                                                                // A newer first-page load has replaced
                                                                // listOfStrings, so this page is dropped rather than
                                                                // appended to the new list.
                                                                if (pageList != listOfStrings) {
                                                                    return;
                                                                }
                                                                if (response.body().TotalRecords== 0) {

                                                                    Log.d(LOG_TAG, "Response Unsuccessful");
                                                                }
                                                                // Rows are appended, the whole adapter is refreshed,
                                                                // and setLoaded re-arms the adapter so that a later
                                                                // scroll can trigger another page.
                                                                if (response.body().TotalRecords != 0) {

                                                                    noComm.setVisibility(View.GONE);
                                                                    recyclerView.setVisibility(View.VISIBLE);

                                                                    for (RCStudentInfo r : response.body().StudentList) {
                                                                        listOfStrings.add(r);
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
                                                        public void onFailure(Call<RCStudentListModel> call, Throwable t) {
                                                            adapter.setLoaded();


                                                            // A failed load-more is logged and loading is re-armed.
                                                            // The list is left unchanged, and no toast is shown.
                                                            Log.d(LOG_TAG, String.valueOf(t.getMessage()));

                                                        }
                                                    });

                                        }
                                    }
                                });


                            } else {

                                // An empty first page shows the "no students" text and hides the
                                // RecyclerView, so rows from an earlier result do not remain
                                // visible.
                                noComm.setVisibility(View.VISIBLE);
                                // recyclerView stays null until a non-empty first page has been
                                // shown, hence the check.
                                if (recyclerView != null) {
                                    recyclerView.setVisibility(View.GONE);
                                }

                            }
                            progressOverlay.setVisibility(View.GONE);
                        } else {

                            // An error status keeps the previous list and adapter on screen; only
                            // a toast and a log entry record it.
                            Toast.makeText(getApplicationContext(), "Failed to Retrieve Data", Toast.LENGTH_SHORT).show();
                            Log.v(LOG_TAG, "Response Unsuccessful");
                            progressOverlay.setVisibility(View.GONE);

                        }
                    }

                    @Override
                    public void onFailure(Call<RCStudentListModel> call, Throwable t) {
                        progressOverlay.setVisibility(View.GONE);
                        Toast.makeText(getApplicationContext(), "Network Error!", Toast.LENGTH_LONG).show();
                        Log.e(LOG_TAG, "Retrofit Failure");
                    }
                });
    }
}
