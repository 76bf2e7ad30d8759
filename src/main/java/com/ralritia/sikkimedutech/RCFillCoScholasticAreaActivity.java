/*
 * Loads one student's co-scholastic report card areas, lets the user enter a grade and remarks for
 * each row, and posts them to the server before moving on to the other-details screen. onCreate
 * starts two asynchronous Retrofit requests: one fills the student header, the other builds the
 * RecyclerView adapter. Both show and hide the same progressOverlay, so whichever finishes first
 * hides it while the other may still be running. Save runs checkgrades and then
 * savecoscholasticdetails, and both read values directly from the row views that are laid out.
 * Cancel, back and the home button each start RCFillScholasticAreaActivity with the incoming
 * extras and QueryType "Edit".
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

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralritia.sikkimedutech.dataModels.ReportCardModels.CoScholasticManage;
import com.ralritia.sikkimedutech.dataModels.ReportCardModels.CoScholasticManageModel;
import com.ralritia.sikkimedutech.dataModels.ReportCardModels.CoScholasticView;
import com.ralritia.sikkimedutech.dataModels.StudentModels.StudentView;
import com.ralritia.sikkimedutech.dataServices.ReportCardService;
import com.ralritia.sikkimedutech.dataServices.RestService;
import com.ralritia.sikkimedutech.dataServices.StudentService;
import com.ralritia.sikkimedutech.helpers.PermissionManager;
import com.ralritia.sikkimedutech.helpers.PrefManager;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RCFillCoScholasticAreaActivity extends AppCompatActivity {

    View progressOverlay;
    private static String LOG_TAG = "ReportCard";

    PermissionManager permissionManager;
    PrefManager prefManager;
    /**
     * Created only when the list response succeeds with at least one row; otherwise it stays null.
     */
    GetRC_CoScholastic_Areas_Adapter adapter;
    /**
     * Assigned only in the non-empty success branch of the list callback. Until then, and after an
     * empty list, it is null, so the null guards in the save and check loops make them run zero
     * times.
     */
    RecyclerView recyclerView;
    String totalUsersText;
    int totalUsers;
    TextView noComm,studentname,studentrollno,studentclass;
    Button save, cancel;
    long AcademicSession;

    String RCSCode;
    /**
     * Replaced with a new instance on every save, so no earlier rows carry over.
     */
    CoScholasticManageModel savecoscholasticmodel;

    /**
     * Every method reassigns this from getIntent() before reading extras, so the extras always
     * come from the intent that started the activity.
     */
    Intent intent = getIntent();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rc_fill_co_scholastic_area);

        permissionManager = new PermissionManager(RCFillCoScholasticAreaActivity.this);
        prefManager = new PrefManager(RCFillCoScholasticAreaActivity.this);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Co-Scholastic Details");
        progressOverlay = findViewById(R.id.progress_overlay);
        noComm = (TextView) findViewById(R.id.RCno_coscholastic_text);

        save=(Button)findViewById(R.id.RC_fill_coscholastic_save);
        cancel=(Button)findViewById(R.id.RC_fill_coscholastic_cancel);

        studentname=(TextView)findViewById(R.id.fill_coscholastic_name);
        studentclass=(TextView)findViewById(R.id.fill_coscholastic_class);
        studentrollno=(TextView)findViewById(R.id.fill_coscholastic_rollno);

        prefManager = new PrefManager(RCFillCoScholasticAreaActivity.this);

        // The two requests run concurrently and may complete in either order; neither depends on
        // the other's result.
        getstudentinfo();

        getcoscholasticsubjects();

        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // checkgrades shows the overlay first. On failure this branch hides it. On success
                // savecoscholasticdetails keeps it visible until its own callback hides it.
                if(checkgrades()){
                    savecoscholasticdetails();
                }else{
                    progressOverlay.setVisibility(View.GONE);
                }

            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the same four extras this screen received, with QueryType "Edit".
                // startActivity is called without finish(), so this activity stays on the back
                // stack.
                intent = getIntent();
                Intent intent1 = new Intent(getApplicationContext(), RCFillScholasticAreaActivity.class);
                intent1.putExtra("Term", intent.getStringExtra("Term"));
                intent1.putExtra("RCCode",intent.getStringExtra("RCCode"));
                intent1.putExtra("StudentCode", intent.getStringExtra("StudentCode"));
                intent1.putExtra("SessionID", intent.getStringExtra("SessionID"));
                intent1.putExtra("QueryType", "Edit");
                startActivity(intent1);
            }
        });

    }

    /**
     * super.onBackPressed() is not called, so back never closes this screen. It starts the
     * scholastic screen with the same extras as cancel.
     */
    @Override
    public void onBackPressed() {

        intent = getIntent();
        Intent intent1 = new Intent(getApplicationContext(), RCFillScholasticAreaActivity.class);
        intent1.putExtra("Term", intent.getStringExtra("Term"));
        intent1.putExtra("RCCode",intent.getStringExtra("RCCode"));
        intent1.putExtra("StudentCode", intent.getStringExtra("StudentCode"));
        intent1.putExtra("SessionID", intent.getStringExtra("SessionID"));
        intent1.putExtra("QueryType", "Edit");
        startActivity(intent1);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The up arrow builds the same intent as cancel and back. The method then still returns
        // the superclass result.
        if (id == android.R.id.home) {
            intent = getIntent();
            Intent intent1 = new Intent(getApplicationContext(), RCFillScholasticAreaActivity.class);
            intent1.putExtra("Term", intent.getStringExtra("Term"));
            intent1.putExtra("RCCode",intent.getStringExtra("RCCode"));
            intent1.putExtra("StudentCode", intent.getStringExtra("StudentCode"));
            intent1.putExtra("SessionID", intent.getStringExtra("SessionID"));
            intent1.putExtra("QueryType", "Edit");
            startActivity(intent1);
        }
        return super.onOptionsItemSelected(item);
    }

    public void getstudentinfo(){

        progressOverlay.setVisibility(View.VISIBLE);
        intent = getIntent();
        // The student is looked up by the StudentCode extra. The user id and API key from
        // preferences are passed to createService for this request.
        RestService.createService(StudentService.class, prefManager.getUserId(), prefManager.getApiKey()).getStudentInfo(intent.getStringExtra("StudentCode")).enqueue(new Callback<StudentView>() {
            @Override
            public void onResponse(Call<StudentView> call, Response<StudentView> response) {
                if (response.isSuccessful()) {
                    studentname.setText(response.body().StudentName);
                    // String.valueOf turns a null value into the text "null" and would show that
                    // in the view.
                    studentrollno.setText(String.valueOf(response.body().ClassRollNo));
                    studentclass.setText(String.valueOf(response.body().ClassName));
                    progressOverlay.setVisibility(View.GONE);
                } else {
                    Toast.makeText(getApplicationContext(), "Failed to Retrieve Data", Toast.LENGTH_LONG).show();
                    Log.v(LOG_TAG, "Response Unsuccessful");
                    progressOverlay.setVisibility(View.GONE);
                }
            }
            @Override
            public void onFailure(Call<StudentView> call, Throwable t) {
                progressOverlay.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), "Network Error!", Toast.LENGTH_LONG).show();
                Log.e(LOG_TAG, "Retrofit Failure");
            }
        });

    }

    public void getcoscholasticsubjects(){
        intent = getIntent();
        progressOverlay.setVisibility(View.VISIBLE);
        // The area list is requested by the school id from preferences and the RCCode extra.
        RestService.createService(ReportCardService.class, prefManager.getUserId(), prefManager.getApiKey()).getCoScholasticDetails( prefManager.getSchoolId(),intent.getStringExtra("RCCode")).enqueue(new Callback<List<CoScholasticView>>() {
            @Override
            public void onResponse(Call<List<CoScholasticView>> call, Response<List<CoScholasticView>> response) {
                if (response.isSuccessful()) {
                    if(response.body().size() != 0){
                        noComm.setVisibility(View.GONE);
                        totalUsers = response.body().size();
                        totalUsersText = String.valueOf(response.body().size());
                        recyclerView = (RecyclerView) findViewById(R.id.RCfill_coscholastic);
                        recyclerView.setVisibility(View.VISIBLE);

                        // The adapter receives the activity, the RecyclerView and the response
                        // list, and it supplies the row views that checkgrades and
                        // savecoscholasticdetails read.
                        adapter = new GetRC_CoScholastic_Areas_Adapter(RCFillCoScholasticAreaActivity.this, recyclerView, response.body(),getApplicationContext());
                        recyclerView.setLayoutManager(new LinearLayoutManager(getApplication()));
                        recyclerView.setAdapter(adapter);
                        recyclerView.setAdapter(adapter);
                    }else{
                        // With zero rows, recyclerView stays null. Save then passes checkgrades
                        // and posts an empty CoScholasticList.
                        noComm.setVisibility(View.VISIBLE);
                        Toast.makeText(getApplicationContext(), "No Records Found", Toast.LENGTH_LONG).show();
                    }
                    progressOverlay.setVisibility(View.GONE);

                } else {
                    Toast.makeText(getApplicationContext(), "Failed to Retrieve Data", Toast.LENGTH_LONG).show();
                    Log.v(LOG_TAG, "Response Unsuccessful");
                    progressOverlay.setVisibility(View.GONE);
                }
            }
            @Override
            public void onFailure(Call<List<CoScholasticView>> call, Throwable t) {
                progressOverlay.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), "Network Error!", Toast.LENGTH_LONG).show();
                Log.e(LOG_TAG, "Retrofit Failure");
            }
        });

    }



    public void savecoscholasticdetails(){

        progressOverlay.setVisibility(View.VISIBLE);
        CoScholasticManage coScholasticManage;
        intent = getIntent();

        // The model is keyed by the RCCode extra, and UpdatedBy is the user name stored in
        // preferences.
        savecoscholasticmodel = new CoScholasticManageModel();

        savecoscholasticmodel.ReportCardInfoCode =intent.getStringExtra("RCCode");
        savecoscholasticmodel.UpdatedBy=prefManager.getUserName();

        coScholasticManage = new CoScholasticManage();
        List<CoScholasticManage> coScholastic_Manage_List = new ArrayList<>();


        // Values come from the row views, not the adapter's data. getChildCount counts only rows
        // laid out; the layout's scroll view lays out every row, so all of them are sent.
        for (int i = 0; recyclerView != null && i < recyclerView.getChildCount(); i++) {

            TextView rc_co_scholastic_code1 = (TextView) recyclerView.getChildAt(i).findViewById(R.id.RC_fill_co_scholastic_code);
            TextView rc_fill_co_scholastic_id = (TextView) recyclerView.getChildAt(i).findViewById(R.id.RC_fill_co_scholastic_id);
            EditText rc_fill_co_scholastic_Grade = (EditText) recyclerView.getChildAt(i).findViewById(R.id.RC_fill_co_scholastic_Grade);
            EditText rc_fill_co_scholastic_Remarks = (EditText) recyclerView.getChildAt(i).findViewById(R.id.RC_fill_co_scholastic_Remarks);

            coScholasticManage= new CoScholasticManage();

            // The hidden id text must parse as a decimal long. Long.valueOf throws
            // NumberFormatException otherwise, which would abort the save before the request is
            // sent.
            coScholasticManage.CoScholasticID=Long.valueOf(rc_fill_co_scholastic_id.getText().toString());

            // Each empty field is stored as null rather than an empty string. For example, a code
            // of "" becomes null, while a grade of "B" is kept as "B".
            if(rc_co_scholastic_code1.getText().toString().equals("")){
                coScholasticManage.RCCoScholasticCode=null;
            }else{
                coScholasticManage.RCCoScholasticCode=rc_co_scholastic_code1.getText().toString();}

            if(rc_fill_co_scholastic_Grade.getText().toString().equals("")){
                coScholasticManage.Grade=null;
            }else{
                coScholasticManage.Grade=rc_fill_co_scholastic_Grade.getText().toString();}

            if(rc_fill_co_scholastic_Remarks.getText().toString().equals("")){
                coScholasticManage.Remarks=null;
            }else{
                coScholasticManage.Remarks=rc_fill_co_scholastic_Remarks.getText().toString();}

            coScholastic_Manage_List.add(coScholasticManage);

        }

        savecoscholasticmodel.CoScholasticList=coScholastic_Manage_List;

        // Posts the whole model in one request, and the response body is read as a String.
        RestService.createService(ReportCardService.class, prefManager.getUserId(), prefManager.getApiKey()).savecoscholastic(savecoscholasticmodel).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response.isSuccessful()) {
                    String RC_Code =response.body();
                    intent = getIntent();
                    Toast.makeText(getApplicationContext(), "Co-Scholastic details successfully added !", Toast.LENGTH_LONG).show();
                    // On success it moves to the other-details screen with RCCode, SessionID,
                    // StudentCode and Term. Unlike the scholastic navigation, no QueryType extra
                    // is sent.
                    Intent intent1 = new Intent(getApplicationContext(), RCFillOtherDetailsActivity.class);
                    intent1.putExtra("RCCode",intent.getStringExtra("RCCode"));
                    intent1.putExtra("SessionID", intent.getStringExtra("SessionID"));
                    intent1.putExtra("StudentCode",intent.getStringExtra("StudentCode"));
                    intent1.putExtra("Term", intent.getStringExtra("Term"));
                    startActivity(intent1);
                    // The overlay is hidden only after the next activity has been started, and
                    // this activity is not finished.
                    progressOverlay.setVisibility(View.GONE);
                } else {
                    // A server error leaves the user on this screen with the entered values still
                    // in the rows, so they can press save again.
                    Toast.makeText(getApplicationContext(), "Failed to Retrieve Data", Toast.LENGTH_LONG).show();
                    Log.v(LOG_TAG, "Response Unsuccessful");
                    progressOverlay.setVisibility(View.GONE);
                }
            }
            @Override
            public void onFailure(Call<String> call, Throwable t) {
                progressOverlay.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), "Network Error!", Toast.LENGTH_LONG).show();
                Log.e(LOG_TAG, "Retrofit Failure");

            }
        });

    }

    /**
     * Checks each laid-out row in order and stops at the first failure, showing a toast and
     * returning false. It leaves the overlay visible for the caller to hide. Remarks are not
     * checked and may be empty.
     */
    public boolean checkgrades(){
        progressOverlay.setVisibility(View.VISIBLE);

        for (int i = 0; recyclerView != null && i < recyclerView.getChildCount(); i++) {
            EditText rc_fill_co_scholastic_Grade = (EditText) recyclerView.getChildAt(i).findViewById(R.id.RC_fill_co_scholastic_Grade);
            EditText rc_fill_co_scholastic_Remarks = (EditText) recyclerView.getChildAt(i).findViewById(R.id.RC_fill_co_scholastic_Remarks);
            TextView rc_fill_co_scholastic_id = (TextView) recyclerView.getChildAt(i).findViewById(R.id.RC_fill_co_scholastic_id);
            // A row whose id view reads "notselected" skips grade validation entirely.
            if (rc_fill_co_scholastic_id.getText().equals("notselected")){
                continue;
            }else if( rc_fill_co_scholastic_Grade.getText().toString().equals("")){
                Toast.makeText(getApplicationContext(), "GRADE cannot be left blank !", Toast.LENGTH_LONG).show();
                return false;
            }else if(rc_fill_co_scholastic_Grade.getText().toString().equals("A") || rc_fill_co_scholastic_Grade.getText().toString().equals("B") || rc_fill_co_scholastic_Grade.getText().toString().equals("C") || rc_fill_co_scholastic_Grade.getText().toString().equals("D") || rc_fill_co_scholastic_Grade.getText().toString().equals("E")){
                continue;
            }else{
                Toast.makeText(getApplicationContext(), "ALLOWED CHARACTERS FOR GRADE - A,B,C,D,E", Toast.LENGTH_LONG).show();
                return false;
            }
        }
        // Reached when every row passed or was skipped, or when no rows are laid out or
        // recyclerView is null.
        return true;
    }

}
