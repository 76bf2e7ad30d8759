/*
 * Looks up a teacher by GPF/CPF/identification code and lets them activate their account with a
 * mobile number. Search trims the entered code, keeps it in gpfno and calls getTeacher, which
 * fills the detail views and sets teacherCode when a teacher comes back, or shows the no-teacher
 * panel. Activate needs a teacherCode from an earlier lookup and a mobile that matches the phone
 * pattern; activateTeacher then posts both and acts on the plain-text reply. A "success:" or
 * "activated" reply clears the task and opens MobileLoginActivity. Register passes the last
 * searched code to RegisterTeacherActivity.
 */
package com.ralritia.sikkimedutech;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.ralritia.sikkimedutech.dataModels.LoginModels.ActivateTeacherModel;
import com.ralritia.sikkimedutech.dataModels.LoginModels.TeacherView;
import com.ralritia.sikkimedutech.dataServices.LoginService;
import com.ralritia.sikkimedutech.dataServices.RestService;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FindTeacherActivity extends AppCompatActivity {
    private static final String LOG_TAG = "Find Teacher";

    View progressOverlay;
    EditText edtGPF, edtMobile;
    TextView txtName, txtSchool, txtDesignation, txtGender,
            txtType, txtEmail, txtCode;
    Button btnSearch, btnActivate, btnRegister;
    LinearLayout layoutNoTeacher, layoutTeacher;

    /**
     * gpfno changes on every non-empty search, found or not; teacherCode stays empty until a
     * lookup returns a teacher, and the activate button refuses to run while it is empty.
     */
    private String gpfno = "", teacherCode = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_teacher);

        edtGPF = findViewById(R.id.edit_gpf);
        btnSearch = findViewById(R.id.btn_find_teacher);
        progressOverlay = findViewById(R.id.progress_overlay);
        layoutNoTeacher = findViewById(R.id.layout_no_teacher);
        layoutTeacher = findViewById(R.id.layout_teacher);

        txtName = findViewById(R.id.txt_teacher_name);
        txtSchool = findViewById(R.id.txt_teacher_school);
        txtDesignation = findViewById(R.id.txt_teacher_designation);
        txtGender = findViewById(R.id.txt_teacher_gender);
        txtType = findViewById(R.id.txt_teacher_type);
        txtEmail = findViewById(R.id.txt_teacher_email);
        txtCode = findViewById(R.id.txt_teacher_code);
        edtMobile = findViewById(R.id.edit_teacher_mobile);
        btnActivate = findViewById(R.id.btn_activate_teacher);
        btnRegister = findViewById(R.id.btn_register_teacher);

        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both panels are hidden first so only the outcome of this search is shown.
                layoutNoTeacher.setVisibility(View.GONE);
                layoutTeacher.setVisibility(View.GONE);

                gpfno = edtGPF.getText().toString().trim();
                if (gpfno.equals("")) {
                    Toast.makeText(FindTeacherActivity.this.getApplicationContext(),
                            "Please enter GPF/CPF/Identification Code", Toast.LENGTH_LONG).show();
                } else {
                    getTeacher(gpfno);
                }
            }
        });

        btnActivate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (teacherCode.equals("")) {
                    Toast.makeText(FindTeacherActivity.this.getApplicationContext(),
                            "Invalid operation", Toast.LENGTH_SHORT).show();
                } else {
                    String mobile = edtMobile.getText().toString().trim();
                    // An empty mobile and one failing the pattern give the same message; the empty
                    // case is caught before the pattern check runs.
                    if (mobile.equals("")) {
                        Toast.makeText(FindTeacherActivity.this.getApplicationContext(),
                                "Please enter valid mobile no.", Toast.LENGTH_LONG).show();
                    } else if (!isValidMobile(mobile)) {
                        Toast.makeText(FindTeacherActivity.this.getApplicationContext(),
                                "Please enter valid mobile no.", Toast.LENGTH_LONG).show();
                    } else {
                        activateTeacher(mobile);
                    }
                }
            }
        });

        btnRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(FindTeacherActivity.this, RegisterTeacherActivity.class);
                // Sends the last searched code, which is an empty string if no search has been
                // made.
                intent.putExtra("UniqueCode", gpfno);
                startActivity(intent);
            }
        });
    }

    private boolean isValidMobile(String phone) {
        // Matches the whole string against the platform's general phone-number pattern, not
        // against a length for any one country.
        return android.util.Patterns.PHONE.matcher(phone).matches();
    }

    private void getTeacher(final String gpfno) {
        progressOverlay.setVisibility(View.VISIBLE);

        Call<TeacherView> retrofitCall = RestService.createService(LoginService.class).getTeacherInfo(gpfno);
        retrofitCall.enqueue(new Callback<TeacherView>() {
            @Override
            public void onResponse(Call<TeacherView> call, Response<TeacherView> response) {
                if (response.isSuccessful()) {
                    // A successful reply with no body counts as "no teacher found".
                    if (response.body() != null) {
                        // Kept for activation; the displayed unique code is a separate field.
                        teacherCode = response.body().TeacherCode;
                        txtName.setText(response.body().TeacherName);
                        txtSchool.setText(response.body().SchoolName);
                        txtDesignation.setText(response.body().Designation);
                        txtCode.setText(response.body().TeacherUniqueCode);
                        txtEmail.setText(response.body().Email);
                        txtGender.setText(response.body().Gender);
                        txtType.setText(response.body().TypeOfEmployment);
                        // The stored contact number is prefilled and can be edited before
                        // activating.
                        edtMobile.setText(response.body().ContactNo);

                        layoutTeacher.setVisibility(View.VISIBLE);
                    } else {
                        layoutNoTeacher.setVisibility(View.VISIBLE);
                    }
                } else {
                    Toast.makeText(FindTeacherActivity.this.getApplicationContext(),
                            "Error Retrieving Teacher Details", Toast.LENGTH_LONG).show();
                    Log.v(LOG_TAG, "Response Unsuccessful");
                }
                progressOverlay.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<TeacherView> call, Throwable t) {
                Toast.makeText(FindTeacherActivity.this.getApplicationContext(),
                        "Network Error: Please try again later.", Toast.LENGTH_LONG).show();
                progressOverlay.setVisibility(View.GONE);
                Log.e(LOG_TAG, "Retrofit Failure");
            }
        });
    }

    private void activateTeacher(final String mobile) {
        // Pairs the code of the teacher found earlier with the trimmed mobile the user confirmed.
        ActivateTeacherModel activateTeacherModel = new ActivateTeacherModel(teacherCode, mobile);

        progressOverlay.setVisibility(View.VISIBLE);
        Call<String> retrofitCall = RestService.createService(LoginService.class).activateTeacher(activateTeacherModel);
        retrofitCall.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response.isSuccessful()) {


                    // A reply starting with "success" is split on ":" and its second piece is
                    // passed on as UserID; a reply of the form success:X gives X.
                    if (response.body().startsWith("success")) {
                        String[] message = response.body().split(":");
                        Toast.makeText(FindTeacherActivity.this.getApplicationContext(), "Activation Successful. Please Enter Received OTP To Login.",
                                Toast.LENGTH_LONG).show();
                        Intent intent = new Intent(FindTeacherActivity.this, MobileLoginActivity.class);
                        intent.putExtra("UserID", message[1]);
                        intent.putExtra("MobileNo", mobile);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        // setFlags overwrites the CLEAR_TOP added just above, so the launch uses
                        // NEW_TASK with CLEAR_TASK, which empties the back stack; finish() then
                        // closes this screen too.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        finish();
                    } else if (response.body().equals("activated")) {
                        Toast.makeText(FindTeacherActivity.this.getApplicationContext(), "User already activated, please login using OTP.", Toast.LENGTH_LONG).show();
                        Intent intent = new Intent(FindTeacherActivity.this, MobileLoginActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        finish();
                    } else {
                        // Any other reply is shown verbatim as a toast and logged.
                        Toast.makeText(FindTeacherActivity.this.getApplicationContext(), response.body(), Toast.LENGTH_LONG).show();
                        Log.v(LOG_TAG, response.body());
                    }

                } else {
                    Toast.makeText(FindTeacherActivity.this.getApplicationContext(), "Error while activating Teacher !!",
                            Toast.LENGTH_LONG).show();
                    Log.v(LOG_TAG, "Response Unsuccessful");
                }
                // The overlay is hidden after every response, whether activation worked or not.
                progressOverlay.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Toast.makeText(FindTeacherActivity.this.getApplicationContext(),
                        "Network Error: Please try again later.", Toast.LENGTH_LONG).show();
                progressOverlay.setVisibility(View.GONE);
                Log.e(LOG_TAG, "Retrofit Failure");
            }
        });
    }
}
