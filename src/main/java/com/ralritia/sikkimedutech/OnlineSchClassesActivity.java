/*
 * Backs the "Select Class" screen. It reads the school id from the "schoolid" intent extra and
 * fetches that school's classes through LessonPlanService, using the stored user id and API key.
 * When the list is not empty, it fills a RecyclerView with OnlineClassesAdapter. An empty list
 * shows the no-data text, and an HTTP error or failed request shows a toast and hides the progress
 * overlay.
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

import com.ralritia.sikkimedutech.dataModels.LessonPlanModels.ClassDropDown;
import com.ralritia.sikkimedutech.dataServices.LessonPlanService;
import com.ralritia.sikkimedutech.dataServices.RestService;
import com.ralritia.sikkimedutech.helpers.PrefManager;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OnlineSchClassesActivity extends AppCompatActivity {
    private static final String LOG_TAG = "Online Subjects";
    public static boolean visible;
    ArrayList<ClassDropDown> listOfStrings;
    OnlineClassesAdapter adapter;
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
        setContentView(R.layout.activity_online_classes);


        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        progressOverlay = findViewById(R.id.progress_overlay);

        getSupportActionBar().setTitle("Select Class");
        prefManager = new PrefManager(this);
        noComm = (TextView) findViewById(R.id.no_students_text);

        listOfStrings = new ArrayList<>();


        // getsubjects reads credentials from prefManager, so it has to run after the PrefManager
        // is created above.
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
     * Long.valueOf throws before any request is sent if the "schoolid" extra is missing or not
     * numeric; Retrofit runs these callbacks on the main thread on Android, so they may touch
     * views.
     */
    public void getsubjects() {
        RestService.createService(LessonPlanService.class, prefManager.getUserId(), prefManager.getApiKey())
                .getallclasses(Long.valueOf(getIntent().getStringExtra("schoolid")))
                .enqueue(new Callback<List<ClassDropDown>>() {
                    @Override
                    public void onResponse(Call<List<ClassDropDown>> call, Response<List<ClassDropDown>> response) {
                        if (response.isSuccessful()) {


                            // An empty list means the school has no classes, which shows the
                            // no-data text instead of the list.
                            if (response.body().size() != 0) {
                                noComm.setVisibility(View.GONE);
                                // The classes are appended to listOfStrings, which starts empty in
                                // onCreate, and that same list is handed to the adapter.
                                listOfStrings.addAll(response.body());
                                recyclerView = (RecyclerView) findViewById(R.id.list_online_classes);
                                recyclerView.setVisibility(View.VISIBLE);
                                recyclerView.setHasFixedSize(true);
                                LinearLayoutManager llm = new LinearLayoutManager(getBaseContext());
                                // The adapter gets the application context, which is why it sets
                                // FLAG_ACTIVITY_NEW_TASK when it launches screens.
                                recyclerView.setAdapter(new OnlineClassesAdapter(listOfStrings, getApplicationContext()));
                                recyclerView.setLayoutManager(llm);
                                recyclerView.getAdapter().notifyDataSetChanged();



                            } else {
                                progressOverlay.setVisibility(View.GONE);
                                noComm.setVisibility(View.VISIBLE);

                            }



                        } else {
                            // This branch covers a response with a non-success HTTP status, while
                            // onFailure covers network errors and requests that could not be
                            // processed.
                            progressOverlay.setVisibility(View.GONE);
                            Toast.makeText(getApplicationContext(), "Network Error !", Toast.LENGTH_LONG).show();
                            Log.e(LOG_TAG, "Retrofit Failure");
                        }
                    }

                    @Override
                    public void onFailure(Call<List<ClassDropDown>> call, Throwable t) {
                        progressOverlay.setVisibility(View.GONE);
                        Toast.makeText(getApplicationContext(), "Error Fetching Data", Toast.LENGTH_LONG).show();
                        Log.e(LOG_TAG, "Retrofit Failure");
                    }
                });
    }
}
