/*
 * Collects one student's per-subject marks for the three term columns shown in a list and sends
 * them to the report card service. The QueryType extra chooses between a new entry ("Add") and an
 * edit of the record named by the RCCode extra. onCreate starts a chain of Retrofit calls, each
 * success callback starting the next: the co-scholastic check, the student header, and the current
 * academic session. Add mode then loads the class's compulsory subjects and the student's assigned
 * optionals; any other QueryType loads the stored compulsory and vernacular marks. The save path
 * reads the list's first row as the full marks for each column and each later row as one subject.
 * checkmarks must pass before savescholasticdetails or editscholasticdetails reads those rows, and
 * a successful save opens RCFillCoScholasticAreaActivity with the report card code.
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

import com.ralritia.sikkimedutech.dataModels.ReportCardModels.ClassSubjects;
import com.ralritia.sikkimedutech.dataModels.ReportCardModels.ClassSubjectsIfOptional;
import com.ralritia.sikkimedutech.dataModels.ReportCardModels.CoScholasticModel;
import com.ralritia.sikkimedutech.dataModels.ReportCardModels.ScholasticAddModel;
import com.ralritia.sikkimedutech.dataModels.ReportCardModels.ScholasticEditModel;
import com.ralritia.sikkimedutech.dataModels.ReportCardModels.ScholasticView;
import com.ralritia.sikkimedutech.dataModels.ReportCardModels.ScholasticViewIfOptional;
import com.ralritia.sikkimedutech.dataModels.ReportCardModels.StudentVernacular;
import com.ralritia.sikkimedutech.dataModels.ReportCardModels.SubjectMarks;
import com.ralritia.sikkimedutech.dataModels.ReportCardModels.SubjectMarksEdit;
import com.ralritia.sikkimedutech.dataModels.StudentModels.StudentView;
import com.ralritia.sikkimedutech.dataModels.StudentModels.utblSchoolAcademicSession;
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

/**
 * Retrofit delivers the enqueue callbacks on the main thread on Android, so they update views
 * directly and share these fields with the click handlers without locking.
 */
public class RCFillScholasticAreaActivity extends AppCompatActivity {
    /**
     * Filled from the school's current session in getacademic and sent only in the Add payload;
     * the other lookups parse the SessionID extra instead.
     */
    long AcademicSession;
    PermissionManager permissionManager;

    /**
     * Column headers that onCreate relabels when the Term extra is "Second".
     */
    TextView fa1, fa2, noComm;
    TextView sa1;

    String subjectCount;
    TextView studentname, studentrollno, studentclass;
    /**
     * Payload objects built anew on every save or edit click.
     */
    ScholasticAddModel savescholasticmodel;
    ScholasticEditModel editscholasticmodel;

    int totalUsers;
    RecyclerView recyclerView;

    /**
     * adapter backs Add mode over listofsubjects and adapteredit backs edit mode over
     * editsubjectlist; getacademic's QueryType branch decides which one is created.
     */
    GetRC_ClassSubjectsAdapter adapter;
    GetRC_ClassSubjectsEditAdapter adapteredit;
    /**
     * Compulsory subjects come first with ifoptional false, then the student's assigned optional
     * subjects are appended to the same list with ifoptional true.
     */
    List<ClassSubjectsIfOptional> listofsubjects = new ArrayList<>();
    /**
     * Edit-mode payload lists filled from the stored marks; editscholasticdetails overwrites their
     * mark fields in place by subject ID and sends these same objects, so each entry keeps its
     * RCScholasticCode.
     */
    List<SubjectMarksEdit> editversubmarks = new ArrayList<>();
    List<SubjectMarksEdit> editsubmarks = new ArrayList<>();
    /**
     * Rows for the edit adapter: stored compulsory marks first, then stored vernacular marks
     * appended after them.
     */
    List<ScholasticViewIfOptional> editsubjectlist = new ArrayList<>();
    /**
     * Made visible at the start of each request and hidden in its callbacks, or by the save click
     * when checkmarks fails.
     */
    View progressOverlay;
    PrefManager prefManager;
    String RCSCode;
    Button save, cancel;
    private static String LOG_TAG = "ReportCard";
    /**
     * checkifcoscholasticassigned reassigns this from getIntent() during onCreate, and later
     * methods reassign it again, before any callback or click handler reads it.
     */
    Intent intent = getIntent();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rc_fill_scholastic_area);
        permissionManager = new PermissionManager(this);
        prefManager = new PrefManager(RCFillScholasticAreaActivity.this);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Scholastic Details");
        progressOverlay = findViewById(R.id.progress_overlay);
        noComm = findViewById(R.id.RCno_subjects_text);
        save = findViewById(R.id.RC_fill_scholastic_save);
        cancel = findViewById(R.id.RC_fill_scholastic_cancel);
        studentname = findViewById(R.id.fill_scholastic_name);
        studentrollno = findViewById(R.id.fill_scholastic_rollno);
        studentclass = findViewById(R.id.fill_scholastic_class);
        fa1 = findViewById(R.id.RC_fill_scholastic_subjects_FA1marks);
        fa2 = findViewById(R.id.RC_fill_scholastic_subjects_FA2marks);
        sa1 = findViewById(R.id.RC_fill_scholastic_subjects_SA1marks);
        prefManager = new PrefManager(RCFillScholasticAreaActivity.this);
        // The Term extra must be present, because equals is called on it. For "Second" the headers
        // become FA 3, FA 4 and SA 2; any other value keeps the headers from the layout.
        if (getIntent().getStringExtra("Term").equals("Second")) {
            fa1.setText("FA 3");
            fa2.setText("FA 4");
            sa1.setText("SA 2");
        }
        // Starts the load chain; the header, session and subject rows are all filled from its
        // callbacks.
        checkifcoscholasticassigned();
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // "Add" creates new marks and any other QueryType edits the existing record.
                // checkmarks makes the overlay visible itself, so the overlay is hidden here when
                // validation fails and left up while a request is sent.
                if (intent.getStringExtra("QueryType").equals("Add")) {
                    if (checkmarks()) {
                        savescholasticdetails();
                    } else {
                        progressOverlay.setVisibility(View.GONE);
                    }
                } else {
                    if (checkmarks()) {
                        editscholasticdetails();
                    } else {
                        progressOverlay.setVisibility(View.GONE);
                    }
                }
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel, Back and Up all open ReportCardByStudentActivity with Term "notdefined"
                // and the SessionID extra this screen received.
                Intent cancel_intent = new Intent(getApplicationContext(), ReportCardByStudentActivity.class);
                Intent i = getIntent();
                cancel_intent.putExtra("Term", "notdefined");

                cancel_intent.putExtra("SessionID", i.getStringExtra("SessionID"));
                startActivity(cancel_intent);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so Back starts the report card list instead of the
        // default finish, and this activity stays in the back stack.
        Intent i = new Intent(getApplicationContext(), ReportCardByStudentActivity.class);
        Intent start = getIntent();
        i.putExtra("Term", "notdefined");
        i.putExtra("SessionID", start.getStringExtra("SessionID"));
        startActivity(i);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Respond to the action bar's Up/Home button
        switch (item.getItemId()) {
            // android.R.id.home is the Up arrow enabled in onCreate; after starting the list
            // screen the item still goes to super, and its result is returned.
            case android.R.id.home:
                Intent i = getIntent();
                Intent start = new Intent(getApplicationContext(), ReportCardByStudentActivity.class);
                start.putExtra("Term", "notdefined");
                start.putExtra("SessionID", i.getStringExtra("SessionID"));
                startActivity(start);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    public void checkifcoscholasticassigned() {
        progressOverlay.setVisibility(View.VISIBLE);
        intent = getIntent();
        // Every service in this class is created with the user ID and API key stored in
        // PrefManager; the co-scholastic areas are looked up by school ID.
        ReportCardService reportCardService = RestService.createService(ReportCardService.class, prefManager.getUserId(), prefManager.getApiKey());
        Call<List<CoScholasticModel>> call = reportCardService.getCoScholasticAreas(prefManager.getSchoolId());
        call.enqueue(new Callback<List<CoScholasticModel>>() {
            @Override
            public void onResponse(Call<List<CoScholasticModel>> call, Response<List<CoScholasticModel>> response) {
                // At least one co-scholastic area with IsSelected must exist. Otherwise a toast is
                // shown and ReportCardByStudentActivity opens with this screen's SessionID. An empty
                // list counts as none selected.
                if (response.isSuccessful()) {
                    boolean cosubjects = false;
                    for (int i = 0; i < response.body().size(); i++) {
                        if (response.body().get(i).IsSelected) {
                            cosubjects = true;
                        }
                    }
                    if (!cosubjects) {
                        Toast.makeText(getApplicationContext(), "Co-Scholastic Area not selected by School Admin !", Toast.LENGTH_SHORT).show();
                        Intent cancel_intent = new Intent(getApplicationContext(), ReportCardByStudentActivity.class);
                        cancel_intent.putExtra("SessionID", getIntent().getStringExtra("SessionID"));
                        startActivity(cancel_intent);
                    } else {
                        getstudentinfo();
                    }
                    progressOverlay.setVisibility(View.GONE);
                } else {
                    // A non-success HTTP status stops the chain here with a toast; nothing later
                    // in the chain runs.
                    Toast.makeText(getApplicationContext(), "Failed to Retrieve Data", Toast.LENGTH_LONG).show();
                    Log.v(LOG_TAG, "Response Unsuccessful");
                    progressOverlay.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call<List<CoScholasticModel>> call, Throwable t) {
                progressOverlay.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), "Network Error!", Toast.LENGTH_LONG).show();
                Log.e(LOG_TAG, "Retrofit Failure");
            }
        });
    }

    public void getstudentinfo() {
        progressOverlay.setVisibility(View.VISIBLE);
        intent = getIntent();
        StudentService studentService = RestService.createService(StudentService.class, prefManager.getUserId(), prefManager.getApiKey());
        // The StudentCode extra selects the student whose name, roll number and class fill the
        // header.
        Call<StudentView> call = studentService.getStudentInfo(intent.getStringExtra("StudentCode"));
        call.enqueue(new Callback<StudentView>() {
            @Override
            public void onResponse(Call<StudentView> call, Response<StudentView> response) {
                if (response.isSuccessful()) {
                    studentname.setText(response.body().StudentName);
                    // String.valueOf turns the roll number into text; setText given a bare int
                    // would look it up as a string resource ID instead.
                    studentrollno.setText(String.valueOf(response.body().ClassRollNo));
                    studentclass.setText(String.valueOf(response.body().ClassName));
                    progressOverlay.setVisibility(View.GONE);
                    // The session lookup starts only after the header is filled, so a failed
                    // student lookup leaves the subject list empty.
                    getacademic();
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

    public void getacademic() {
        progressOverlay.setVisibility(View.VISIBLE);
        StudentService studentService = RestService.createService(StudentService.class, prefManager.getUserId(), prefManager.getApiKey());
        Call<utblSchoolAcademicSession> call = studentService.getCurrentSession(prefManager.getSchoolId());
        call.enqueue(new Callback<utblSchoolAcademicSession>() {
            @Override
            public void onResponse(Call<utblSchoolAcademicSession> call, Response<utblSchoolAcademicSession> response) {
                if (response.isSuccessful()) {
                    // The session comes from the school's current session, not from the SessionID
                    // extra, and is kept only for the Add payload.
                    AcademicSession = response.body().AcademicSessionID;
                    progressOverlay.setVisibility(View.GONE);
                    // Branch point of the chain: Add loads blank subject rows to fill in, while
                    // any other QueryType loads the marks already stored under RCCode.
                    if (intent.getStringExtra("QueryType").equals("Add")) {
                        getsubjects();
                    } else {
                        getstudentmarks();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "Failed to Retrieve Data", Toast.LENGTH_LONG).show();
                    Log.v(LOG_TAG, "Response Unsuccessful");
                    progressOverlay.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call<utblSchoolAcademicSession> call, Throwable t) {
                progressOverlay.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), "Network Error!", Toast.LENGTH_LONG).show();
                Log.e(LOG_TAG, "Retrofit Failure");
            }
        });
    }

    public void getsubjects() {
        intent = getIntent();
        progressOverlay.setVisibility(View.VISIBLE);
        ReportCardService reportCardService = RestService.createService(ReportCardService.class, prefManager.getUserId(), prefManager.getApiKey());
        // The class ID comes from PrefManager, not from the intent extras.
        Call<List<ClassSubjects>> call = reportCardService.getclassmainsubjects(prefManager.getSchClassId(), true);
        call.enqueue(new Callback<List<ClassSubjects>>() {
            @Override
            public void onResponse(Call<List<ClassSubjects>> call, Response<List<ClassSubjects>> response) {
                if (response.isSuccessful()) {
                    // An empty list stops the chain with a toast. No RecyclerView or adapter is
                    // set up, so a later save click ends in checkmarks with "No subjects loaded".
                    if (response.body().size() != 0) {
                        for (int i = 0; i < response.body().size(); i++) {
                            // Each compulsory subject is copied into the shared list with
                            // ifoptional false; that flag is the only field that tells these rows
                            // apart from the optionals appended later.
                            ClassSubjectsIfOptional classsubj = new ClassSubjectsIfOptional();
                            classsubj.SchSubjectID = response.body().get(i).SchSubjectID;
                            classsubj.SubjectName = response.body().get(i).SubjectName;
                            classsubj.ifoptional = false;
                            listofsubjects.add(classsubj);

                        }
                        noComm.setVisibility(View.GONE);
                        totalUsers = response.body().size();
                        subjectCount = String.valueOf(response.body().size());
                        // The adapter is built over listofsubjects itself, so the optional
                        // subjects appended to that list later show up once notifyDataSetChanged
                        // is called.
                        recyclerView = (RecyclerView) findViewById(R.id.RCfill_scholastic);

                        recyclerView.setVisibility(View.VISIBLE);
                        adapter = new GetRC_ClassSubjectsAdapter(RCFillScholasticAreaActivity.this, recyclerView, listofsubjects, getApplicationContext());
                        recyclerView.setLayoutManager(new LinearLayoutManager(getApplication()));
                        recyclerView.setAdapter(adapter);
                        int recyncount = recyclerView.getChildCount();
                        // Optional subjects are fetched only after the adapter exists, because
                        // their callback calls adapter.notifyDataSetChanged.
                        getstudentvernaculardetails();
                    } else {
                        Toast.makeText(getApplicationContext(), "No compulsory subjects found !", Toast.LENGTH_LONG).show();
                    }
                    progressOverlay.setVisibility(View.GONE);
                } else {
                    Toast.makeText(getApplicationContext(), "Failed to Retrieve Data", Toast.LENGTH_LONG).show();
                    Log.v(LOG_TAG, "Response Unsuccessful");
                    progressOverlay.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call<List<ClassSubjects>> call, Throwable t) {
                progressOverlay.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), "Network Error!", Toast.LENGTH_LONG).show();
                Log.e(LOG_TAG, "Retrofit Failure");
            }
        });
    }

    public void getstudentvernaculardetails() {
        progressOverlay.setVisibility(View.VISIBLE);
        intent = getIntent();
        ReportCardService reportCardService = RestService.createService(ReportCardService.class, prefManager.getUserId(), prefManager.getApiKey());
        // Long.valueOf parses the SessionID extra, so a missing or non-numeric value throws
        // NumberFormatException before the request is made.
        Call<List<StudentVernacular>> call = reportCardService.getstudentassignedoptionals(intent.getStringExtra("StudentCode"), Long.valueOf(getIntent().getStringExtra("SessionID")));
        call.enqueue(new Callback<List<StudentVernacular>>() {
            @Override
            public void onResponse(Call<List<StudentVernacular>> call, Response<List<StudentVernacular>> response) {
                if (response.isSuccessful()) {
                    // At least one assigned optional is required. With none,
                    // AssignVernacularActivity opens with this screen's extras plus SubjectID
                    // "notselected" and fromfillscholastic "t".
                    if (response.body().size() != 0) {
                        noComm.setVisibility(View.GONE);
                        for (int i = 0; i < response.body().size(); i++) {
                            ClassSubjectsIfOptional classsubj = new ClassSubjectsIfOptional();
                            classsubj.SchSubjectID = response.body().get(i).SchSubjectID;
                            classsubj.SubjectName = response.body().get(i).SubjectName;
                            classsubj.ifoptional = true;
                            listofsubjects.add(classsubj);
                        }

                        // The optional rows sit after the compulsory ones; notifyDataSetChanged
                        // rebinds the whole list.
                        adapter.notifyDataSetChanged();
                    } else {
                        Intent vernacular_intent = new Intent(getApplicationContext(), AssignVernacularActivity.class);
                        vernacular_intent.putExtra("Term", getIntent().getStringExtra("Term"));
                        vernacular_intent.putExtra("SessionID", getIntent().getStringExtra("SessionID"));
                        vernacular_intent.putExtra("StudentCode", getIntent().getStringExtra("StudentCode"));
                        vernacular_intent.putExtra("QueryType", getIntent().getStringExtra("QueryType"));
                        vernacular_intent.putExtra("SubjectID", "notselected");
                        vernacular_intent.putExtra("RCCode", getIntent().getStringExtra("RCCode"));
                        vernacular_intent.putExtra("fromfillscholastic", "t");
                        startActivity(vernacular_intent);

                    }
                    progressOverlay.setVisibility(View.GONE);
                } else {
                    Toast.makeText(getApplicationContext(), "Failed to Retrieve Data", Toast.LENGTH_LONG).show();
                    Log.v(LOG_TAG, "Response Unsuccessful");
                    progressOverlay.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call<List<StudentVernacular>> call, Throwable t) {
                progressOverlay.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), "Network Error!", Toast.LENGTH_LONG).show();
                Log.e(LOG_TAG, "Retrofit Failure");
            }
        });
    }

    /**
     * Called only after checkmarks returns true, so every attached mark field holds text that
     * Double.valueOf can parse; without that check these calls would throw NumberFormatException
     * on an empty or non-numeric field.
     */
    public void savescholasticdetails() {
        intent = getIntent();
        progressOverlay.setVisibility(View.VISIBLE);
        savescholasticmodel = new ScholasticAddModel();
        savescholasticmodel.StudentCode = intent.getStringExtra("StudentCode");
        savescholasticmodel.SchoolID = prefManager.getSchoolId();
        savescholasticmodel.AcademicSessionID = AcademicSession;
        savescholasticmodel.SchClassID = prefManager.getSchClassId();
        savescholasticmodel.Term = intent.getStringExtra("Term");
        savescholasticmodel.UpdatedBy = prefManager.getUserName();


        // The first child row holds the full marks for the three columns, and they go into the
        // payload once rather than per subject. Example: 20, 20 and 80 in row 0 are sent as
        // FA1FullMarks 20.0, FA2FullMarks 20.0 and SA1FullMarks 80.0.
        EditText fa1_field = (EditText) recyclerView.getChildAt(0).findViewById(R.id.RC_fill_scholastic_FA1marks);
        savescholasticmodel.FA1FullMarks = Double.valueOf(fa1_field.getText().toString());
        EditText fa2_field = (EditText) recyclerView.getChildAt(0).findViewById(R.id.RC_fill_scholastic_subjects_FA2marks);
        savescholasticmodel.FA2FullMarks = Double.valueOf(fa2_field.getText().toString());
        EditText sa1_field = (EditText) recyclerView.getChildAt(0).findViewById(R.id.RC_fill_scholastic_subjects_SA1marks);
        savescholasticmodel.SA1FullMarks = Double.valueOf(sa1_field.getText().toString());

        int recyncount = recyclerView.getChildCount();
        SubjectMarks subjectMark = new SubjectMarks();
        List<SubjectMarks> vernacularmarks = new ArrayList<>();
        List<SubjectMarks> subjectmarks = new ArrayList<>();
        SubjectMarks submark = new SubjectMarks();
        // Rows from index 1 on are subjects. getChildCount counts the row views currently attached
        // to the RecyclerView, so this loop reads those views, not the adapter's list. Each row's
        // IsVernacular text chooses the list: "t" goes to VernacularMarks, anything else to
        // SubjectMarks.
        for (int i = 1; i < recyclerView.getChildCount(); i++) {
            EditText fa1 = (EditText) recyclerView.getChildAt(i).findViewById(R.id.RC_fill_scholastic_FA1marks);
            EditText fa2 = (EditText) recyclerView.getChildAt(i).findViewById(R.id.RC_fill_scholastic_subjects_FA2marks);
            EditText sa1 = (EditText) recyclerView.getChildAt(i).findViewById(R.id.RC_fill_scholastic_subjects_SA1marks);
            EditText optional = (EditText) recyclerView.getChildAt(i).findViewById(R.id.RC_fill_scholastic_IsVernacular);
            EditText subjectid = (EditText) recyclerView.getChildAt(i).findViewById(R.id.RC_fill_scholastic_subjectID);
            // Example: three subject rows whose IsVernacular texts are "", "" and "t" give
            // SubjectMarks two entries and VernacularMarks one. The subject ID is parsed from the
            // row's text, so it must be a whole number.
            if (optional.getText().toString().equals("t")) {
                subjectMark.FA1Marks = Double.valueOf(fa1.getText().toString());
                subjectMark.FA2Marks = Double.valueOf(fa2.getText().toString());
                subjectMark.SA1Marks = Double.valueOf(sa1.getText().toString());
                subjectMark.SchSubjectID = Long.valueOf(subjectid.getText().toString());
                vernacularmarks.add(subjectMark);
                // A new object is made after each add, so every list entry is its own instance;
                // reusing one object would leave every entry holding the last row's values.
                subjectMark = new SubjectMarks();
            } else {
                submark.SchSubjectID = Long.valueOf(subjectid.getText().toString());
                submark.FA1Marks = Double.valueOf(fa1.getText().toString());
                submark.FA2Marks = Double.valueOf(fa2.getText().toString());
                submark.SA1Marks = Double.valueOf(sa1.getText().toString());
                subjectmarks.add(submark);
                submark = new SubjectMarks();
            }
        }
        savescholasticmodel.SubjectMarks = subjectmarks;
        savescholasticmodel.VernacularMarks = vernacularmarks;

        ReportCardService reportCardService = RestService.createService(ReportCardService.class, prefManager.getUserId(), prefManager.getApiKey());
        Call<String> call = reportCardService.savescholasticdetails(savescholasticmodel);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response.isSuccessful()) {
                    String result = response.body();
                    Toast.makeText(getApplicationContext(), "Student Marks successfully added !", Toast.LENGTH_LONG).show();
                    // The intent is built now, but it starts only after getrccode returns the code
                    // for this StudentCode, Term and SessionID. The code of the record just added
                    // comes from that lookup rather than from this screen's extras.
                    Intent co_scholastic_intent = new Intent(getApplicationContext(), RCFillCoScholasticAreaActivity.class);
                    co_scholastic_intent.putExtra("StudentCode", intent.getStringExtra("StudentCode"));
                    co_scholastic_intent.putExtra("Term", intent.getStringExtra("Term"));
                    co_scholastic_intent.putExtra("SessionID", getIntent().getStringExtra("SessionID"));
                    ReportCardService reportCardService = RestService.createService(ReportCardService.class, prefManager.getUserId(), prefManager.getApiKey());
                    Call<String> rcCodeCall = reportCardService.getrccode(intent.getStringExtra("StudentCode").toString(), intent.getStringExtra("Term"), Long.valueOf(getIntent().getStringExtra("SessionID")));
                    rcCodeCall.enqueue(new Callback<String>() {
                        @Override
                        public void onResponse(Call<String> call, Response<String> response) {
                            if (response.isSuccessful()) {
                                co_scholastic_intent.putExtra("RCCode", response.body());
                                startActivity(co_scholastic_intent);
                            } else {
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
                    // This runs right after the code lookup is enqueued, so the overlay is already
                    // hidden while that lookup is pending; the lookup's error paths hide it again.
                    progressOverlay.setVisibility(View.GONE);
                } else {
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
     * Unlike Add, the edit payload names the record only by the RCCode extra (as
     * ReportCardInfoCode) plus the user name. It carries the full marks from row 0 and the two
     * lists loaded by getstudentmarks and getstudentvernacularmarks.
     */
    public void editscholasticdetails() {
        intent = getIntent();
        progressOverlay.setVisibility(View.VISIBLE);
        editscholasticmodel = new ScholasticEditModel();
        editscholasticmodel.ReportCardInfoCode = intent.getStringExtra("RCCode");
        editscholasticmodel.UpdatedBy = prefManager.getUserName();
        EditText fa1 = (EditText) recyclerView.getChildAt(0).findViewById(R.id.RC_fill_scholastic_FA1marks);
        editscholasticmodel.FA1FullMarks = Double.valueOf(fa1.getText().toString());
        EditText fa2 = (EditText) recyclerView.getChildAt(0).findViewById(R.id.RC_fill_scholastic_subjects_FA2marks);
        editscholasticmodel.FA2FullMarks = Double.valueOf(fa2.getText().toString());
        EditText sa1 = (EditText) recyclerView.getChildAt(0).findViewById(R.id.RC_fill_scholastic_subjects_SA1marks);
        editscholasticmodel.SA1FullMarks = Double.valueOf(sa1.getText().toString());
        SubjectMarksEdit editsubj = new SubjectMarksEdit();
        List<SubjectMarksEdit> listsubjmarksedit = new ArrayList<>();
        SubjectMarksEdit editsubjversub = new SubjectMarksEdit();
        // Subject rows are matched to the stored entries by their subject ID text, not by
        // position. Example: a row with ID 7 and marks 15, 18 and 60 overwrites FA1Marks, FA2Marks
        // and SA1Marks of each entry whose SchSubjectID is 7; a row whose ID matches nothing
        // changes no entry.
        for (int i = 1; i < recyclerView.getChildCount(); i++) {
            EditText fa1_sub = (EditText) recyclerView.getChildAt(i).findViewById(R.id.RC_fill_scholastic_FA1marks);
            EditText fa2_sub = (EditText) recyclerView.getChildAt(i).findViewById(R.id.RC_fill_scholastic_subjects_FA2marks);
            EditText sa1_sub = (EditText) recyclerView.getChildAt(i).findViewById(R.id.RC_fill_scholastic_subjects_SA1marks);
            EditText subjectid = (EditText) recyclerView.getChildAt(i).findViewById(R.id.RC_fill_scholastic_subjectID);
            for (int j = 0; j < editsubmarks.size(); j++) {
                if (Long.valueOf(subjectid.getText().toString()).longValue() == editsubmarks.get(j).SchSubjectID) {
                    editsubmarks.get(j).FA1Marks = Double.valueOf(fa1_sub.getText().toString());
                    editsubmarks.get(j).FA2Marks = Double.valueOf(fa2_sub.getText().toString());
                    editsubmarks.get(j).SA1Marks = Double.valueOf(sa1_sub.getText().toString());
                }
            }
            // The same row is checked against the vernacular entries too, so a subject ID found in
            // both lists updates both.
            for (int k = 0; k < editversubmarks.size(); k++) {
                if (Long.valueOf(subjectid.getText().toString()).longValue() == editversubmarks.get(k).SchSubjectID) {
                    editversubmarks.get(k).FA1Marks = Double.valueOf(fa1_sub.getText().toString());
                    editversubmarks.get(k).FA2Marks = Double.valueOf(fa2_sub.getText().toString());
                    editversubmarks.get(k).SA1Marks = Double.valueOf(sa1_sub.getText().toString());
                }
            }
        }
        // The lists sent are these fields themselves, already updated in place; entries for rows
        // not currently attached keep the marks loaded from the server.
        editscholasticmodel.SubjectMarks = editsubmarks;
        editscholasticmodel.VernacularMarks = editversubmarks;
        ReportCardService reportCardService = RestService.createService(ReportCardService.class, prefManager.getUserId(), prefManager.getApiKey());
        Call<String> call = reportCardService.editscholasticdetails(editscholasticmodel);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response.isSuccessful()) {
                    String result = response.body();
                    Toast.makeText(getApplicationContext(), "Student Marks successfully added !", Toast.LENGTH_LONG).show();
                    Intent co_scholastic_intent = new Intent(getApplicationContext(), RCFillCoScholasticAreaActivity.class);
                    co_scholastic_intent.putExtra("SessionID", getIntent().getStringExtra("SessionID"));
                    co_scholastic_intent.putExtra("StudentCode", intent.getStringExtra("StudentCode"));
                    co_scholastic_intent.putExtra("Term", intent.getStringExtra("Term"));
                    // Edit reuses the RCCode it was opened with, so no code lookup is needed
                    // before moving on.
                    co_scholastic_intent.putExtra("RCCode", intent.getStringExtra("RCCode"));
                    startActivity(co_scholastic_intent);
                    progressOverlay.setVisibility(View.GONE);
                } else {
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

    public void getstudentmarks() {
        progressOverlay.setVisibility(View.VISIBLE);
        ReportCardService reportCardService = RestService.createService(ReportCardService.class, prefManager.getUserId(), prefManager.getApiKey());
        // intent was set from getIntent() in getstudentinfo; its RCCode names the stored report
        // card whose compulsory marks are loaded.
        Call<List<ScholasticView>> call = reportCardService.getstudentscholasticmarks(intent.getStringExtra("RCCode"));
        call.enqueue(new Callback<List<ScholasticView>>() {
            @Override
            public void onResponse(Call<List<ScholasticView>> call, Response<List<ScholasticView>> response) {
                if (response.isSuccessful()) {
                    // One response fills two lists: ScholasticViewIfOptional rows for display with
                    // full and scored marks, and SubjectMarksEdit entries holding only the scored
                    // marks and RCScholasticCode, which editscholasticdetails later updates and
                    // sends.
                    if (response.body().size() != 0) {
                        for (int i = 0; i < response.body().size(); i++) {
                            ScholasticViewIfOptional viewmark = new ScholasticViewIfOptional();
                            viewmark.RCScholasticCode = response.body().get(i).RCScholasticCode;
                            viewmark.SchSubjectID = response.body().get(i).SchSubjectID;
                            viewmark.SubjectName = response.body().get(i).SubjectName;
                            viewmark.FA1FullMarks = response.body().get(i).FA1FullMarks;
                            viewmark.FA1StdMarks = response.body().get(i).FA1StdMarks;
                            viewmark.FA2FullMarks = response.body().get(i).FA2FullMarks;
                            viewmark.FA2StdMarks = response.body().get(i).FA2StdMarks;
                            viewmark.SA1FullMarks = response.body().get(i).SA1FullMarks;
                            viewmark.SA1StdMarks = response.body().get(i).SA1StdMarks;
                            viewmark.ifoptional = false;

                            editsubjectlist.add(viewmark);
                        }
                        SubjectMarksEdit editsubj = new SubjectMarksEdit();
                        for (int i = 0; i < response.body().size(); i++) {
                            editsubj = new SubjectMarksEdit();
                            editsubj.RCScholasticCode = response.body().get(i).RCScholasticCode;
                            editsubj.SchSubjectID = response.body().get(i).SchSubjectID;
                            editsubj.FA1Marks = response.body().get(i).FA1StdMarks;
                            editsubj.FA2Marks = response.body().get(i).FA2StdMarks;
                            editsubj.SA1Marks = response.body().get(i).SA1StdMarks;
                            editsubmarks.add(editsubj);
                        }
                        // The list and edit adapter are set up only when stored marks exist; with
                        // none, a toast is shown, recyclerView stays null, and checkmarks blocks
                        // saving.
                        recyclerView = (RecyclerView) findViewById(R.id.RCfill_scholastic);
                        recyclerView.setVisibility(View.VISIBLE);
                        adapteredit = new GetRC_ClassSubjectsEditAdapter(RCFillScholasticAreaActivity.this, recyclerView, editsubjectlist, getApplicationContext());
                        recyclerView.setLayoutManager(new LinearLayoutManager(getApplication()));
                        recyclerView.setAdapter(adapteredit);
                        // Vernacular marks are loaded only after adapteredit exists, because their
                        // callback notifies it.
                        getstudentvernacularmarks();
                    } else {
                        Toast.makeText(getApplicationContext(), "No compulsary subject records found !", Toast.LENGTH_SHORT).show();
                    }
                    progressOverlay.setVisibility(View.GONE);
                } else {
                    Toast.makeText(getApplicationContext(), "Failed to Retrieve Data", Toast.LENGTH_LONG).show();
                    Log.v(LOG_TAG, "Response Unsuccessful");
                    progressOverlay.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call<List<ScholasticView>> call, Throwable t) {
                progressOverlay.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), "Network Error!", Toast.LENGTH_LONG).show();
                Log.e(LOG_TAG, "Retrofit Failure");
            }
        });
    }

    public void getstudentvernacularmarks() {
        progressOverlay.setVisibility(View.VISIBLE);
        ReportCardService reportCardService = RestService.createService(ReportCardService.class, prefManager.getUserId(), prefManager.getApiKey());
        // Uses the same RCCode; results are appended to editsubjectlist after the compulsory rows
        // and copied into editversubmarks for the edit payload.
        Call<List<ScholasticView>> call = reportCardService.getstudentvernacularmarks(intent.getStringExtra("RCCode"));
        call.enqueue(new Callback<List<ScholasticView>>() {
            @Override
            public void onResponse(Call<List<ScholasticView>> call, Response<List<ScholasticView>> response) {
                if (response.isSuccessful()) {

                    // With no stored vernacular marks, AssignVernacularActivity opens with the
                    // same extras the Add path passes.
                    if (response.body().size() != 0) {
                        for (int i = 0; i < response.body().size(); i++) {
                            ScholasticViewIfOptional viewmark = new ScholasticViewIfOptional();
                            viewmark.RCScholasticCode = response.body().get(i).RCScholasticCode;
                            viewmark.SchSubjectID = response.body().get(i).SchSubjectID;
                            viewmark.SubjectName = response.body().get(i).SubjectName;
                            viewmark.FA1FullMarks = response.body().get(i).FA1FullMarks;
                            viewmark.FA1StdMarks = response.body().get(i).FA1StdMarks;
                            viewmark.FA2FullMarks = response.body().get(i).FA2FullMarks;
                            viewmark.FA2StdMarks = response.body().get(i).FA2StdMarks;
                            viewmark.SA1FullMarks = response.body().get(i).SA1FullMarks;
                            viewmark.SA1StdMarks = response.body().get(i).SA1StdMarks;
                            viewmark.ifoptional = false;
                            editsubjectlist.add(viewmark);
                        }
                        SubjectMarksEdit editsub = new SubjectMarksEdit();
                        for (int i = 0; i < response.body().size(); i++) {
                            editsub = new SubjectMarksEdit();
                            editsub.RCScholasticCode = response.body().get(i).RCScholasticCode;
                            editsub.SchSubjectID = response.body().get(i).SchSubjectID;
                            editsub.FA1Marks = response.body().get(i).FA1StdMarks;
                            editsub.FA2Marks = response.body().get(i).FA2StdMarks;
                            editsub.SA1Marks = response.body().get(i).SA1StdMarks;
                            editversubmarks.add(editsub);
                        }
                        // Rebinds the list so the appended vernacular rows appear after the
                        // compulsory ones.
                        adapteredit.notifyDataSetChanged();
                    } else {
                        Intent vernacular_intent = new Intent(getApplicationContext(), AssignVernacularActivity.class);
                        vernacular_intent.putExtra("Term", getIntent().getStringExtra("Term"));
                        vernacular_intent.putExtra("SessionID", getIntent().getStringExtra("SessionID"));
                        vernacular_intent.putExtra("StudentCode", getIntent().getStringExtra("StudentCode"));
                        vernacular_intent.putExtra("QueryType", getIntent().getStringExtra("QueryType"));
                        vernacular_intent.putExtra("SubjectID", "notselected");
                        vernacular_intent.putExtra("RCCode", getIntent().getStringExtra("RCCode"));
                        vernacular_intent.putExtra("fromfillscholastic", "t");
                        startActivity(vernacular_intent);
                    }
                    progressOverlay.setVisibility(View.GONE);
                } else {
                    Toast.makeText(getApplicationContext(), "Failed to Retrieve Data", Toast.LENGTH_LONG).show();
                    Log.v(LOG_TAG, "Response Unsuccessful");
                    progressOverlay.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call<List<ScholasticView>> call, Throwable t) {
                progressOverlay.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), "Network Error!", Toast.LENGTH_LONG).show();
                Log.e(LOG_TAG, "Retrofit Failure");
            }
        });
    }

    /**
     * Checks run in a fixed order and stop at the first failure with a toast. All three fields of
     * every attached row must be filled and parse as doubles, each of row 0's full marks must lie
     * in 0 to 100 inclusive, and no later row may exceed its column's full mark. The overlay is
     * made visible on entry and never hidden here; callers hide it when false is returned.
     */
    public boolean checkmarks() {
        progressOverlay.setVisibility(View.VISIBLE);
        // recyclerView is set only once subjects or stored marks have loaded, so a save before
        // that, or after an empty result, stops here.
        if (recyclerView == null) {
            Toast.makeText(getApplicationContext(), "No subjects loaded !", Toast.LENGTH_LONG).show();
            return false;
        }
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            EditText fa1 = (EditText) recyclerView.getChildAt(i).findViewById(R.id.RC_fill_scholastic_FA1marks);
            EditText fa2 = (EditText) recyclerView.getChildAt(i).findViewById(R.id.RC_fill_scholastic_subjects_FA2marks);
            EditText sa1 = (EditText) recyclerView.getChildAt(i).findViewById(R.id.RC_fill_scholastic_subjects_SA1marks);
            // Empty fields are checked before parsing so they get their own message. equals("")
            // misses text made only of spaces, which the parse loop then rejects because
            // parseDouble trims it to an empty string.
            if (fa1.getText().toString().equals("") || fa2.getText().toString().equals("") || sa1.getText().toString().equals("")) {
                Toast.makeText(getApplicationContext(), "EMPTY FIELD !", Toast.LENGTH_LONG).show();
                return false;
            }
        }
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            EditText fa1 = (EditText) recyclerView.getChildAt(i).findViewById(R.id.RC_fill_scholastic_FA1marks);
            EditText fa2 = (EditText) recyclerView.getChildAt(i).findViewById(R.id.RC_fill_scholastic_subjects_FA2marks);
            EditText sa1 = (EditText) recyclerView.getChildAt(i).findViewById(R.id.RC_fill_scholastic_subjects_SA1marks);
            // Example: "12.5" parses, while "abc" or "1,5" throws NumberFormatException and the
            // method returns false.
            try {
                Double.parseDouble(fa1.getText().toString());
            } catch (NumberFormatException e) {
                Toast.makeText(getApplicationContext(), "INVALID FORMAT !", Toast.LENGTH_LONG).show();
                return false;
            }
            try {
                Double.parseDouble(fa2.getText().toString());
            } catch (NumberFormatException e) {
                Toast.makeText(getApplicationContext(), "INVALID FORMAT !", Toast.LENGTH_LONG).show();
                return false;
            }
            try {
                Double.parseDouble(sa1.getText().toString());
            } catch (NumberFormatException e) {
                Toast.makeText(getApplicationContext(), "INVALID FORMAT !", Toast.LENGTH_LONG).show();
                return false;
            }
        }
        // Row 0 is the full-marks row. Each bound is inclusive: 100 and 0 pass, while 100.5 or -1
        // fail.
        EditText fa1 = (EditText) recyclerView.getChildAt(0).findViewById(R.id.RC_fill_scholastic_FA1marks);
        EditText fa2 = (EditText) recyclerView.getChildAt(0).findViewById(R.id.RC_fill_scholastic_subjects_FA2marks);
        EditText sa1 = (EditText) recyclerView.getChildAt(0).findViewById(R.id.RC_fill_scholastic_subjects_SA1marks);
        if (!(Double.valueOf(fa1.getText().toString()) <= 100 && Double.valueOf(fa1.getText().toString()) >= 0)) {
            Toast.makeText(getApplicationContext(), "FULL MARKS should be between 0-100 !", Toast.LENGTH_LONG).show();
            return false;
        }
        if (!(Double.valueOf(fa2.getText().toString()) <= 100 && Double.valueOf(fa2.getText().toString()) >= 0)) {
            Toast.makeText(getApplicationContext(), "FULL MARKS should be between 0-100 !", Toast.LENGTH_LONG).show();
            return false;
        }
        if (!(Double.valueOf(sa1.getText().toString()) <= 100 && Double.valueOf(sa1.getText().toString()) >= 0)) {
            Toast.makeText(getApplicationContext(), "FULL MARKS should be between 0-100 !", Toast.LENGTH_LONG).show();
            return false;
        }
        // Each subject row is compared column by column with row 0. Example: with full marks 20,
        // 20 and 80, a row of 18, 21 and 70 fails on the second column because 21 is greater than
        // 20, while a row equal to the full marks passes.
        for (int i = 1; i < recyclerView.getChildCount(); i++) {
            EditText fa1_sub = (EditText) recyclerView.getChildAt(i).findViewById(R.id.RC_fill_scholastic_FA1marks);
            EditText fa2_sub = (EditText) recyclerView.getChildAt(i).findViewById(R.id.RC_fill_scholastic_subjects_FA2marks);
            EditText sa1_sub = (EditText) recyclerView.getChildAt(i).findViewById(R.id.RC_fill_scholastic_subjects_SA1marks);
            if (Double.valueOf(fa1_sub.getText().toString()) > Double.valueOf(fa1.getText().toString())) {
                Toast.makeText(getApplicationContext(), "MARKS SCORED cannot be greater than FULL MARKS !", Toast.LENGTH_LONG).show();
                return false;
            }
            if (Double.valueOf(fa2_sub.getText().toString()) > Double.valueOf(fa2.getText().toString())) {
                Toast.makeText(getApplicationContext(), "MARKS SCORED cannot be greater than FULL MARKS !", Toast.LENGTH_LONG).show();
                return false;
            }
            if (Double.valueOf(sa1_sub.getText().toString()) > Double.valueOf(sa1.getText().toString())) {
                Toast.makeText(getApplicationContext(), "MARKS SCORED cannot be greater than FULL MARKS !", Toast.LENGTH_LONG).show();
                return false;
            }
        }
        return true;
    }
}
