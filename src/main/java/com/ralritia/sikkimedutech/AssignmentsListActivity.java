/*
 * Shows the assignments of one lesson-plan topic in a RecyclerView, filled from a Retrofit call;
 * the topic code arrives as the "topicCode" intent extra. onCreate checks the stored session, sets
 * the title and which buttons show by role, and wires the pull-to-refresh gesture. onResume then
 * calls loadAssignments, which checks connectivity before getAssignments sends the request. On
 * success the callback builds a new listOfStrings and a new adapter, or shows the empty message;
 * on 401/403 it clears the stored user info and sends the user to login. Back and Up both reopen
 * LessonPlanActivity with the same topic code.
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
import com.ralritia.sikkimedutech.dataModels.LessonPlanModels.TeacherLPAssignmentView;
import com.ralritia.sikkimedutech.dataServices.LessonPlanService;
import com.ralritia.sikkimedutech.dataServices.RestService;
import com.ralritia.sikkimedutech.helpers.ConnectivityReceiver;
import com.ralritia.sikkimedutech.helpers.PrefManager;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AssignmentsListActivity extends AppCompatActivity implements View.OnClickListener {

    private static final String LOG_TAG = "Assignments";
    TextView txtEmpty,txtLoadMessage;
    AssignmentsDynamicAdapter adapter;

    ListView listView;
    RecyclerView recyclerView;

    PrefManager prefManager;

    FloatingActionButton fab;
    Button submittedAssign;
    SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * Holds the rows from the last successful response. It is replaced by a fresh list on every
     * successful load rather than appended to, so reloads never duplicate rows.
     */
    ArrayList<TeacherLPAssignmentView> listOfStrings;

    View progressOverlay;
    /**
     * Number of assignments in the last non-empty response; it is set in the callback and is not
     * reset when a reload returns an empty list.
     */
    int totalUsers;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefManager=new PrefManager(getApplicationContext());
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setContentView(R.layout.activity_assignments_list);

        submittedAssign=(Button)findViewById(R.id.btn_submitted_assignments);

        progressOverlay = findViewById(R.id.progress_overlay);
        txtEmpty=(TextView)findViewById(R.id.txt_empty);
        txtLoadMessage=(TextView)findViewById(R.id.txt_load_message);

        fab = (FloatingActionButton) findViewById(R.id.btn_add_assignments);

        // A missing stored user id is treated as an expired session: school and basic user info
        // are cleared and the login screen replaces the whole task.
        if(prefManager.getUserId()==null){
            prefManager.deleteUserSchoolInfo();
            prefManager.deleteUserBasicInfo();

            Toast.makeText(this, "Your login session has expired. Please login again.", Toast.LENGTH_LONG).show();

            Intent intent = new Intent(this, LoginActivity.class);
            // Closing all the Activities

            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            // Add new Flag to start new Activity
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);

            // Keep the login screen out of the history
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);

            // Staring Login Activity
            startActivity(intent);
            // finish() only ends the activity after onCreate returns, so the lines after this
            // if/else still run.
            finish();
        }
        else {
            // Only the Teacher role gets the add button and the "My Assignments" title; for other
            // roles the button keeps whatever visibility the layout gives it.
            if (prefManager.getRole().equals("Teacher")){
                getSupportActionBar().setTitle("My Assignments");
                fab.setVisibility(View.VISIBLE);
            }
            else {
                getSupportActionBar().setTitle("Assignments");

            }
        }

        fab.setOnClickListener(this);

        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);

        //sets the colour of the actual swipe refresh wheel
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorAccent);

        // reloads the assignments on a pull-to-refresh
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // loadAssignments returns as soon as the request is queued, so the wheel is
                // switched off straight away and the progress overlay serves as the loading
                // indicator.
                loadAssignments();

                mSwipeRefreshLayout.setRefreshing(false); //stops the refreshing
            }
        });

        // The submitted-assignments button is hidden for Teacher and School Admin and shown for
        // every other role.
        if(prefManager.getRole().equals("Teacher") || prefManager.getRole().equals("School Admin")){
            submittedAssign.setVisibility(View.GONE);
        }
        else {
            submittedAssign.setVisibility(View.VISIBLE);
        }

        submittedAssign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent in=new Intent(getApplicationContext(),CheckAssignmentsActivity.class);
                // String.valueOf turns a missing extra into the text "null" instead of a null
                // extra.
                in.putExtra("topicCode",String.valueOf(getIntent().getStringExtra("topicCode")));
                // Starting an activity from the application context rather than from an activity
                // needs FLAG_ACTIVITY_NEW_TASK.
                in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getApplicationContext().startActivity(in);

            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_dashboard,menu);
        return true;
    }

    @Override
    public void onBackPressed() {
        // Back does not just pop this screen: it closes it and opens LessonPlanActivity again,
        // handing back the topic code so that screen shows the same topic.
        finish();
        Intent in=new Intent(this,LessonPlanActivity.class);
        in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        in.putExtra("topicCode",getIntent().getStringExtra("topicCode"));
        startActivity(in);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id=item.getItemId();
        // Up behaves like Back, and the call still falls through to the superclass at the end.
        if (id == android.R.id.home) {
            finish();
            Intent in=new Intent(this,LessonPlanActivity.class);
            in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            in.putExtra("topicCode",getIntent().getStringExtra("topicCode"));
            startActivity(in);
        }

        // The dashboard depends on role: Super Admin and Department HQ User go to
        // DeptHomeActivity, School Admin goes to SchAdmHomeActivity, and any other role, Teacher
        // included, goes to HomeActivity.
        if(id==R.id.menu_dashboard){
            if(prefManager.getRole().equals("Super Admin")||prefManager.getRole().equals("Department HQ User")){
                Intent in=new Intent(getApplicationContext(),DeptHomeActivity.class);
                startActivity(in);
            }else{
                if(prefManager.getRole().equals("School Admin")){
                    Intent in=new Intent(getApplicationContext(), SchAdmHomeActivity.class);
                    startActivity(in);
                }
                else {
                    Intent in=new Intent(getApplicationContext(), HomeActivity.class);
                    startActivity(in);
                }

            }

        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here rather than in onCreate refreshes the list on first start and again each
        // time the screen returns to the foreground, for example after ManageAssignmentsActivity
        // closes.
        loadAssignments();
    }

    @Override
    public void onClick(View v) {
        if (v==fab){
            if (ConnectivityReceiver.isConnected(AssignmentsListActivity.this)){
                Intent in=new Intent(getApplicationContext(),ManageAssignmentsActivity.class);
                in.putExtra("topicCode",getIntent().getStringExtra("topicCode"));
                // The add button always sends the fixed code "0" here rather than the code of an
                // existing assignment.
                in.putExtra("topicAssignmentCode","0");
                in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getApplicationContext().startActivity(in);
            }else{
                showDisconnectSnack(fab);
            }
        }
    }

    /**
     * When offline, only the snackbar is shown and whatever list is already on screen stays as it
     * is.
     */
    private void loadAssignments(){
        if(ConnectivityReceiver.isConnected(AssignmentsListActivity.this)){
            progressOverlay.setVisibility(View.VISIBLE);
            txtLoadMessage.setText("Loading Assignments...");
            getAssignments();
        }
        else {
            showDisconnectSnack(fab);

        }
    }

    public void getAssignments(){
        LessonPlanService httpService=null;
        progressOverlay.setVisibility(View.VISIBLE);
        if(prefManager.getRole().equals("Teacher") || prefManager.getRole().equals("School Admin")){
            httpService = RestService.createService(LessonPlanService.class, prefManager.getUserId(), prefManager.getApiKey());
        }

        // The topic code extra must be numeric text: Long.valueOf turns "12" into 12, but throws
        // NumberFormatException for null or "abc" before any request is made.
        Call<List<TeacherLPAssignmentView>> call=httpService.getteacherassignments(Long.valueOf(getIntent().getStringExtra("topicCode")));
        // enqueue runs the request off the main thread, and on Android Retrofit delivers
        // onResponse or onFailure on the main thread, so the views can be changed directly.
        call.enqueue(new Callback<List<TeacherLPAssignmentView>>() {
            @Override
            public void onResponse(Call<List<TeacherLPAssignmentView>> call, Response<List<TeacherLPAssignmentView>> response) {
                if(response.isSuccessful()){

                    listOfStrings = new ArrayList<TeacherLPAssignmentView>();

                    // An empty body is handled as "no assignments", not as an error.
                    if (response.body().size() != 0){

                        txtEmpty.setVisibility(View.GONE);

                        totalUsers = response.body().size();

                        listOfStrings.addAll(response.body());

                        recyclerView = (RecyclerView)findViewById(R.id.list_view_assignments);

                        // Each reload reuses the same RecyclerView, so the divider is added only
                        // once; without this check every refresh would stack another divider.
                        if (recyclerView.getItemDecorationCount() == 0) {
                            recyclerView.addItemDecoration(new DividerItemDecoration(recyclerView.getContext(), DividerItemDecoration.VERTICAL));
                        }


                        recyclerView.setVisibility(View.VISIBLE);

                        // A new adapter and a new layout manager are set on every load instead of
                        // updating the old adapter's data.
                        adapter = new AssignmentsDynamicAdapter(AssignmentsListActivity.this, recyclerView,listOfStrings, getApplication(),prefManager);

                        recyclerView.setLayoutManager(new LinearLayoutManager(getApplication()));
                        recyclerView.setAdapter(adapter);
                    }

                    else {
                        txtEmpty.setText("No Assinments Found...");
                        txtEmpty.setVisibility(View.VISIBLE);
                        // recyclerView is only looked up in the non-empty branch, so it is still
                        // null if the first load comes back empty.
                        if (recyclerView != null) {
                            recyclerView.setVisibility(View.GONE);
                        }
                        Log.v(LOG_TAG, "Adapter Empty");
                    }

                    progressOverlay.setVisibility(View.GONE);

                }
                else {
                    // 401 and 403 are both handled like the missing user id in onCreate. Any other
                    // error code only reports the failure and keeps the current list.
                    if(response.code()==401 || response.code()==403)
                    {
                        prefManager.deleteUserSchoolInfo();
                        prefManager.deleteUserBasicInfo();

                        Toast.makeText(getApplicationContext(), "Your login session has expired. Please login again.", Toast.LENGTH_LONG).show();

                        Intent in=new Intent(getApplicationContext(),LoginActivity.class);
                        // Closing all the Activities

                        in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                        // Add new Flag to start new Activity
                        in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);

                        // Keep the login screen out of the history
                        in.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);

                        // Staring Login Activity
                        startActivity(in);
                        finish();
                    }
                    else {
                    Toast.makeText(getApplicationContext(),"Failed to Retrieve Data",Toast.LENGTH_LONG).show();
                    Log.v(LOG_TAG,"Response Unsuccessful");
                    progressOverlay.setVisibility(View.GONE);}
                }
            }

            @Override
            public void onFailure(Call<List<TeacherLPAssignmentView>> call, Throwable t) {
                // On a transport failure the overlay is hidden and the last loaded list stays on
                // screen.
                progressOverlay.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(),"Network Error",Toast.LENGTH_LONG).show();
                Log.e(LOG_TAG,"Retrofit Failure");
            }
        });
    }

    /**
     * Colours the Snackbar's own message view red, found through the material library's
     * snackbar_text id; the view passed in only anchors the Snackbar.
     */
    public void showDisconnectSnack(View view){
        Snackbar internetSnack = Snackbar.make(view, "Internet connection not available !!", Snackbar.LENGTH_LONG);
        View sbView = internetSnack.getView();
        TextView textView = (TextView)sbView.findViewById(R.id.snackbar_text);
        textView.setTextColor(Color.RED);
        internetSnack.show();
    }
}
