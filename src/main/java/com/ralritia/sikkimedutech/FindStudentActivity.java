/*
 * Lets a user find students by school, class and date of birth. onCreate wires the views and
 * starts loadSchools, whose result fills the school autocomplete. Picking a school resolves
 * SchoolID by name and calls setClasses, which reloads the class spinner behind a "Select Class"
 * entry at position 0. The date text opens a picker capped at today and shows the chosen date as
 * text. Search checks school, class and date in that order, then getStudents either opens
 * FoundStudentsActivity with the results or shows the no-student panel. Register hands the current
 * choices to RegisterStudentActivity.
 */
package com.ralritia.sikkimedutech;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.ralritia.sikkimedutech.dataModels.LoginModels.ClassDropDown;
import com.ralritia.sikkimedutech.dataModels.LoginModels.MstSchoolDDModel;
import com.ralritia.sikkimedutech.dataModels.StudentModels.StudentView;
import com.ralritia.sikkimedutech.dataServices.LoginService;
import com.ralritia.sikkimedutech.dataServices.RestService;
import com.ralritia.sikkimedutech.helpers.DateTimeHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FindStudentActivity extends AppCompatActivity {
    private static final String LOG_TAG = "Find Student";
    View progressOverlay;
    AutoCompleteTextView autoCompleteTextViewSchool;
    TextView txtDOB, txtCancel;
    Spinner spnClass;
    Button btnSearch, btnRegister;
    LinearLayout layoutNoStudent;
    /**
     * Filled together from one response, so schoolNames holds the names of schoolDDModels in the
     * same order; the autocomplete shows the names and the IDs are found again by matching name.
     */
    ArrayList<MstSchoolDDModel> schoolDDModels = new ArrayList<>();
    ArrayList<String> schoolNames = new ArrayList<>();
    /**
     * Its order matches the spinner's positions, so a spinner position indexes this list directly;
     * position 0 is the placeholder with ID 0.
     */
    ArrayList<ClassDropDown> arrClass = new ArrayList<>();
    /**
     * 0 means nothing chosen; the search checks rely on this to reject missing choices.
     */
    long SchoolID = 0, ClassID = 0;
    Calendar mCalendar;

    /**
     * Set only when a search passes validation, so the register button sends an empty string if no
     * valid search has run yet.
     */
    String dob = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_student);

        autoCompleteTextViewSchool = findViewById(R.id.autocomplete_school);
        spnClass = findViewById(R.id.spinner_class);
        txtDOB = findViewById(R.id.txt_student_dob);
        btnSearch = findViewById(R.id.btn_find_student);
        btnRegister = findViewById(R.id.btn_register_student);
        progressOverlay = findViewById(R.id.progress_overlay);
        layoutNoStudent = findViewById(R.id.layout_no_student);

        // Shared by the date click handler, setDate and updateDate; it holds the date last picked
        // or parsed.
        mCalendar = Calendar.getInstance();

        autoCompleteTextViewSchool.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The first model whose name equals the picked text wins, so duplicate school
                // names resolve to the first one; if none matches, SchoolID keeps its previous
                // value, and setClasses runs either way.
                String schoolName = parent.getItemAtPosition(position).toString();
                for (MstSchoolDDModel schoolDDModel : schoolDDModels) {
                    if (schoolDDModel.SchoolName.equals(schoolName)) {
                        SchoolID = schoolDDModel.SchoolID;
                        break;
                    }
                }
                setClasses();
            }
        });

        spnClass.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                // Works because the class adapter is built from arrClass in the same order;
                // choosing the placeholder at position 0 sets ClassID back to 0.
                ClassID = arrClass.get(position).SchClassID;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        txtDOB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Unless the text still reads "Select Date", the shown date is parsed back through
                // DateTimeHelper so the dialog reopens on the date already chosen instead of
                // today.
                if (!txtDOB.getText().toString().equals("Select Date")) {
                    Date date = DateTimeHelper.getDateFromStr(txtDOB.getText().toString());
                    mCalendar.setTime(date);
                }

                DatePickerDialog dialog = new DatePickerDialog(FindStudentActivity.this, setDate,
                        mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH),
                        mCalendar.get(Calendar.DAY_OF_MONTH));
                // Capping the picker at the current time keeps future birth dates out.
                dialog.getDatePicker().setMaxDate(System.currentTimeMillis());
                dialog.show();
            }
        });

        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hides the result of the previous search before the new checks run.
                layoutNoStudent.setVisibility(View.GONE);

                boolean validate = false;
                boolean schoolMatches = false;
                for (MstSchoolDDModel s : schoolDDModels) {
                    // Example: after picking school "A" with ID 5, the user edits the text to "B";
                    // no model has both ID 5 and name "B", so schoolMatches stays false.
                    if (s.SchoolID == SchoolID && s.SchoolName.trim().equals(autoCompleteTextViewSchool.getText().toString().trim())) {
                        schoolMatches = true;
                        break;
                    }
                }

                // Empty text is checked separately. Typed text that matches no suggestion leaves
                // SchoolID unset or stale, so the picked school must still carry the typed name.
                // Each check shows one message and stops.
                if (autoCompleteTextViewSchool.getText().toString().trim().equals("")) {
                    Toast.makeText(FindStudentActivity.this.getApplicationContext(), "Select School", Toast.LENGTH_LONG).show();
                } else if (SchoolID == 0 || !schoolMatches) {
                    Toast.makeText(FindStudentActivity.this.getApplicationContext(), "Select School", Toast.LENGTH_LONG).show();
                } else if (ClassID == 0) {
                    Toast.makeText(FindStudentActivity.this.getApplicationContext(), "Select Class", Toast.LENGTH_LONG).show();
                } else if (txtDOB.getText().toString().equals("Select Date")) {
                    Toast.makeText(FindStudentActivity.this.getApplicationContext(), "Select Student Date Of Birth", Toast.LENGTH_LONG).show();
                } else {
                    validate = true;
                }

                if (validate) {
                    // Stored before the request so the register button can pass along the date
                    // that was searched.
                    dob = txtDOB.getText().toString();
                    getStudents(dob);
                }
            }
        });

        btnRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends whatever is currently selected, even if no search has run; the class name
                // is the spinner's displayed entry.
                Intent intent = new Intent(FindStudentActivity.this, RegisterStudentActivity.class);
                intent.putExtra("SchoolID", SchoolID);
                intent.putExtra("ClassID", ClassID);
                intent.putExtra("DOB", dob);
                intent.putExtra("SchoolName", autoCompleteTextViewSchool.getText().toString());
                intent.putExtra("ClassName", spnClass.getSelectedItem().toString());
                startActivity(intent);
            }
        });

        loadSchools();
    }

    private void loadSchools() {
        progressOverlay.setVisibility(View.VISIBLE);

        // Runs once from onCreate; results are appended to both lists rather than replacing them.
        Call<List<MstSchoolDDModel>> retrofitCall = RestService.createService(LoginService.class).getConfiguredSchools();
        retrofitCall.enqueue(new Callback<List<MstSchoolDDModel>>() {
            @Override
            public void onResponse(Call<List<MstSchoolDDModel>> call, Response<List<MstSchoolDDModel>> response) {
                if (response.isSuccessful()) {
                    // On an unsuccessful response no schools are added and the autocomplete gets
                    // no adapter, but the overlay is still hidden below.
                    schoolDDModels.addAll(response.body());
                    for (MstSchoolDDModel schoolDDModel : response.body()) {
                        schoolNames.add(schoolDDModel.SchoolName);
                    }
                    setSchools();
                }
                progressOverlay.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<List<MstSchoolDDModel>> call, Throwable t) {
                progressOverlay.setVisibility(View.GONE);
                Log.e(LOG_TAG, "Retrofit Failure");
            }
        });

    }

    private void setSchools() {
        ArrayAdapter<String> adapter = new ArrayAdapter<String>
                (this, android.R.layout.simple_dropdown_item_1line, schoolNames);
        autoCompleteTextViewSchool.setAdapter(adapter);
    }

    private void setClasses() {

        // Cleared before the request so a class from the previously picked school cannot pass the
        // search check while the new list loads.
        ClassID = 0;
        progressOverlay.setVisibility(View.VISIBLE);
        Call<List<ClassDropDown>> retrofitCall = RestService.createService(LoginService.class).getSchoolClasses(SchoolID);
        retrofitCall.enqueue(new Callback<List<ClassDropDown>>() {
            @Override
            public void onResponse(Call<List<ClassDropDown>> call, Response<List<ClassDropDown>> response) {
                if (response.isSuccessful()) {
                    // A fresh list replaces the old one. Example: a reply with 3 classes gives 4
                    // spinner entries, and position 2 maps to the second class from the server.
                    arrClass = new ArrayList<>();
                    arrClass.add(new ClassDropDown(0, "Select Class"));
                    if (response.body().size() != 0) {
                        arrClass.addAll(response.body());
                    }
                    ArrayList<String> classes = new ArrayList<>();
                    for (ClassDropDown classDropDown : arrClass) {
                        classes.add(classDropDown.ClassName);
                    }
                    ArrayAdapter<String> classAdapter = new ArrayAdapter<String>
                            (FindStudentActivity.this.getApplicationContext(), android.R.layout.simple_list_item_1, classes);
                    // The new adapter is then attached, which makes the spinner show the new class
                    // names.
                    classAdapter.notifyDataSetChanged();
                    spnClass.setAdapter(classAdapter);
                }
                progressOverlay.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<List<ClassDropDown>> call, Throwable t) {
                progressOverlay.setVisibility(View.GONE);
                Toast.makeText(FindStudentActivity.this.getApplicationContext(), "Error Fetching Data", Toast.LENGTH_LONG).show();
                Log.e(LOG_TAG, "Retrofit Failure");
            }
        });
    }

    private void getStudents(final String dob) {
        progressOverlay.setVisibility(View.VISIBLE);

        Call<List<StudentView>> call = RestService.createService(LoginService.class)
                .findStudents(SchoolID, ClassID, dob);

        call.enqueue(new Callback<List<StudentView>>() {
            @Override
            public void onResponse(Call<List<StudentView>> call, Response<List<StudentView>> response) {
                if (response.isSuccessful()) {
                    // A non-empty list is copied into an ArrayList and passed as the "Students"
                    // extra along with the date and the displayed school and class names; an empty
                    // list shows the no-student panel, which the next search hides again.
                    if (response.body().size() > 0) {
                        ArrayList<StudentView> arrStudents = new ArrayList<>();
                        arrStudents.addAll(response.body());

                        Intent intent = new Intent(FindStudentActivity.this, FoundStudentsActivity.class);
                        intent.putExtra("Students", arrStudents);
                        intent.putExtra("DOB", dob);
                        intent.putExtra("SchoolName", autoCompleteTextViewSchool.getText().toString());
                        intent.putExtra("ClassName", spnClass.getSelectedItem().toString());
                        startActivity(intent);
                    } else {
                        layoutNoStudent.setVisibility(View.VISIBLE);
                    }
                } else {
                    Toast.makeText(FindStudentActivity.this.getApplicationContext(),
                            "Error Retrieving Student Details", Toast.LENGTH_LONG).show();
                    Log.v(LOG_TAG, "Response Unsuccessful");
                }
                progressOverlay.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<List<StudentView>> call, Throwable t) {
                Toast.makeText(FindStudentActivity.this.getApplicationContext(),
                        "Network Error: Please try again later.", Toast.LENGTH_LONG).show();
                progressOverlay.setVisibility(View.GONE);
                Log.e(LOG_TAG, "Retrofit Failure");
            }
        });
    }

    DatePickerDialog.OnDateSetListener setDate = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            // The picker's month is zero-based, like Calendar.MONTH, so it is stored unchanged.
            mCalendar.set(Calendar.YEAR, year);
            mCalendar.set(Calendar.MONTH, month);
            mCalendar.set(Calendar.DAY_OF_MONTH, day);
            updateDate(txtDOB);
        }
    };

    public void updateDate(TextView textView) {

        // With a US locale this renders, for example, 5 March 2010 as "05 Mar 2010"; this text is
        // what search sends as dob and what the click handler parses again.
        String myFormat = "dd MMM yyyy";

        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);

        textView.setText(sdf.format(mCalendar.getTime()));
    }
}
