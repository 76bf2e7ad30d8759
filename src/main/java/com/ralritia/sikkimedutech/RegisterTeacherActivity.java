/*
 * Lets a teacher register by picking a school and entering personal details, then moves on to
 * mobile OTP login. Configured schools are fetched at startup into two parallel lists: the school
 * models, and their names, which back the school autocomplete. Choosing a suggestion stores that
 * school's ID in SchoolID. The register button accepts only field text that still matches a loaded
 * school with that ID. Once the remaining fields pass their checks, a TeacherSelfRegisterModel is
 * posted. A response starting with success passes the user ID after the colon, together with the
 * mobile number, to MobileLoginActivity.
 */
package com.ralritia.sikkimedutech;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.ralritia.sikkimedutech.dataModels.LoginModels.MstSchoolDDModel;
import com.ralritia.sikkimedutech.dataModels.LoginModels.TeacherSelfRegisterModel;
import com.ralritia.sikkimedutech.dataServices.LoginService;
import com.ralritia.sikkimedutech.dataServices.RestService;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RegisterTeacherActivity extends AppCompatActivity {
    private static final String LOG_TAG = "Register Teacher";
    private static final String[] GENDERS = {
            "Male", "Female", "Others",
    };
    /**
     * Fixed employment types for spnType. Like GENDERS, they keep the spinner's selection
     * non-null.
     */
    private static final String[] EMP_TYPES = {
            "Permanent", "Ad-hoc", "Others",
    };

    EditText edtCode, edtName, edtDesignation, edtMobile;
    AutoCompleteTextView autoCompleteTextViewSchool;
    Spinner spnGender, spnType;
    Button btnRegister;
    TextView txtCancel;
    View progressOverlay;

    /**
     * Both lists are filled together in loadSchools, so index i of schoolNames is the name of
     * schoolDDModels entry i. They are only ever appended to.
     */
    ArrayList<MstSchoolDDModel> schoolDDModels = new ArrayList<>();
    ArrayList<String> schoolNames = new ArrayList<>();
    /**
     * 0 means no school has been chosen yet. It is set only by the autocomplete item click.
     */
    long SchoolID = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_register_teacher);

        edtCode = findViewById(R.id.edt_teacher_code);
        edtName = findViewById(R.id.edt_teacher_name);
        edtDesignation = findViewById(R.id.edt_teacher_designation);
        edtMobile = findViewById(R.id.edt_teacher_mobile);
        autoCompleteTextViewSchool = findViewById(R.id.autocomplete_school);
        spnGender = findViewById(R.id.spinner_teacher_gender);
        spnType = findViewById(R.id.spinner_teacher_type);
        btnRegister = findViewById(R.id.btn_register);
        txtCancel = findViewById(R.id.txt_cancel);
        progressOverlay = findViewById(R.id.progress_overlay);

        // The teacher code is prefilled from the intent and later sent as the field's current
        // text.
        edtCode.setText(getIntent().getStringExtra("UniqueCode"));

        ArrayAdapter<String> adapterGender = new ArrayAdapter<String>(getApplicationContext(), R.layout.simple_list_item_spinner, GENDERS);
        spnGender.setAdapter(adapterGender);

        ArrayAdapter<String> adapterType = new ArrayAdapter<String>(getApplicationContext(), R.layout.simple_list_item_spinner, EMP_TYPES);
        spnType.setAdapter(adapterType);

        txtCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });

        autoCompleteTextViewSchool.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Maps the picked suggestion back to an ID by matching its name. If two loaded
                // schools share a name, the first one loaded wins.
                String selectedSchool = adapterView.getItemAtPosition(i).toString();
                for (MstSchoolDDModel s : schoolDDModels) {
                    if (s.SchoolName.equals(selectedSchool)) {
                        SchoolID = s.SchoolID;
                        break;
                    }
                }
            }
        });

        btnRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                String schoolName = autoCompleteTextViewSchool.getText().toString().trim();
                if (schoolName.equals("")) {
                    Toast.makeText(getApplicationContext(), "Select School", Toast.LENGTH_LONG).show();
                    return;
                }
                // Catches typing after a pick, because choosing a school sets SchoolID but later
                // edits change only the text. Example: pick a school whose ID is 5, then change
                // the text to another name. No loaded school has ID 5 with that name, so the toast
                // appears.
                boolean schoolMatches = false;
                for (MstSchoolDDModel s : schoolDDModels) {
                    if (s.SchoolID == SchoolID && s.SchoolName.trim().equals(schoolName)) {
                        schoolMatches = true;
                        break;
                    }
                }
                // SchoolID == 0 also covers text that was typed without ever choosing a
                // suggestion.
                if (SchoolID == 0 || !schoolMatches) {
                    Toast.makeText(getApplicationContext(), "Select School", Toast.LENGTH_LONG).show();
                    return;
                }

                String name = edtName.getText().toString().trim();
                if (name.equals("")) {
                    Toast.makeText(getApplicationContext(), "Please enter Teacher Name", Toast.LENGTH_LONG).show();
                    return;
                }

                String des = edtDesignation.getText().toString().trim();
                if (des.equals("")) {
                    Toast.makeText(getApplicationContext(), "Please enter Teacher Designation", Toast.LENGTH_LONG).show();
                    return;
                }

                String mobile = edtMobile.getText().toString().trim();
                if (mobile.equals("")) {
                    Toast.makeText(getApplicationContext(), "Please enter valid mobile no.", Toast.LENGTH_LONG).show();
                    return;
                }
                if (!isValidMobile(mobile)) {
                    Toast.makeText(getApplicationContext(), "Please enter valid mobile no.", Toast.LENGTH_LONG).show();
                    return;
                }

                // Gender and type come from spinners with fixed lists, so getSelectedItem is
                // non-null here.
                TeacherSelfRegisterModel teacherSelfRegisterModel = new TeacherSelfRegisterModel(SchoolID, name, spnGender.getSelectedItem().toString(), edtCode.getText().toString(), des, mobile, spnType.getSelectedItem().toString());
                registerTeacher(teacherSelfRegisterModel);
            }
        });

        // Starts the asynchronous fetch after all listeners are set. Until it succeeds, the
        // autocomplete has no adapter and offers no suggestions.
        loadSchools();
    }

    private boolean isValidMobile(String val) {
        return Patterns.PHONE.matcher(val).matches();
    }

    private void loadSchools() {
        progressOverlay.setVisibility(View.VISIBLE);
        LoginService service = RestService.createService(LoginService.class);
        Call<List<MstSchoolDDModel>> call = service.getConfiguredSchools();
        call.enqueue(new Callback<List<MstSchoolDDModel>>() {
            @Override
            public void onResponse(Call<List<MstSchoolDDModel>> call, Response<List<MstSchoolDDModel>> response) {
                if (response.isSuccessful()) {
                    // Appends to the existing lists rather than replacing them, so names and
                    // models stay in the same order.
                    schoolDDModels.addAll(response.body());
                    for (MstSchoolDDModel s : response.body()) {
                        schoolNames.add(s.SchoolName);
                    }
                    setSchools();
                }
                progressOverlay.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<List<MstSchoolDDModel>> call, Throwable t) {
                // Unlike registerTeacher, a failure here shows no toast. The overlay is hidden and
                // the school field has no suggestions.
                progressOverlay.setVisibility(View.GONE);
                Log.e(LOG_TAG, "Retrofit Failure");
            }
        });
    }

    private void setSchools() {
        // The adapter wraps schoolNames, the same list that loadSchools fills, and uses the
        // activity as its context.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_dropdown_item_1line, schoolNames);
        autoCompleteTextViewSchool.setAdapter(adapter);
    }

    private void registerTeacher(TeacherSelfRegisterModel teacherSelfRegisterModel) {
        progressOverlay.setVisibility(View.VISIBLE);
        LoginService service = RestService.createService(LoginService.class);
        Call<String> call = service.registerTeacher(teacherSelfRegisterModel);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response.isSuccessful()) {
                    // Example: success:17 splits into [success, 17], and 17 becomes the UserID
                    // extra.
                    if (response.body().startsWith("success")) {
                        String[] res = response.body().split(":");
                        Toast.makeText(getApplicationContext(), "Registration Successful. Please Enter Received OTP To Login.", Toast.LENGTH_LONG).show();

                        Intent intent = new Intent(RegisterTeacherActivity.this, MobileLoginActivity.class);
                        intent.putExtra("UserID", res[1]);
                        intent.putExtra("MobileNo", teacherSelfRegisterModel.ContactNo);
                        startActivity(intent);
                        // Finishing drops the form from the back stack once the login screen has
                        // been started.
                        finish();
                    } else {
                        // Other successful bodies are shown as the server's message and logged at
                        // verbose level.
                        Toast.makeText(getApplicationContext(), response.body(), Toast.LENGTH_LONG).show();
                        Log.v(LOG_TAG, response.body());
                    }
                } else {
                    // A non-2xx status gets a fixed message, and the body is not read.
                    Toast.makeText(getApplicationContext(), "Error while teacher registration.", Toast.LENGTH_LONG).show();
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
