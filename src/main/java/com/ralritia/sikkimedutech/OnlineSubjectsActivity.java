/*
 * Backs the "Select Subject" screen for the class id in the "onlineclassid" extra. It runs two
 * fetches in a chain through LessonPlanService. First it loads the class's subjects and builds the
 * list with OnlineSubjectsAdapter. Then, only if that list was not empty, it loads a second set of
 * subjects and appends them to the same list. The class id given to the adapter depends on the
 * stored user role. Errors show a toast and hide the progress overlay.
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

import com.ralritia.sikkimedutech.dataModels.ReportCardModels.ClassSubjects;
import com.ralritia.sikkimedutech.dataServices.LessonPlanService;
import com.ralritia.sikkimedutech.dataServices.RestService;
import com.ralritia.sikkimedutech.helpers.PrefManager;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OnlineSubjectsActivity extends AppCompatActivity {
    private static final String LOG_TAG = "Online Subjects";
    public static boolean visible;
    ArrayList<ClassSubjects> listOfStrings;
    OnlineSubjectsAdapter adapter;
    RecyclerView recyclerView;
    PrefManager prefManager;
    View progressOverlay;
    long studentcode;
    TextView noComm;
    int totalUsers;
    SwipeRefreshLayout mSwipeRefreshLayout;
    String selectedValue;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online_subjects);


        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        progressOverlay = findViewById(R.id.progress_overlay);

        getSupportActionBar().setTitle("Select Subject");
        prefManager = new PrefManager(this);
        noComm = (TextView) findViewById(R.id.no_subjects_text);

        listOfStrings = new ArrayList<>();


        // Both fetches read credentials from prefManager, so this call has to come after the
        // PrefManager is created above.
        getsubjects();

        prefManager = new PrefManager(getApplication());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {


        // The action bar's up arrow acts the same as the back button.
        if (item.getItemId() == android.R.id.home)
            super.onBackPressed();

        return super.onOptionsItemSelected(item);

    }



    /**
     * This first fetch is the only caller of getVersubjects, and the second fetch runs only after
     * this one returns a list that is not empty.
     */
    public void getsubjects() {
        RestService.createService(LessonPlanService.class, prefManager.getUserId(), prefManager.getApiKey())
                .getclasssubjects(Long.valueOf(getIntent().getStringExtra("onlineclassid")),true)
                .enqueue(new Callback<List<ClassSubjects>>() {
                    @Override
                    public void onResponse(Call<List<ClassSubjects>> call, Response<List<ClassSubjects>> response) {
                    if (response.isSuccessful()) {


                        // An empty first result shows the no-data text and skips the second fetch
                        // entirely.
                        if (response.body().size() != 0) {
                        noComm.setVisibility(View.GONE);
                        listOfStrings.addAll(response.body());
                        recyclerView = (RecyclerView) findViewById(R.id.list_online_subjects);
                        recyclerView.setVisibility(View.VISIBLE);
                        recyclerView.setHasFixedSize(true);
                        LinearLayoutManager llm = new LinearLayoutManager(getBaseContext());
                        // The class id passed to lesson plans comes from the stored SchClassId for
                        // Student and Parent roles, and from the intent extra for every other
                        // role.
                        if (prefManager.getRole().equals("Student")||prefManager.getRole().equals("Parent")){

                            recyclerView.setAdapter(new OnlineSubjectsAdapter(listOfStrings,String.valueOf(prefManager.getSchClassId()), getApplicationContext()));


                        }else{
                            recyclerView.setAdapter(new OnlineSubjectsAdapter(listOfStrings,String.valueOf(getIntent().getStringExtra("onlineclassid")), getApplicationContext()));


                        }
                        recyclerView.setLayoutManager(llm);
                        recyclerView.getAdapter().notifyDataSetChanged();
                        // The second fetch starts only here, after recyclerView and its adapter
                        // exist, because its callback calls notifyDataSetChanged on that adapter.
                        getVersubjects();

                    } else {
                        noComm.setVisibility(View.VISIBLE);
                        progressOverlay.setVisibility(View.GONE);

                    }



                } else {
                    progressOverlay.setVisibility(View.GONE);
                    Toast.makeText(getApplicationContext(), "Network Error !", Toast.LENGTH_LONG).show();
                    Log.e(LOG_TAG, "Retrofit Failure");
                }
            }

            @Override
            public void onFailure(Call<List<ClassSubjects>> call, Throwable t) {
                progressOverlay.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), "Error Fetching Data", Toast.LENGTH_LONG).show();
                Log.e(LOG_TAG, "Retrofit Failure");
            }
        });
    }

    /**
     * Appends to the same listOfStrings that the adapter holds, so one notify shows both sets,
     * with the first fetch's subjects listed first.
     */
    public void getVersubjects() {
        RestService.createService(LessonPlanService.class, prefManager.getUserId(), prefManager.getApiKey())
                .getclassversubjects(Long.valueOf(getIntent().getStringExtra("onlineclassid")),true)
                .enqueue(new Callback<List<ClassSubjects>>() {
                    @Override
                    public void onResponse(Call<List<ClassSubjects>> call, Response<List<ClassSubjects>> response) {
                        if (response.isSuccessful()) {


                            // An empty second result leaves the first list on screen with no
                            // message.
                            if (response.body().size() != 0) {
                                listOfStrings.addAll(response.body());
                                recyclerView.getAdapter().notifyDataSetChanged();

                            }



                        } else {
                            progressOverlay.setVisibility(View.GONE);
                            Toast.makeText(getApplicationContext(), "Network Error !", Toast.LENGTH_LONG).show();
                            Log.e(LOG_TAG, "Retrofit Failure");
                        }
                    }

                    @Override
                    public void onFailure(Call<List<ClassSubjects>> call, Throwable t) {
                        progressOverlay.setVisibility(View.GONE);
                        Toast.makeText(getApplicationContext(), "Error Fetching Data", Toast.LENGTH_LONG).show();
                        Log.e(LOG_TAG, "Retrofit Failure");
                    }
                });
    }
}
