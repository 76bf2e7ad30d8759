/*
 * Screen that shows a student's details and activates that student's account against the server.
 * The student arrives as a serialized StudentView in the launching intent. onCreate fills the
 * labels from it and prefills the guardian's mobile number. The button checks the stored code and
 * the mobile number before calling activateStudent. activateStudent posts them through Retrofit
 * and, depending on the string the server returns, moves to MobileLoginActivity or shows the
 * returned text. A progress overlay covers the screen while the request is in flight.
 */
package com.ralritia.sikkimedutech;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.ralritia.sikkimedutech.dataModels.LoginModels.ActivateStudentModel;
import com.ralritia.sikkimedutech.dataModels.StudentModels.StudentView;
import com.ralritia.sikkimedutech.dataServices.LoginService;
import com.ralritia.sikkimedutech.dataServices.RestService;
import com.ralritia.sikkimedutech.helpers.DateTimeHelper;
import com.ralritia.sikkimedutech.helpers.ImageConversion;
import com.ralritia.sikkimedutech.widgets.RoundedImageView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivateStudentActivity extends AppCompatActivity {
    private static final String LOG_TAG = "Activate Student";

    TextView txtName;
    TextView txtFather;
    TextView txtClass;
    TextView txtSchool;
    TextView txtDOB;
    TextView txtGender;

    /**
     * Starts empty. onCreate replaces it with the intent's student code, and the click handler
     * refuses to activate while it is still empty.
     */
    String StudentCode = "";

    EditText edtMobile;
    Button btnActivate;
    RoundedImageView imageView;

    /**
     * Made visible in activateStudent just before the request and hidden again in both Retrofit
     * callbacks.
     */
    View progressOverlay;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activate_student);

        txtName = (TextView) findViewById(R.id.txt_student_name);
        txtFather = (TextView) findViewById(R.id.txt_student_father);
        txtSchool = (TextView) findViewById(R.id.txt_student_school);
        txtClass = (TextView) findViewById(R.id.txt_class_name);
        txtGender = (TextView) findViewById(R.id.txt_student_gender);
        txtDOB = (TextView) findViewById(R.id.txt_student_dob);
        edtMobile = (EditText) findViewById(R.id.edit_student_mobile);
        btnActivate = (Button) findViewById(R.id.btn_activate_student);
        imageView = (RoundedImageView) findViewById(R.id.student_photo);

        progressOverlay = findViewById(R.id.progress_overlay);

        // The caller must put a StudentView under "StudentInfo". If it is absent, studentView is
        // null and the field reads below throw.
        StudentView studentView = (StudentView) getIntent().getSerializableExtra("StudentInfo");
        StudentCode = studentView.StudentCode;;
        txtName.setText(studentView.StudentName);
        txtFather.setText("Father : " + studentView.GuardianName);
        txtSchool.setText(studentView.SchoolName);
        txtClass.setText("Class : " + studentView.ClassName);
        txtGender.setText(studentView.StudentGender);
        txtDOB.setText("DOB : " + DateTimeHelper.getDateInDDMMMyyyy(studentView.StudentDOB));

        edtMobile.setText(studentView.GuardianMobNo);

        // A photo is decoded only when a non-empty string is present. Otherwise the view keeps
        // whatever image the layout gives it.
        if(studentView.StudentPhoto != null && !studentView.StudentPhoto.equals("")){
            Bitmap bitmap = ImageConversion.StringToBitMap(studentView.StudentPhoto);
            imageView.setImageBitmap(bitmap);
        }

        btnActivate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(StudentCode.equals("")){
                    Toast.makeText(getApplicationContext(),"Invalid operation",Toast.LENGTH_SHORT).show();
                }
                else{
                    // Trimming makes a spaces-only entry count as empty and strips padding before
                    // validation and sending.
                    String mobile = edtMobile.getText().toString().trim();
                    if(mobile.equals("")) {
                        Toast.makeText(getApplicationContext(), "Please enter valid mobile no.", Toast.LENGTH_LONG).show();
                    }
                    else if(!isValidMobile(mobile)) {
                        Toast.makeText(getApplicationContext(), "Please enter valid mobile no.", Toast.LENGTH_LONG).show();
                    }
                    else {
                        // The keyboard is dismissed before the request starts so the progress
                        // overlay and the later toast are not hidden behind it.
                        InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                        activateStudent(mobile);
                    }
                }
            }
        });


    }

    /**
     * matches() requires the whole string to fit Android's phone pattern. That pattern accepts
     * digits with optional +, parentheses, spaces, dots or dashes and no fixed length, so it
     * checks the shape of the number rather than a country format.
     */
    private boolean isValidMobile(String mobile){
        return Patterns.PHONE.matcher(mobile).matches();
    }

    private void activateStudent(String mobile){
        ActivateStudentModel activateStudentModel = new ActivateStudentModel(
                StudentCode,
                mobile);

        progressOverlay.setVisibility(View.VISIBLE);

        // enqueue runs the call asynchronously. On Android, Retrofit delivers the callbacks on the
        // main thread, which lets them touch views and start activities directly.
        LoginService service = RestService.createService(LoginService.class);
        Call<String> call = service.activatestudent(activateStudentModel);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if(response.isSuccessful()){
                    // The expected form is "success:<id>". For example, "success:42" splits into
                    // ["success", "42"], so "42" is passed on as UserID along with the entered
                    // mobile number.
                    if (response.body().startsWith("success")) {
                        String[] response_array = response.body().split(":");
                        Toast.makeText(getApplicationContext(), "Activation Successful. Please Enter Received OTP To Login.", Toast.LENGTH_LONG).show();
                        Intent i = new Intent(ActivateStudentActivity.this, MobileLoginActivity.class);
                        i.putExtra("UserID", response_array[1]);
                        i.putExtra("MobileNo", mobile);
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        // setFlags overwrites the CLEAR_TOP added just above. The intent therefore
                        // carries NEW_TASK and CLEAR_TASK, which empty the back stack so Back
                        // cannot return to this screen.
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(i);
                        finish();
                    }
                    else if(response.body().equals("activated")){

                        Toast.makeText(getApplicationContext(),"User already activated, please login using OTP.", Toast.LENGTH_LONG).show();
                        Intent i = new Intent(ActivateStudentActivity.this, MobileLoginActivity.class);
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(i);
                        finish();
                    }
                    else {
                        // Any other successful body is treated as a server message and shown
                        // verbatim.
                        Toast.makeText(getApplicationContext(), response.body(), Toast.LENGTH_LONG).show();
                        Log.v(LOG_TAG, response.body());
                    }

                }
                else{
                    // This branch handles a non-2xx HTTP status, as distinct from a network
                    // failure, which goes to onFailure.
                    Toast.makeText(getApplicationContext(),"Error while activating Student !!", Toast.LENGTH_LONG).show();
                    Log.v(LOG_TAG, "Response Unsuccessful");
                }
                // Reached after every response branch, including those that already called
                // finish(), so the overlay never stays visible.
                progressOverlay.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // onFailure covers requests that never produced a response, such as connectivity
                // errors or an unreadable body.
                Toast.makeText(getApplicationContext(),"Network Error: Please try again later.", Toast.LENGTH_LONG).show();
                progressOverlay.setVisibility(View.GONE);
                Log.e(LOG_TAG, "Retrofit Failure");

            }
        });

    }
}
