/*
 * Entry screen for report cards that chooses what to list from the stored role. getacademic runs
 * from onCreate. For a "Teacher" it fetches the school's academic sessions and shows them through
 * GetRC_Sessions_Adapter. For any other role it fetches the stored student's report cards and
 * shows them through GetRC_Student_Sessions_Adapter. Both paths share recyclerView, noComm and
 * progressOverlay, and every callback outcome hides the overlay. Back and Up send roles other than
 * "Super Admin" and "Department HQ User" to HomeActivity, while those two roles get default back
 * behaviour.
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
import com.ralritia.sikkimedutech.dataModels.StudentModels.utblSchoolAcademicSession;
import com.ralritia.sikkimedutech.dataServices.ReportCardService;
import com.ralritia.sikkimedutech.dataServices.RestService;
import com.ralritia.sikkimedutech.dataServices.StudentService;
import com.ralritia.sikkimedutech.helpers.PrefManager;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ReportCardGetSessionID extends AppCompatActivity {

    private static String LOG_TAG = "ReportCard";
    long AcademicSession;
    int totalUsers;
    RecyclerView recyclerView;
    /**
     * Set only on the teacher path.
     */
    GetRC_Sessions_Adapter adapter;
    /**
     * Set only on the non-teacher path; each load sets one of the two adapters.
     */
    GetRC_Student_Sessions_Adapter adapterstudent;
    PrefManager prefManager;
    TextView noComm;
    View progressOverlay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rc_getsessionid);
        prefManager = new PrefManager(this);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Report Card");

        progressOverlay = findViewById(R.id.progress_overlay);
        prefManager = new PrefManager(this);

        noComm = findViewById(R.id.RCno_sessionid);
        // Data is loaded once per creation; nothing in this class reloads it afterwards.
        getacademic();
    }

    /**
     * Role strings are compared exactly, so any other spelling sends the user to HomeActivity. For
     * "Super Admin" and "Department HQ User", default back returns to whatever screen started this
     * one.
     */
    @Override
    public void onBackPressed() {

        if (!prefManager.getRole().equals("Super Admin") && !prefManager.getRole().equals("Department HQ User")) {

            Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
            startActivity(intent);
            finish();

        } else {
            super.onBackPressed();
        }

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
               // Same role rule as onBackPressed; for the two admin roles, Up acts like back by
               // calling super.onBackPressed.
               if (!prefManager.getRole().equals("Super Admin") && !prefManager.getRole().equals("Department HQ User")) {

                    Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
                    startActivity(intent);
                    finish();

                } else {
                    super.onBackPressed();
                }
                return true;
            case R.id.profile:
                startActivity(new Intent(getApplicationContext(), ProfileActivity.class));
                return true;
            case R.id.changePassword:
                startActivity(new Intent(getApplicationContext(), ChangePasswordActivity.class));
                return true;
            // Logout matches the student-list screen: it clears stored info and starts
            // LoginActivity in a cleared task.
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


    /**
     * The overlay is shown before the request, and each callback of either branch hides it.
     */
    public void getacademic() {
        progressOverlay.setVisibility(View.VISIBLE);
        // Only the exact role "Teacher" takes the session-list path; every other role, including
        // the two admin roles, takes the report-card path.
        if (prefManager.getRole().equals("Teacher")) {


            StudentService studentService = RestService.createService(StudentService.class, prefManager.getUserId(), prefManager.getApiKey());
            // Sessions are requested for the stored school in a single call, with no page
            // arguments.
            studentService.getSessionList(prefManager.getSchoolId())
                    .enqueue(new Callback<List<utblSchoolAcademicSession>>() {

                        @Override
                        public void onResponse(Call<List<utblSchoolAcademicSession>> call, Response<List<utblSchoolAcademicSession>> response) {
                            if (response.isSuccessful()) {
                                // An empty session list shows noComm and leaves the RecyclerView
                                // as it was.
                                if (response.body().size() != 0) {
                                    recyclerView = (RecyclerView) findViewById(R.id.rc_getsessionid_list);
                                    recyclerView.setVisibility(View.VISIBLE);
                                    // The adapter receives the role and prefManager along with the
                                    // session list.
                                    adapter = new GetRC_Sessions_Adapter(ReportCardGetSessionID.this, recyclerView, response.body(), getApplicationContext(), prefManager.getRole(), prefManager);
                                    recyclerView.setLayoutManager(new LinearLayoutManager(getApplication()));
                                    recyclerView.setAdapter(adapter);
                                    noComm.setVisibility(View.GONE);
                                    progressOverlay.setVisibility(View.GONE);
                                } else {
                                    noComm.setVisibility(View.VISIBLE);
                                    progressOverlay.setVisibility(View.GONE);
                                }

                            } else {

                                Toast.makeText(getApplicationContext(), "Failed to Retrieve Data", Toast.LENGTH_LONG).show();
                                Log.v(LOG_TAG, "Response Unsuccessful");

                                progressOverlay.setVisibility(View.GONE);
                            }
                        }

                        @Override
                        public void onFailure(Call<List<utblSchoolAcademicSession>> call, Throwable t) {
                            // A network failure only shows a toast and a log entry; nothing is
                            // added to the list.
                            progressOverlay.setVisibility(View.GONE);
                            Toast.makeText(getApplicationContext(), "Network Error!", Toast.LENGTH_LONG).show();
                            Log.e(LOG_TAG, "Retrofit Failure");
                        }
                    });
        } else {

             ReportCardService reportCardService = RestService.createService(ReportCardService.class, prefManager.getUserId(), prefManager.getApiKey());
            // Asks for page 1 with a page size of 50, using the stored student code and an empty
            // second argument; no further pages are requested.
            reportCardService.getStudentReportcard(prefManager.getStudentCode(),"", 1, 50)
                    .enqueue(new Callback<StdReportCardViewModel>() {

                        @Override
                        public void onResponse(Call<StdReportCardViewModel> call, Response<StdReportCardViewModel> response) {
                            if (response.isSuccessful()) {
                                // An empty ReportCards list shows noComm, the same as the teacher
                                // path.
                                if (response.body().ReportCards.size() != 0) {
                                    recyclerView = (RecyclerView) findViewById(R.id.rc_getsessionid_list);
                                    recyclerView.setVisibility(View.VISIBLE);
                                    adapterstudent = new GetRC_Student_Sessions_Adapter(ReportCardGetSessionID.this, recyclerView, response.body().ReportCards, getApplicationContext(), prefManager.getRole(), prefManager);
                                    recyclerView.setLayoutManager(new LinearLayoutManager(getApplication()));
                                    recyclerView.setAdapter(adapterstudent);
                                    noComm.setVisibility(View.GONE);
                                    progressOverlay.setVisibility(View.GONE);
                                } else {
                                    noComm.setVisibility(View.VISIBLE);
                                    progressOverlay.setVisibility(View.GONE);
                                }

                            } else {

                                Toast.makeText(getApplicationContext(), "Failed to Retrieve Data", Toast.LENGTH_LONG).show();
                                Log.v(LOG_TAG, "Response Unsuccessful");

                                progressOverlay.setVisibility(View.GONE);
                            }
                        }

                        @Override
                        public void onFailure(Call<StdReportCardViewModel> call, Throwable t) {
                            progressOverlay.setVisibility(View.GONE);
                            Toast.makeText(getApplicationContext(), "Network Error!", Toast.LENGTH_LONG).show();
                            Log.e(LOG_TAG, "Retrofit Failure");
                        }
                    });
        }
    }
}
