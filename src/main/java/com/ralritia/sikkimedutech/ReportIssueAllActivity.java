/*
 * Shows a paged list of reported issues fetched from a REST service, with the page size picked
 * from a dropdown and previous/next buttons to move between pages. Every reload goes through
 * workIfNetworkAvailable, which runs on resume, swipe refresh, dropdown change or page change. It
 * resets the list and page count, then getSelectedIssues sends an asynchronous request whose
 * callback stores the results and calls loadIssues to show rows or the empty message. The role
 * stored in PrefManager decides whether all issues or only the user's own are requested, whether
 * the add menu appears, and which home screen the back actions open. A 401 response clears stored
 * user info and sends the user to login.
 */
package com.ralritia.sikkimedutech;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ralritia.sikkimedutech.dataModels.IssueReportModel.IssueReportVM;
import com.ralritia.sikkimedutech.dataModels.IssueReportModel.IssueReportView;
import com.ralritia.sikkimedutech.dataServices.IssueService;
import com.ralritia.sikkimedutech.dataServices.RestService;
import com.ralritia.sikkimedutech.helpers.PrefManager;

import io.supercharge.shimmerlayout.ShimmerLayout;

import java.lang.ref.WeakReference;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ReportIssueAllActivity extends AppCompatActivity {

    /**
     * networkAvailable starts false and is written only when the NetworkCheck lookup started in
     * onCreate finishes.
     */
    private Boolean networkAvailable = false, logoutCalled = false, tokenRefreshed = false;

    private ListView issueList;
    private Spinner dropdownIssues;
    private TextView noIssues;
    private View progressoverlay;
    private FrameLayout progress_overlay_issues;
    private LayoutInflater inflater;
    private ShimmerLayout shimmer;
    /**
     * currentPage is 1-based, totalPages comes from the last successful response, selected is the
     * dropdown index (0 to 4), pageSize is derived from selected, and type is 1 or 2.
     */
    private int currentPage, totalPages, pageSize, selected, type;
    /**
     * Replaced by a fresh empty list before each request, so a failed request shows the empty
     * message rather than the previous page's rows.
     */
    private List<IssueReportView> currentIssueList;

    private PrefManager prefManager;

    /**
     * loadCount is bumped on each onResume, and refreshLoad copies its latest value.
     */
    private int loadCount = 0;
    private int refreshLoad = 0;
    private Lock lock;

    private SwipeRefreshLayout issueSwipe;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_issue_all);

        prefManager = new PrefManager(this);
        //Setting Title and toolbar
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Reported Issues");

        type = 2;
        // type: Super Admin=1 (all issues), others=2 (issues of the current user)
        if (prefManager.getRole().equalsIgnoreCase("Super Admin")) {
            type = 1;
        }

        issueList = findViewById(R.id.listOfIssues);
        dropdownIssues = findViewById(R.id.dropdownIssues);
        noIssues = findViewById(R.id.noIssueTextView);
        progressoverlay = findViewById(R.id.progress_overlay);
        progressoverlay.setBackgroundColor(getResources().getColor(R.color.white));

        //Checking if network is available
        try {
            NetworkCheck networkCheck = new NetworkCheck(ReportIssueAllActivity.this);
            // The lookup runs in the background and its result is stored when it finishes.
            // Any exception counts as no network.
            networkCheck.execute();
        }
        catch (Exception e) {
            e.printStackTrace();
            networkAvailable = false;
        }


        issueSwipe = findViewById(R.id.issuesSwipeRefresh);
        // Pull-to-refresh reuses onResume, so it bumps the load counter and reloads the current
        // page and size; the spinner is stopped in the request callbacks.
        issueSwipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                //Refreshing issues
                ReportIssueAllActivity.this.onResume();
            }
        });

        //Setting up options for dropdown menu
        List<Integer> list = new ArrayList<>();
        // Builds the page-size options 10, 20, 30, 40, 50; getSelectedIssues maps dropdown
        // position p back to 10 * (p + 1).
        for(int i=10,count=0; count < 5; i+=10,count++) {
            list.add(i);
        }

        //Setting default
        selected = 0;
        // Pages start at 1; the first request is made from onResume, not here.
        currentPage = 1;

        ArrayAdapter options = new ArrayAdapter<>(this, R.layout.dropdown_item_issues, list);
        dropdownIssues.setAdapter(options);
        dropdownIssues.setSelected(true);
        // Position 0 equals selected, so the initial onItemSelected callback fails the guard below
        // and does not start a second load alongside onResume.
        dropdownIssues.setSelection(selected);

        dropdownIssues.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Reacts only to a real change of size, so selecting the same size again does not
                // reload.
                if (selected != position) {
                    selected = position;
                    // Goes back to page 1 because page boundaries move with the size: page 3 at
                    // size 10 starts at record 21, but page 3 at size 20 starts at record 41.
                    currentPage = 1;
                    workIfNetworkAvailable();
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        //Skeleton overlay
        progress_overlay_issues = findViewById(R.id.progress_overlay_issues);

        inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    //Handle Actionbar selection
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        // The Up button finishes this screen and opens a home screen chosen by an exact,
        // case-sensitive match on the stored role, the same routing as onBackPressed and goBack.
        if(id==android.R.id.home){
            finish();
            if (prefManager.getRole().equals("Super Admin")) {
                Intent nextpage = new Intent(ReportIssueAllActivity.this, DeptHomeActivity.class);
                nextpage.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(nextpage);
            }
            else if(prefManager.getRole().equals("School Admin"))
            {
                //School admin
                Intent schooladmin = new Intent(ReportIssueAllActivity.this, SchAdmHomeActivity.class);
                schooladmin.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(schooladmin);
            }
            else {
                Intent h = new Intent(ReportIssueAllActivity.this, HomeActivity.class);
                h.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(h);
            }
        }

        // The add item exists only for roles other than Super Admin, because onCreateOptionsMenu
        // skips inflating it for them.
        if (id == R.id.menu_add) {
            if (!haveNetworkConnection()) {
                Toast.makeText(this, "Working Internet Connection is required !", Toast.LENGTH_LONG).show();
            } else {
                Intent intent = new Intent(this, ReportNewIssueActivity.class);
                startActivity(intent);
            }
        }

        // The superclass result is returned even after Home or Add was handled here.
        return super.onOptionsItemSelected(item);
    }

    //Menu bar
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        //Super Admin does not need the add menu
        if(!prefManager.getRole().equals("Super Admin"))
            getMenuInflater().inflate(R.menu.menu_add, menu);
        return true;
    }

    //If back pressed reached
    public void onBackPressed() {
        // Finishes this screen and opens the role's home screen instead of returning to the
        // previous screen on the back stack.
        finish();
        if (prefManager.getRole().equals("Super Admin")) {
            Intent nextpage = new Intent(ReportIssueAllActivity.this, DeptHomeActivity.class);
            nextpage.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(nextpage);
        }
        else if(prefManager.getRole().equals("School Admin"))
        {
            //School admin
            Intent schooladmin = new Intent(ReportIssueAllActivity.this, SchAdmHomeActivity.class);
            schooladmin.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(schooladmin);
        }
        else {
            Intent h = new Intent(ReportIssueAllActivity.this, HomeActivity.class);
            h.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(h);
        }
    }

    /**
     * Runs on first display, on return from screens such as ReportNewIssueActivity or
     * ReportSingleViewActivity, and on swipe refresh; currentPage and selected are kept, so the
     * same page is fetched again.
     */
    @Override
    protected void onResume() {
        super.onResume();
        //Reload issues to show updates

        lock = new ReentrantLock();
        loadCount++;
        refreshLoad = loadCount;

        workIfNetworkAvailable();
    }

    /**
     * Checks connectivity directly through ConnectivityManager at call time; when offline, only a
     * toast is shown and the lists on screen are left as they are.
     */
    private void workIfNetworkAvailable() {
        //If network is available
        if (haveNetworkConnection()) {
            //Setting default values:
            totalPages = 0;

            //Hiding listView and textview
            issueList.setVisibility(View.GONE);
            noIssues.setVisibility(View.GONE);

            // Emptied before the request so that loadIssues shows the empty message when the
            // request fails.
            currentIssueList = new ArrayList<>();

            //Fetch with default value
            getSelectedIssues();
        } else {
            Toast.makeText(getApplicationContext(), "Check your internet connectivity and try again !", Toast.LENGTH_LONG).show();
        }
    }

    private void getSelectedIssues() {
        progressoverlay.setVisibility(View.VISIBLE);

        // For example, selected = 2 gives pageSize = 10 * 3 = 30.
        pageSize = 10 * (selected + 1);

        // The service is built with the stored user id and API key on every request.
        IssueService client = RestService.createService(IssueService.class, prefManager.getUserId(), prefManager.getApiKey());
        Call<IssueReportVM> call;
        //Super Admin type=1
        if (type == 1) {
            // Type 1 passes an empty user filter to request issues of all users; other roles pass
            // their own user id.
            call = client.getreportlist("", currentPage, pageSize, "");
        }
        else {
            call = client.getreportlist(prefManager.getUserId(), currentPage, pageSize, "");
        }

        call.enqueue(new Callback<IssueReportVM>() {
            @Override
            public void onResponse(Call<IssueReportVM> call, Response<IssueReportVM> response) {
                if (response.isSuccessful()) {
                    //Set issue list and total pages here
                    currentIssueList = response.body().Issues;
                    // Doubles keep the division from truncating: 45 records at size 20 gives
                    // ceil(2.25) = 3 pages, and 0 records gives 0 pages.
                    double total = response.body().TotalRecords, size = pageSize;
                    totalPages = (int) Math.ceil(total / size);
                }
                else if (response.code() == 401) {
                    progressoverlay.setVisibility(View.GONE);
                    //Logout user
                    prefManager.deleteUserSchoolInfo();
                    prefManager.deleteUserBasicInfo();
                    Toast.makeText(getApplicationContext(), "Your login session has expired. Please login again.", Toast.LENGTH_LONG).show();
                    Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                    startActivity(intent);
                    ReportIssueAllActivity.this.finish();
                }
                else {
                    // Other HTTP errors keep the empty list set before the request, so loadIssues
                    // shows the empty message.
                    Toast.makeText(ReportIssueAllActivity.this, "Could not fetch issues ! Try Again", Toast.LENGTH_LONG).show();
                }

                // Stops the pull-to-refresh spinner in every response case before the list is
                // redrawn.
                if (issueSwipe.isRefreshing()) {
                    issueSwipe.setRefreshing(false);
                }
                //Show loaded issues
                loadIssues();
            }
            @Override
            public void onFailure(Call<IssueReportVM> call, Throwable t) {
                // Network or parsing failures also end in loadIssues, which shows the empty
                // message because the list was cleared before the request.
                Toast.makeText(ReportIssueAllActivity.this, "Check your connectivity and try again", Toast.LENGTH_LONG).show();
                if (issueSwipe.isRefreshing()) {
                    issueSwipe.setRefreshing(false);
                }
                //Show loaded issues
                loadIssues();
            }
        });
    }

    /**
     * Creates a new IssueAdapter on each load, so the list shows only the current page; the
     * progress overlay is hidden in both branches.
     */
    private void loadIssues() {
        if (currentIssueList.size() != 0) {
            IssueAdapter issueAdapter = new IssueAdapter(ReportIssueAllActivity.this, currentIssueList, type);
            issueList.setAdapter(issueAdapter);
            issueList.setVisibility(View.VISIBLE);
            noIssues.setVisibility(View.GONE);
            progressoverlay.setVisibility(View.GONE);
        }
        else {
            noIssues.setVisibility(View.VISIBLE);
            issueList.setVisibility(View.GONE);
            progressoverlay.setVisibility(View.GONE);
        }
    }

    //Go back to homepage
    public void goBack(View v) {
        finish();
        if (prefManager.getRole().equals("Super Admin")) {
            Intent nextpage = new Intent(ReportIssueAllActivity.this, DeptHomeActivity.class);
            nextpage.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(nextpage);
        }
        else if(prefManager.getRole().equals("School Admin"))
        {
            //School admin
            Intent schooladmin = new Intent(ReportIssueAllActivity.this, SchAdmHomeActivity.class);
            schooladmin.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(schooladmin);
        }
        else {
            Intent h = new Intent(ReportIssueAllActivity.this, HomeActivity.class);
            h.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(h);
        }
    }

    //Report new Issue
    public void reportNewIssue(View v) {
        if (haveNetworkConnection()) {
            //Make request only if network is available
            Intent intent = new Intent(this, ReportNewIssueActivity.class);
            startActivity(intent);
        } else {
            Toast.makeText(this, "You need an active internet connection to report a new issue", Toast.LENGTH_SHORT).show();
        }
    }


    //Previous Page
    public void changePage(View view) {
        // A single click handler serves both page buttons and tells them apart by view id.
        if (view.getId() == R.id.prevPageIssues) {
            //If not first page
            if (currentPage != 1) {
                currentPage -= 1;
                workIfNetworkAvailable();
            }
            else {
                Toast.makeText(this, "This is the first page", Toast.LENGTH_SHORT).show();
            }
        }
        //Next Page
        else if (view.getId() == R.id.nextPageIssues) {
            //If not last page
            if (currentPage < totalPages) {
                currentPage += 1;
                workIfNetworkAvailable();
            }
            else {
                Toast.makeText(this, "This is the last page", Toast.LENGTH_SHORT).show();
            }
        }
    }

    //Show single view
    public void selectIssue(View v) {
        // The report id is read from a hidden TextView inside the tapped row and passed on as the
        // REPORT_ID extra.
        TextView hiddenID = v.findViewById(R.id.hiddenReportID);
        String reportID = hiddenID.getText().toString();

        Intent intent = new Intent(ReportIssueAllActivity.this, ReportSingleViewActivity.class);
        intent.putExtra("REPORT_ID", reportID);
        startActivity(intent);
    }

    //Check if network connection is present
    private boolean haveNetworkConnection() {
        // Returns true when the active network is connected or still connecting; it does not test
        // whether any server can be reached.
        ConnectivityManager connMgr = (ConnectivityManager)ReportIssueAllActivity.this.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnectedOrConnecting();
    }

    //Skeleton view
    public void showSkeleton(boolean shown) {
        if (shown) {
            progress_overlay_issues.setVisibility(View.VISIBLE);
        }
        else {
            progress_overlay_issues.setVisibility(View.GONE);
        }
    }

    //Async Class to check internet connection
    private static class NetworkCheck extends AsyncTask<Void, Void, Boolean> {
        /**
         * A weak reference lets the activity be collected if it is destroyed before the lookup
         * finishes; onPostExecute then finds null and skips the update.
         */
        private WeakReference<ReportIssueAllActivity> reference;

        NetworkCheck(ReportIssueAllActivity context) {
            reference = new WeakReference<ReportIssueAllActivity>(context);
        }
        /**
         * Resolves a public host name through DNS; when resolution fails, an exception is thrown
         * and the method returns false.
         */
        static boolean isNetworkAvailable() {
            try {
                InetAddress ipAddr = InetAddress.getByName("www.google.com");
                return !ipAddr.toString().equals("");
            } catch (Exception e) {
                return false;
            }
        }
        @Override
        protected Boolean doInBackground(Void... voids) {
            return isNetworkAvailable();
        }
        @Override
        protected void onPostExecute(Boolean aBoolean) {
            // onPostExecute runs on the main thread, so writing the activity's field here does not
            // race with UI code.
            super.onPostExecute(aBoolean);
            ReportIssueAllActivity activity = reference.get();
            if (activity != null) {
                activity.networkAvailable = aBoolean;
            }
        }
    }
}
