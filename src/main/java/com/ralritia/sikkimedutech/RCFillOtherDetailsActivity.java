/*
 * Shows and edits one report card's attendance, working days, height, weight, vision, dental
 * hygiene and remarks for a student. On creation it reads the StudentCode and RCCode extras from
 * the launching intent, then fetches the student header and any saved details over Retrofit and
 * fills the form. The Save button runs checkdetails and, only if that passes, saveotherdetails,
 * which posts the form and on success opens ReportCardByStudentActivity for the session. The
 * Cancel button, the back key and the Up button all open RCFillCoScholasticAreaActivity with the
 * same four extras: Term, RCCode, StudentCode and SessionID.
 */
package com.ralritia.sikkimedutech;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.ralritia.sikkimedutech.dataModels.ReportCardModels.utblStudentRCOtherDetail;
import com.ralritia.sikkimedutech.dataModels.StudentModels.StudentView;
import com.ralritia.sikkimedutech.dataServices.ReportCardService;
import com.ralritia.sikkimedutech.dataServices.RestService;
import com.ralritia.sikkimedutech.dataServices.StudentService;
import com.ralritia.sikkimedutech.helpers.PermissionManager;
import com.ralritia.sikkimedutech.helpers.PrefManager;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RCFillOtherDetailsActivity extends AppCompatActivity {
    /**
     * Runs at construction. Every method below reassigns this from getIntent() before reading
     * extras, so they read the delivered intent rather than this initial value.
     */
    Intent intent = getIntent();
    private static String LOG_TAG = "ReportCard";
      EditText totalattendance,workingdays,studentheight,studentweight,vision_l,vision_r,dental_hygiene,remarks;
      TextView otherdetailscode;
      Button save,cancel;
      PrefManager prefManager;
      TextView studentname, studentclass, studentrollno;
      PermissionManager permissionManager;
      View progressOverlay;
    TextView noComm;
    int totalUsers;
    long AcademicSession;
    utblStudentRCOtherDetail saveotherdetails;
    String selectedValue;
    String RCSCode;
    /**
     * Set to true by both getotherdetails callbacks. The getstudentinfo callbacks hide the overlay
     * only when it is already true, so whichever request finishes last clears the overlay.
     */
    boolean otherDetailsLoaded;
    RecyclerView recyclerView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rc_fill_other_details);
        permissionManager = new PermissionManager(this);
        prefManager = new PrefManager(this);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Other Details");
        this.progressOverlay = findViewById(R.id.progress_overlay);
          save = (Button)findViewById(R.id.RC_fill_otherdetails_save);
         cancel = (Button)findViewById(R.id.RC_fill_otherdetails_cancel);
       totalattendance = (EditText)findViewById(R.id.RC_otherdetails_total_attendance);
        workingdays = (EditText)findViewById(R.id.RC_otherdetails_working_days);
        studentheight = (EditText)findViewById(R.id.RC_otherdetails_student_height);
        studentweight = (EditText)findViewById(R.id.RC_otherdetails_student_weight);
        vision_l = (EditText)findViewById(R.id.RC_otherdetails_vision_L);
        vision_r = (EditText)findViewById(R.id.RC_otherdetails_vision_R);
        dental_hygiene = (EditText)findViewById(R.id.RC_otherdetails_dental_hygiene);
        remarks = (EditText)findViewById(R.id.RC_otherdetails_remarks);
        otherdetailscode = (TextView)findViewById(R.id.RC_otherdetails_code);
        studentname = (TextView)findViewById(R.id.fill_other_name);
        studentclass = (TextView)findViewById(R.id.fill_other_class);
        studentrollno = (TextView)findViewById(R.id.fill_other_rollno);

        prefManager = new PrefManager(this);
        // Both loads run at once and share one progress overlay, which stays until the saved
        // details have loaded.
        getstudentinfo();
        getotherdetails();
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // checkdetails makes the overlay visible before validating. On a false result it
                // is hidden here. On a true result saveotherdetails keeps it up until its own
                // callback runs.
                if(checkdetails()) {
                    saveotherdetails();

                }else{
                    progressOverlay.setVisibility(View.GONE);
                }
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent = getIntent();
                {
                    // Passing the four extras back lets the co-scholastic screen reopen the same
                    // report card. finish() is not called, so this activity stays on the back
                    // stack under the new one.
                    Intent i = new Intent(getApplicationContext(), RCFillCoScholasticAreaActivity.class);
                    i.putExtra("Term", intent.getStringExtra("Term"));
                    i.putExtra("RCCode", intent.getStringExtra("RCCode"));
                    i.putExtra("StudentCode", intent.getStringExtra("StudentCode"));
                    i.putExtra("SessionID", intent.getStringExtra("SessionID"));
                    startActivity(i);
                }
            }
        });

    }
    @Override
    public void onBackPressed() {
        intent = getIntent();
        Intent i = new Intent(getApplicationContext(), RCFillCoScholasticAreaActivity.class);
        i.putExtra("Term",intent.getStringExtra("Term"));
        i.putExtra("RCCode",intent.getStringExtra("RCCode"));
        i.putExtra("StudentCode",intent.getStringExtra("StudentCode"));
        i.putExtra("SessionID",intent.getStringExtra("SessionID"));
        startActivity(i);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Up is handled the same way as the back key. Control still falls through to super, whose
        // result is returned.
        if (id == android.R.id.home) {
            intent = getIntent();
            Intent i = new Intent(getApplicationContext(), RCFillCoScholasticAreaActivity.class);
            i.putExtra("Term",intent.getStringExtra("Term"));
            i.putExtra("RCCode",intent.getStringExtra("RCCode"));
            i.putExtra("StudentCode",intent.getStringExtra("StudentCode"));
            i.putExtra("SessionID",intent.getStringExtra("SessionID"));
            startActivity(i);
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Fetches the student by the StudentCode extra and fills the name, roll number and class
     * header. A non-numeric ClassRollNo and a ClassName are both shown through String.valueOf.
     */
    public void getstudentinfo(){
        progressOverlay.setVisibility(View.VISIBLE);
        intent = getIntent();
        RestService.createService(StudentService.class, prefManager.getUserId(), prefManager.getApiKey())
                .getStudentInfo(intent.getStringExtra("StudentCode"))
                .enqueue(new Callback<StudentView>() {
                    @Override
                    public void onResponse(@NonNull Call<StudentView> call, @NonNull Response<StudentView> response) {

                        if (response.isSuccessful()) {
                            studentname.setText(response.body().StudentName);
                            studentrollno.setText(String.valueOf(response.body().ClassRollNo));
                            studentclass.setText(String.valueOf(response.body().ClassName));
                            // If getotherdetails has already answered, this is the last request,
                            // so it hides the overlay. Otherwise the getotherdetails callback
                            // hides it later.
                            if (otherDetailsLoaded) progressOverlay.setVisibility(View.GONE);
                            } else {
                            //Server Side Error
                            Toast.makeText(RCFillOtherDetailsActivity.this.getApplicationContext(), "Failed to Retrieve Data", Toast.LENGTH_LONG).show();
                            Log.v(LOG_TAG, "Response Unsuccessful");
                            if (otherDetailsLoaded) progressOverlay.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<StudentView> call, @NonNull Throwable t) {
                        //Retrofit Failure!
                        if (otherDetailsLoaded) progressOverlay.setVisibility(View.GONE);
                        Toast.makeText(RCFillOtherDetailsActivity.this.getApplicationContext(), "Network Error!", Toast.LENGTH_LONG).show();
                        Log.e(LOG_TAG, "Retrofit Failure");
                    }
                });
    }


    /**
     * Builds a utblStudentRCOtherDetail from the form, tags it with the RCCode extra and the
     * current user name, and posts it. RCOtherCode is read from the text view that getotherdetails
     * fills from the saved record, so the request carries that record's code whenever one was
     * loaded.
     */
    public void saveotherdetails(){
        progressOverlay.setVisibility(View.VISIBLE);
        intent = getIntent();
        saveotherdetails = new utblStudentRCOtherDetail();
        saveotherdetails.ReportCardInfoCode =intent.getStringExtra("RCCode");
        saveotherdetails.LastUpdatedBy =prefManager.getUserName();
        // Integer.valueOf throws NumberFormatException on empty or non-numeric text. This line
        // therefore relies on checkdetails having returned true for the same field values first.
        saveotherdetails.StdAttendance = Integer.valueOf(totalattendance.getText().toString());
        saveotherdetails.WorkingDays = Integer.valueOf(workingdays.getText().toString());
        saveotherdetails.Height = studentheight.getText().toString();
        saveotherdetails.Weight = studentweight.getText().toString();
        saveotherdetails.RCOtherCode = otherdetailscode.getText().toString();
        saveotherdetails.LVision = vision_l.getText().toString();
        saveotherdetails.RVision = vision_r.getText().toString();
        saveotherdetails.DentalHygiene = dental_hygiene.getText().toString();
        saveotherdetails.Remarks = remarks.getText().toString();
        RestService.createService(ReportCardService.class,prefManager.getUserId(), prefManager.getApiKey())
                .saveotherdetails(saveotherdetails)
                .enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        if (response.isSuccessful()) {
                            // Only SessionID is forwarded to the report card list. The overlay is
                            // hidden after the new activity starts, and this activity is not
                            // finished.
                            Intent intent = getIntent();
                            Toast.makeText(RCFillOtherDetailsActivity.this.getApplicationContext(), "Details successfully added !", Toast.LENGTH_LONG).show();
                            Intent i = new Intent(getApplicationContext(), ReportCardByStudentActivity.class);
                            i.putExtra("SessionID",intent.getStringExtra("SessionID"));
                            startActivity(i);
                            progressOverlay.setVisibility(View.GONE);
                        } else

                        {
                            Toast.makeText(RCFillOtherDetailsActivity.this.getApplicationContext(), "Failed to Retrieve Data", Toast.LENGTH_LONG).show();
                            Log.v(LOG_TAG, "Response Unsuccessful");

                            progressOverlay.setVisibility(View.GONE);

                        }
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        progressOverlay.setVisibility(View.GONE);

                        //Retrofit Failure!
                        Toast.makeText(RCFillOtherDetailsActivity.this.getApplicationContext(), "Network Error!", Toast.LENGTH_LONG).show();
                        Log.e(LOG_TAG, "Retrofit Failure");
                    }
                });
    }


    /**
     * Loads saved other details for the RCCode extra into the form fields and into the
     * RC_otherdetails_code text view, which saveotherdetails later sends back.
     */
    public void getotherdetails(){
        progressOverlay.setVisibility(View.VISIBLE);
        intent = getIntent();
        RestService.createService(ReportCardService.class,prefManager.getUserId(), prefManager.getApiKey())
                .getotherdetails(intent.getStringExtra("RCCode"))
                .enqueue(new Callback<utblStudentRCOtherDetail>() {
                    @Override
                    public void onResponse(final Call<utblStudentRCOtherDetail> call, final Response<utblStudentRCOtherDetail> response) {
                        // Set before the success check, and also in onFailure. Any answer to this
                        // request, good or bad, lets getstudentinfo hide the overlay.
                        otherDetailsLoaded = true;
                        if (response.isSuccessful()) {
                            // A successful response with no body leaves every field as the layout
                            // set it, so the user fills the form from scratch.
                            if(response.body()!=null){
                                // StdAttendance and WorkingDays are numeric, so they go through
                                // String.valueOf. The other fields are set as strings directly.
                                totalattendance.setText(String.valueOf(response.body().StdAttendance));
                                workingdays.setText(String.valueOf(response.body().WorkingDays));
                                studentheight.setText(response.body().Height);
                                studentweight.setText(response.body().Weight);
                                vision_l.setText(response.body().LVision);
                                vision_r.setText(response.body().RVision);
                                dental_hygiene.setText(response.body().DentalHygiene);
                                remarks.setText(response.body().Remarks);
                                otherdetailscode.setText(response.body().RCOtherCode);
                            }

                            // Hidden whether or not a body came back, because this callback ends
                            // the details load.
                            progressOverlay.setVisibility(View.GONE);

                        }
                        else {
                            Toast.makeText(RCFillOtherDetailsActivity.this.getApplicationContext(), "Failed to Retrieve Data", Toast.LENGTH_LONG).show();
                            Log.v(LOG_TAG, "Response Unsuccessful");
                            progressOverlay.setVisibility(View.GONE);

                        }

                    }

                    @Override
                    public void onFailure(Call<utblStudentRCOtherDetail> call, Throwable t) {
                        otherDetailsLoaded = true;
                        progressOverlay.setVisibility(View.GONE);
                        //Retrofit Failure!
                        Toast.makeText(RCFillOtherDetailsActivity.this.getApplicationContext(), "Network Error!", Toast.LENGTH_LONG).show();
                        Log.e(LOG_TAG, "Retrofit Failure");

                    }
                });

    }
    /**
     * Returns true only if both attendance fields are non-empty, both parse as int, both lie in 0
     * to 999, and attendance does not exceed working days. For example, attendance 180 with
     * working days 200 passes, while 200 with 180 fails the last check. The overlay is shown
     * first, and the caller hides it on a false result.
     */
    public  boolean checkdetails(){
        progressOverlay.setVisibility(View.VISIBLE);
        if(totalattendance.getText().toString().equals("") || workingdays.getText().toString().equals("")){
            Toast.makeText(getApplicationContext(), "PLEASE FILL ATTENDANCE DETAILS !", Toast.LENGTH_LONG).show();
            return false;
        }
        else{
            try {
                // Parsing is done only for its exception. Text such as "12.5", "abc" or a value
                // beyond the int range like "99999999999" fails here and shows the invalid-details
                // toast.
                Integer.parseInt(totalattendance.getText().toString());
            } catch (NumberFormatException e) {
                Toast.makeText(getApplicationContext(), "INVALID ATTENDANCE DETAILS !", Toast.LENGTH_LONG).show();
               return false;
            }
            try {
                Integer.parseInt(workingdays.getText().toString());
            } catch (NumberFormatException e) {
                Toast.makeText(getApplicationContext(), "INVALID ATTENDANCE DETAILS !", Toast.LENGTH_LONG).show();
                return false;
            }
            // Catches values that parse but are out of range. For example, "-5" or "1000" is
            // rejected, while "0" and "999" pass.
            if (Integer.valueOf(totalattendance.getText().toString())>= 1000 || Integer.valueOf(totalattendance.getText().toString())< 0){
                Toast.makeText(getApplicationContext(), "INVALID ATTENDANCE DETAILS !", Toast.LENGTH_LONG).show();
                return false;
            }
            if (Integer.valueOf(workingdays.getText().toString()) >= 1000 || Integer.valueOf(workingdays.getText().toString()) < 0){
                Toast.makeText(getApplicationContext(), "INVALID ATTENDANCE DETAILS !", Toast.LENGTH_LONG).show();
                return false;
            }
            // Equal values are allowed, so 180 days attended out of 180 working days passes.
            if(Integer.valueOf(workingdays.getText().toString()) < Integer.valueOf(totalattendance.getText().toString())){
                Toast.makeText(getApplicationContext(),"STUDENT ATTENDANCE CANNOT BE MORE THAN TOTAL WORKING DAYS",Toast.LENGTH_LONG).show();
                return false;
            }
            return true;
        }
    }
}
