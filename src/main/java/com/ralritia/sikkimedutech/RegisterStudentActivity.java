/*
 * Lets a student register for a school and class passed in by the launching intent, then sends the
 * student to mobile OTP login. The school ID, class ID, date of birth and the display names all
 * come from that intent. The social category list is fetched from the server at startup and fills
 * the category spinner. Pressing register checks the inputs in a fixed order and stops at the
 * first failure with a toast, then posts a StudentSelfRegisterModel. A response body that starts
 * with success carries the new user ID after a colon, and that ID is forwarded with the mobile
 * number to MobileLoginActivity.
 */
package com.ralritia.sikkimedutech;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.ralritia.sikkimedutech.dataModels.LoginModels.StudentSelfRegisterModel;
import com.ralritia.sikkimedutech.dataServices.LoginService;
import com.ralritia.sikkimedutech.dataServices.RestService;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RegisterStudentActivity extends AppCompatActivity {
    private static final String LOG_TAG = "Register Student";
    /**
     * Fixed gender choices. Because the spinner always has entries, its selected item is not null
     * when the request is built.
     */
    private static final String[] GENDERS = {
            "Male", "Female", "Others",
    };

    EditText edtSchool, edtClass, edtDOB, edtName, edtFather, edtMobile;
    Spinner spnGender, spnCategory;
    Button btnRegister;
    View progressOverlay;
    TextView txtCancel;

    /**
     * Boxed Longs read from the intent with a default of 0, which the register checks treat as
     * missing.
     */
    Long SchoolID, ClassID;
    String Dob = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_student);

        edtSchool = findViewById(R.id.edt_school);
        edtClass = findViewById(R.id.edt_class);
        edtDOB = findViewById(R.id.edt_dob);
        edtName = findViewById(R.id.edt_student_name);
        edtFather = findViewById(R.id.edt_father_name);
        edtMobile = findViewById(R.id.edt_student_mobile);
        spnGender = findViewById(R.id.spinner_student_gender);
        spnCategory = findViewById(R.id.spinner_category);
        btnRegister = findViewById(R.id.btn_register);
        progressOverlay = findViewById(R.id.progress_overlay);
        txtCancel = findViewById(R.id.txt_cancel);

        // Only these intent values are sent. The school, class and date fields below only display
        // them, so edits to those fields never reach the request.
        SchoolID = getIntent().getLongExtra("SchoolID", 0);
        ClassID = getIntent().getLongExtra("ClassID", 0);
        Dob = getIntent().getStringExtra("DOB");

        ArrayAdapter<String> adapterGender = new ArrayAdapter<String>(getApplicationContext(), R.layout.simple_list_item_spinner, GENDERS);
        spnGender.setAdapter(adapterGender);

        edtSchool.setText(getIntent().getStringExtra("SchoolName"));
        edtClass.setText(getIntent().getStringExtra("ClassName"));
        edtDOB.setText(Dob);

        txtCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        btnRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The first three checks cover intent values that no field on this screen changes,
                // so they share one generic message instead of a field prompt.
                if (SchoolID == 0) {
                    Toast.makeText(getApplicationContext(), "Invalid Operation.", Toast.LENGTH_LONG).show();
                    return;
                }
                if (ClassID == 0) {
                    Toast.makeText(getApplicationContext(), "Invalid Operation.", Toast.LENGTH_LONG).show();
                    return;
                }
                if (Dob.equals("")) {
                    Toast.makeText(getApplicationContext(), "Invalid Operation.", Toast.LENGTH_LONG).show();
                    return;
                }

                String name = edtName.getText().toString().trim();
                if (name.equals("")) {
                    Toast.makeText(getApplicationContext(), "Please enter Student Name", Toast.LENGTH_LONG).show();
                    return;
                }

                String guardianName = edtFather.getText().toString().trim();
                if (guardianName.equals("")) {
                    Toast.makeText(getApplicationContext(), "Please enter Father Name", Toast.LENGTH_LONG).show();
                    return;
                }

                // The category spinner has no adapter until setCategories succeeds, so
                // getSelectedItem can return null. That case is treated as an empty category and
                // blocks registration.
                Object selectedCategory = spnCategory.getSelectedItem();
                String category = selectedCategory == null ? "" : selectedCategory.toString().trim();
                if (category.equals("")) {
                    Toast.makeText(getApplicationContext(), "Select Category", Toast.LENGTH_LONG).show();
                    return;
                }

                String mobile = edtMobile.getText().toString().trim();
                if (mobile.equals("")) {
                    Toast.makeText(getApplicationContext(), "Please enter valid mobile no.", Toast.LENGTH_LONG).show();
                    return;
                }
                // An empty string is caught above, and both failures show the same prompt;
                // isValidMobile decides what passes.
                if (!isValidMobile(mobile)) {
                    Toast.makeText(getApplicationContext(), "Please enter valid mobile no.", Toast.LENGTH_LONG).show();
                    return;
                }


                StudentSelfRegisterModel studentSelfRegisterModel = new StudentSelfRegisterModel(SchoolID, name, spnGender.getSelectedItem().toString(), category, Dob, mobile, ClassID, guardianName);
                registerStudent(studentSelfRegisterModel);
            }
        });

        // Runs after the listeners are set, so a register press before the categories arrive is
        // stopped by the null category check.
        setCategories();
    }

    /**
     * Uses Android's loose Patterns.PHONE expression with matches(), so the whole string must fit
     * the pattern. For example, "123" passes, while "12a" fails on the letter.
     */
    private boolean isValidMobile(String val) {
        return Patterns.PHONE.matcher(val).matches();
    }

    private void setCategories() {
        // The overlay stays up until the call returns, and both callbacks hide it. A non-success
        // HTTP status hides it too but leaves the spinner empty without any message.
        progressOverlay.setVisibility(View.VISIBLE);
        LoginService service = RestService.createService(LoginService.class);
        Call<List<String>> call = service.getSocialCategories();
        call.enqueue(new Callback<List<String>>() {
            @Override
            public void onResponse(Call<List<String>> call, Response<List<String>> response) {
                if (response.isSuccessful()) {
                    ArrayList<String> categories = new ArrayList<>();
                    categories.addAll(response.body());
                    ArrayAdapter<String> adapterCategory = new ArrayAdapter<String>(getApplicationContext(), R.layout.simple_list_item_spinner, categories);
                    spnCategory.setAdapter(adapterCategory);
                }
                progressOverlay.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<List<String>> call, Throwable t) {
                Toast.makeText(getApplicationContext(), "Network Error: Please try again later.", Toast.LENGTH_LONG).show();
                progressOverlay.setVisibility(View.GONE);
                Log.e(LOG_TAG, "Retrofit Failure");
            }
        });
    }

    private void registerStudent(StudentSelfRegisterModel studentSelfRegisterModel) {
        progressOverlay.setVisibility(View.VISIBLE);
        LoginService service = RestService.createService(LoginService.class);
        Call<String> call = service.registerStudent(studentSelfRegisterModel);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response.isSuccessful()) {
                    // Example: a body of success:42 splits into [success, 42], and 42 is passed on
                    // as the UserID extra.
                    if (response.body().startsWith("success")) {
                        String[] res = response.body().split(":");
                        Toast.makeText(getApplicationContext(), "Registration Successful. Please Enter Received OTP To Login.", Toast.LENGTH_LONG).show();

                        Intent intent = new Intent(RegisterStudentActivity.this, MobileLoginActivity.class);
                        intent.putExtra("UserID", res[1]);
                        intent.putExtra("MobileNo", studentSelfRegisterModel.ContactNo);
                        startActivity(intent);
                        // Finishing removes this form from the back stack, so pressing back on the
                        // login screen does not return to it.
                        finish();
                    } else {
                        // Any other successful body is shown to the user as the server's message
                        // and logged at verbose level.
                        Toast.makeText(getApplicationContext(), response.body(), Toast.LENGTH_LONG).show();
                        Log.v(LOG_TAG, response.body());
                    }
                } else {
                    // A non-2xx status gets a fixed message, and the body is not read.
                    Toast.makeText(getApplicationContext(), "Error while student registration.", Toast.LENGTH_LONG).show();
                }
                progressOverlay.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Toast.makeText(getApplicationContext(), "Network Error: Please try again later.", Toast.LENGTH_LONG).show();
                progressOverlay.setVisibility(View.GONE);
                Log.e(LOG_TAG, "Retrofit Failure");
            }
        });
    }
}
