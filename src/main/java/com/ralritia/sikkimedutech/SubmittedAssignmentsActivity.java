/*
 * Lists the submissions made against one topic assignment, whose code arrives as the
 * "topicAssignmentCode" intent extra. Data loads in onResume and again on swipe-to-refresh, each
 * time only when a connection is available. getAssignments fetches the list for the Teacher and
 * School Admin roles and rebuilds the RecyclerView adapter from it. A missing stored user id in
 * onCreate, or an HTTP 401 or 403 reply, clears the stored user and school info and restarts at
 * the login screen with the task cleared. The progress overlay, the empty-text view and toasts
 * show the loading, empty and error states.
 */
package com.ralritia.sikkimedutech;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.ralritia.sikkimedutech.dataModels.LessonPlanModels.utblLPAssignmentSubmission;
import com.ralritia.sikkimedutech.dataServices.LessonPlanService;
import com.ralritia.sikkimedutech.dataServices.RestService;
import com.ralritia.sikkimedutech.helpers.ConnectivityReceiver;
import com.ralritia.sikkimedutech.helpers.PrefManager;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SubmittedAssignmentsActivity extends AppCompatActivity implements View.OnClickListener{
    private static final String LOG_TAG = "Assignments";
    RecyclerView recyclerView;
    SubmittedDynamicAdapter adapter;
    PrefManager prefManager;
    Button submittedAssign;
    ArrayList<utblLPAssignmentSubmission> listOfStrings;
    ListView listView;
    /**
     * Number of submissions in the latest successful non-empty response.
     */
    int totalUsers;

    SwipeRefreshLayout mSwipeRefreshLayout;
    FloatingActionButton fab;
    View progressOverlay;
    TextView txtLoadMessage, txtEmpty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        prefManager = new PrefManager(getApplicationContext());

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setContentView(R.layout.activity_submitted_assignments);
        submittedAssign = (Button)findViewById(R.id.btn_submitted_assignments);

        progressOverlay = findViewById(R.id.progress_overlay);
        txtEmpty = findViewById(R.id.txt_empty);
        txtLoadMessage = findViewById(R.id.txt_load_message);

        // No stored user id means the session is gone. The flags clear the task, so Back cannot
        // return here.
        if (prefManager.getUserId() == null)
        {
            prefManager.deleteUserSchoolInfo();
            prefManager.deleteUserBasicInfo();

            Toast.makeText(this, "Your login session has expired. Please login again.", Toast.LENGTH_LONG).show();

            Intent intent = new Intent(SubmittedAssignmentsActivity.this, LoginActivity.class);

            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);

            startActivity(intent);

            finish();
        }
        else {

            // Only the title depends on role here; Teacher and School Admin see "Submitted
            // Assignments", everyone else "Assignments".
            if( prefManager.getRole().equals("Teacher")
                    || prefManager.getRole().equals("School Admin")){

                getSupportActionBar().setTitle("Submitted Assignments");
            }
            else {

                getSupportActionBar().setTitle("Assignments");
            }
        }

        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);

        // Setup refresh listener which triggers new data loading
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorAccent);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner is stopped at once because the request runs asynchronously; the
                // progress overlay shows the actual load.
                loadAssignments();
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_dashboard, menu);

        return true;
    }

    @Override
    public void onBackPressed() {

        // Back simply closes this screen, the same as the Up arrow below.
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        if (id == android.R.id.home)
        {
            finish();
        }

        if (id == R.id.menu_dashboard)
        {
            // The dashboard target depends on role: department roles go to DeptHomeActivity,
            // School Admin goes to SchAdmHomeActivity, and everyone else goes to HomeActivity.
            if(prefManager.getRole().equals("Super Admin")
                    || prefManager.getRole().equals("Department HQ User")){

                startActivity(new Intent(getApplicationContext(), DeptHomeActivity.class));
            } else if(prefManager.getRole().equals("School Admin")){

                startActivity(new Intent(getApplicationContext(), SchAdmHomeActivity.class));
            }
            else {

                startActivity(new Intent(getApplicationContext(), HomeActivity.class));
            }
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // onResume also runs right after onCreate, so this covers the first load and every return
        // to the screen.
        loadAssignments();
    }

    private void loadAssignments()
    {
        // When offline, only a red snackbar appears and the current list stays as it is.
        if(ConnectivityReceiver.isConnected(this)) {

            progressOverlay.setVisibility(View.VISIBLE);
            txtLoadMessage.setText("Loading Assignments...");

            getAssignments();
        }
        else
            showDisconnectSnack(findViewById(android.R.id.content));
    }

    public void getAssignments()
    {
        progressOverlay.setVisibility(View.VISIBLE);
        Call<List<utblLPAssignmentSubmission>> responseCall = null;

        if(prefManager.getRole().equals("Teacher")
                || prefManager.getRole().equals("School Admin")){

            LessonPlanService service = RestService.createService(LessonPlanService.class, prefManager.getUserId(), prefManager.getApiKey());
            // The extra is a string parsed as a long, e.g. "42" becomes 42. A missing or
            // non-numeric value makes Long.valueOf throw NumberFormatException.
            responseCall = service.getsubmittedassignments(Long.valueOf(SubmittedAssignmentsActivity.this.getIntent().getStringExtra("topicAssignmentCode")));
        }

        responseCall.enqueue(new Callback<List<utblLPAssignmentSubmission>>() {
            @Override
            public void onResponse(Call<List<utblLPAssignmentSubmission>> call, Response<List<utblLPAssignmentSubmission>> response) {

                if(response.isSuccessful())
                {
                    // Each response gets a fresh list, which replaces the previous results instead
                    // of adding to them.
                    listOfStrings = new ArrayList<>();

                    if (response.body().size() != 0)
                    {
                        txtEmpty.setVisibility(View.GONE);

                        totalUsers = response.body().size();
                        listOfStrings.addAll(response.body());

                        recyclerView = findViewById(R.id.list_view_submitted_assignments);

                        // The same RecyclerView survives reloads, so the divider is added only the
                        // first time; without this check each refresh would stack another divider.
                        if (recyclerView.getItemDecorationCount() == 0) {
                            DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(recyclerView.getContext(),DividerItemDecoration.VERTICAL);
                            recyclerView.addItemDecoration(dividerItemDecoration);
                        }

                        recyclerView.setVisibility(View.VISIBLE);
                        // A new adapter is built on every successful load instead of updating the
                        // old one.
                        adapter = new SubmittedDynamicAdapter(SubmittedAssignmentsActivity.this, recyclerView, listOfStrings, getApplication(), prefManager);
                        recyclerView.setLayoutManager(new LinearLayoutManager(getApplication()));
                        recyclerView.setAdapter(adapter);
                    }
                    else
                    {
                        // An empty list hides the RecyclerView and shows the empty message in its
                        // place.
                        findViewById(R.id.list_view_submitted_assignments).setVisibility(View.GONE);
                        txtEmpty.setText("No Assinments Found...");
                        txtEmpty.setVisibility(View.VISIBLE);

                        Log.v(LOG_TAG, "Adapter Empty");
                    }

                    progressOverlay.setVisibility(View.GONE);
                }
                else if(response.code()==401 || response.code()==403)
                {
                    prefManager.deleteUserSchoolInfo();
                    prefManager.deleteUserBasicInfo();

                    Toast.makeText(getApplicationContext(), "Your login session has expired. Please login again.", Toast.LENGTH_LONG).show();

                    Intent intent = new Intent(getApplicationContext(), LoginActivity.class);

                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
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
            public void onFailure(Call<List<utblLPAssignmentSubmission>> call, Throwable t) {

                progressOverlay.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), "Network Error", Toast.LENGTH_LONG).show();

                Log.e(LOG_TAG, "Retrofit Failure");
            }
        });
    }


    @Override
    public void onClick(View v) {
    }

    public void showDisconnectSnack(View view)
    {
        Snackbar snackbar = Snackbar
                .make(view, "Internet connection not available !!", Snackbar.LENGTH_LONG);

        View sbView = snackbar.getView();
        // snackbar_text is the Material Snackbar's own message view; recolouring it makes the
        // offline warning red.
        TextView snackTextView = (TextView) sbView.findViewById(R.id.snackbar_text);
        snackTextView.setTextColor(Color.RED);
        snackbar.show();
    }
}
