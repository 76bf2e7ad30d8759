/*
 * Lists the report cards returned for the student given in the stdCode extra. onCreate calls
 * getacademic, which requests them through ReportCardService while the progress overlay is shown.
 * A non-empty list is handed to RcAllStudentSessionAdapter in a RecyclerView, and an empty list
 * shows the no-session text view instead. The options menu handles Up, logout, profile and change
 * password.
 */
package com.ralritia.sikkimedutech;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralritia.sikkimedutech.dataModels.ReportCardModels.StdReportCardViewModel;
import com.ralritia.sikkimedutech.dataServices.ReportCardService;
import com.ralritia.sikkimedutech.dataServices.RestService;
import com.ralritia.sikkimedutech.helpers.PrefManager;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RcAllSessionIDActivity extends AppCompatActivity {
    private static String LOG_TAG = "ReportCard";
    GetRC_Sessions_Adapter adapter;
    RcAllStudentSessionAdapter adapterstudent;
    PrefManager prefManager;
    TextView noComm;
    int totalUsers;
    long AcademicSession;
    RecyclerView recyclerView;
    View progressOverlay;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rc_getsessionid);
        prefManager = new PrefManager(this);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Report Card");
        this.progressOverlay = findViewById(R.id.progress_overlay);
        prefManager = new PrefManager(this);
        noComm = (TextView) findViewById(R.id.RCno_sessionid);
        getacademic();


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                // Up behaves exactly like the back key and pops this activity.
                super.onBackPressed();
                return true;
            case R.id.logout:
                // Clears the stored school info, basic user info and saved position from
                // preferences before leaving, so the login screen starts with no signed-in user
                // data.
                prefManager.deleteUserSchoolInfo();
                prefManager.deleteUserBasicInfo();
                prefManager.deletepos();
                Toast.makeText(getApplicationContext(), "Logout Successful", Toast.LENGTH_LONG).show();
                Intent i = new Intent(getApplicationContext(), LoginActivity.class);
                // NEW_TASK together with CLEAR_TASK replaces the whole back stack with
                // LoginActivity, so back cannot return to signed-in screens. NO_HISTORY keeps the
                // login screen off the stack once the user leaves it.
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                startActivity(i);
                // Closes this activity as well, after the new task has been started.
                finish();
                return true;
            case R.id.profile:
                startActivity(new Intent(getApplicationContext(), ProfileActivity.class));
                return true;
            case R.id.changePassword:
                startActivity(new Intent(getApplicationContext(), ChangePasswordActivity.class));
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
            super.onBackPressed();
    }

    public void getacademic() {
        // The overlay is shown before the request, and every callback path below hides it again.
        progressOverlay.setVisibility(View.VISIBLE);

        RestService.createService(ReportCardService.class, prefManager.getUserId(), prefManager.getApiKey())
                .getStudentReportcard(getIntent().getStringExtra("stdCode"),"",1,50)
                .enqueue(new Callback<StdReportCardViewModel>() {
                    @Override
                    public void onResponse(final Call<StdReportCardViewModel> call, final Response<StdReportCardViewModel> response) {
                        if (response.isSuccessful()) {
                            // The RecyclerView is looked up and made visible only when at least
                            // one report card came back. The adapter also receives the user's
                            // role, the PrefManager and the student code alongside the list.
                            if(response.body().ReportCards.size()!=0) {
                                recyclerView = (RecyclerView) findViewById(R.id.rc_getsessionid_list);
                                recyclerView.setVisibility(View.VISIBLE);
                                adapterstudent = new RcAllStudentSessionAdapter(RcAllSessionIDActivity.this, recyclerView, response.body().ReportCards, RcAllSessionIDActivity.this.getApplicationContext(),
                                          prefManager.getRole(), prefManager,getIntent().getStringExtra("stdCode"));
                                // A LinearLayoutManager lays the report cards out as a single
                                // scrolling list.
                                recyclerView.setLayoutManager(new LinearLayoutManager(getApplication()));
                                recyclerView.setAdapter(adapterstudent);
                                noComm.setVisibility(View.GONE);
                                progressOverlay.setVisibility(View.GONE);

                            } else{
                                // With an empty list, only the no-session text is shown. The
                                // RecyclerView is left with whatever visibility the layout gave
                                // it.
                                noComm.setVisibility(View.VISIBLE);
                                progressOverlay.setVisibility(View.GONE);
                            }



                        } else {
                            // A server error leaves both the list and the no-session text
                            // unchanged and only reports the failure.
                            Toast.makeText(RcAllSessionIDActivity.this.getApplicationContext(), "Failed to Retrieve Data", Toast.LENGTH_LONG).show();
                            Log.v(LOG_TAG, "Response Unsuccessful");

                            progressOverlay.setVisibility(View.GONE);

                        }
                    }

                    @Override
                    public void onFailure(Call<StdReportCardViewModel> call, Throwable t) {
                        // On a network failure, the overlay is hidden and the list area is left
                        // untouched.
                        progressOverlay.setVisibility(View.GONE);

                        //Retrofit Failure!
                        Toast.makeText(RcAllSessionIDActivity.this.getApplicationContext(), "Network Error!", Toast.LENGTH_LONG).show();
                        Log.e(LOG_TAG, "Retrofit Failure");
                    }
                });
    }
}
