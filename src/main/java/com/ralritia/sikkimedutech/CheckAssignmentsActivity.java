/*
 * Shows the assignments for one lesson-plan topic, identified by the "topicCode" intent extra.
 * onCreate checks the login session and wires pull-to-refresh. onResume and each refresh then go
 * through loadAssignments, which checks connectivity, and getAssignments, which requests the
 * logged-in student's assignments. The Retrofit callback either fills the RecyclerView with a new
 * adapter, shows the empty message, or clears the session and returns to login on 401/403.
 * Teachers get no request, so their list is never filled. Back and Up both restart
 * LessonPlanActivity with the same topicCode.
 */
package com.ralritia.sikkimedutech;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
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
import com.ralritia.sikkimedutech.dataModels.LessonPlanModels.StudentLPAssignmentView;
import com.ralritia.sikkimedutech.dataServices.LessonPlanService;
import com.ralritia.sikkimedutech.dataServices.RestService;
import com.ralritia.sikkimedutech.helpers.ConnectivityReceiver;
import com.ralritia.sikkimedutech.helpers.PrefManager;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CheckAssignmentsActivity extends AppCompatActivity implements View.OnClickListener {
    private static final String LOG_TAG = "Assignments";

    PrefManager prefManager;
    /**
     * Rebuilt on every non-empty response rather than updated in place.
     */
    AssignmentsStudentsDynamicAdapter adapter;
    /**
     * Size of the last non-empty response; an empty response leaves the previous value.
     */
    int totalUsers;
    /**
     * Replaced with a fresh list on each successful response, so old items never mix with new
     * ones.
     */
    ArrayList<StudentLPAssignmentView> listOfStrings;
    /**
     * Only read as the snackbar anchor in loadAssignments; while null, the swipe container is used
     * instead.
     */
    FloatingActionButton fab;
    /**
     * Looked up only when the first non-empty response arrives, so it can still be null in the
     * empty branch.
     */
    RecyclerView recyclerView ;
    ListView listView;
    View progressOverlay;
    TextView txtLoadMessage, txtEmpty;

    SwipeRefreshLayout mSwipeRefreshLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        prefManager = new PrefManager(getApplicationContext());
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setContentView(R.layout.activity_students_assignments_list);
        progressOverlay = findViewById(R.id.progress_overlay);
        txtEmpty = (TextView) findViewById(R.id.txt_empty);
        txtLoadMessage = (TextView) findViewById(R.id.txt_load_message);

        // A missing user id counts as an expired session. Both stored info groups are cleared and
        // the new login task replaces the whole back stack, so Back cannot return here.
        if(prefManager.getUserId() == null){
            prefManager.deleteUserSchoolInfo();
            prefManager.deleteUserBasicInfo();

            Toast.makeText(this, "Your login session has expired. Please login again.", Toast.LENGTH_LONG).show();
            Intent intent = new Intent(this, LoginActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);


            startActivity(intent);
            finish();
        }else{
            // The role only changes the title here; getAssignments also uses it to decide whether
            // to request data.
            if(prefManager.getRole().equals("Teacher"))
                getSupportActionBar().setTitle("My Assignments");
            else
                getSupportActionBar().setTitle("Assignments");
        }

        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorAccent);

        // Setup refresh listener which triggers new data loading
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadAssignments();
                // The spinner is stopped at once because loadAssignments shows its own progress
                // overlay until the callback hides it.
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_dashboard, menu);
        return true;
    }


    /**
     * Finishes this screen and opens LessonPlanActivity again with the same topicCode extra, so
     * that screen reopens on the same topic.
     */
    @Override
    public void onBackPressed() {
        finish();
        Intent intent = new Intent(CheckAssignmentsActivity.this, LessonPlanActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("topicCode", getIntent().getStringExtra("topicCode"));
        startActivity(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        // The Up arrow behaves exactly like onBackPressed.
        if (id == android.R.id.home) {
            finish();
            Intent intent = new Intent(CheckAssignmentsActivity.this, LessonPlanActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("topicCode", getIntent().getStringExtra("topicCode"));
            startActivity(intent);
            return true;
        } else if (id == R.id.menu_dashboard) {
            // Picks the dashboard by role: department roles, school admins, and everyone else each
            // get a different home activity. This branch does not return, so the item still
            // reaches the superclass handler.
            if(prefManager.getRole().equals("Super Admin") || prefManager.getRole().equals("Department HQ User"))
                startActivity(new Intent(getApplicationContext(), DeptHomeActivity.class));
            else if(prefManager.getRole().equals("School Admin"))
                startActivity(new Intent(getApplicationContext(), SchAdmHomeActivity.class));
            else
                startActivity(new Intent(getApplicationContext(), HomeActivity.class));
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after onCreate on first launch too, so assignments load on opening and again
        // whenever the screen returns to the foreground.
        loadAssignments();
    }

    /**
     * Shows the loading overlay before requesting. When offline, no request is made and only a red
     * snackbar appears.
     */
    private void loadAssignments() {
        if (ConnectivityReceiver.isConnected(this)) {
            progressOverlay.setVisibility(View.VISIBLE);
            txtLoadMessage.setText("Loading Assignments...");

            getAssignments();
        } else {
            showDisconnectSnack(fab != null ? fab : mSwipeRefreshLayout);
        }
    }

    /**
     * Builds the call only for non-teacher roles. It authenticates with the stored user id and API
     * key and passes the student code and topic id.
     */
    public void getAssignments() {
        progressOverlay.setVisibility(View.VISIBLE);


        Call<List<StudentLPAssignmentView>> call = null;

        // When the role is Teacher the call stays null, and the null check below hides the overlay
        // so it does not spin forever.
        if(prefManager.getRole().equals("Teacher")){
            // No assignment request is made for teachers
        }else{
            // The topicCode extra must be a numeric string. Long.valueOf throws
            // NumberFormatException for anything else, including a missing extra.
            call = RestService.createService(LessonPlanService.class, prefManager.getUserId(), prefManager.getApiKey())
                    .getstudentsassignments(prefManager.getStudentCode(), Long.valueOf(getIntent().getStringExtra("topicCode")));
        }

        if (call == null) {
            progressOverlay.setVisibility(View.GONE);
            return;
        }

        call.enqueue(new Callback<List<StudentLPAssignmentView>>() {
            @Override
            public void onResponse(Call<List<StudentLPAssignmentView>> call, Response<List<StudentLPAssignmentView>> response) {
                // Any 2xx status counts as success. Other statuses are split below into session
                // errors (401/403) and general failures.
                if(response.isSuccessful()) {
                    listOfStrings = new ArrayList<>();
                    if (response.body().size() != 0) {
                        txtEmpty.setVisibility(View.GONE);

                        totalUsers = response.body().size();
                        listOfStrings.addAll(response.body());

                        recyclerView = (RecyclerView) findViewById(R.id.list_view_studentsassignments);
                        // The same RecyclerView survives reloads, so the divider is added only the
                        // first time; otherwise every refresh would stack another divider.
                        if (recyclerView.getItemDecorationCount() == 0)
                            recyclerView.addItemDecoration(new DividerItemDecoration(recyclerView.getContext(), DividerItemDecoration.VERTICAL));

                        recyclerView.setVisibility(View.VISIBLE);
                        adapter = new AssignmentsStudentsDynamicAdapter(CheckAssignmentsActivity.this, recyclerView, listOfStrings, getApplication(),prefManager);
                        recyclerView.setLayoutManager(new LinearLayoutManager(getApplication()));
                        recyclerView.setAdapter(adapter);

                    } else {
                        // For an empty list any previously shown rows are hidden. The recycler
                        // stays null if no non-empty response has arrived yet.
                        if (recyclerView != null)
                            recyclerView.setVisibility(View.GONE);
                        txtEmpty.setText("No Assinments Found...");
                        txtEmpty.setVisibility(View.VISIBLE);
                        Log.v(LOG_TAG, "Adapter Empty");
                    }
                    progressOverlay.setVisibility(View.GONE);
                }else{
                    // Only 401 and 403 are treated as an expired session. For example, a 500 just
                    // shows a toast and leaves the user on this screen.
                    if (response.code() != 401 && response.code() != 403 ) {
                        Toast.makeText(getApplicationContext(), "Failed to Retrieve Data", Toast.LENGTH_LONG).show();
                        Log.v(LOG_TAG, "Response Unsuccessful");
                        progressOverlay.setVisibility(View.GONE);
                    } else {
                        // Same logout path as in onCreate: stored info is cleared and login
                        // replaces the task.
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
                    }
                }
            }

            @Override
            public void onFailure(Call<List<StudentLPAssignmentView>> call, Throwable t) {

                // Reached when no HTTP response arrives, for example because of a timeout or a
                // connection loss after the connectivity check.
                progressOverlay.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), "Network Error", Toast.LENGTH_LONG).show();
                Log.e(LOG_TAG, "Retrofit Failure");

            }
        });
    }



    public void showDisconnectSnack(View view) {

        Snackbar snackbar = Snackbar
                .make(view, "Internet connection not available !!", Snackbar.LENGTH_LONG);

        View sbView = snackbar.getView();
        // Finds the snackbar's own text view through the Material resource id so its text can be
        // colored red.
        TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
        textView.setTextColor(Color.RED);
        snackbar.show();

    }

}
