/*
 * Shows one student's report card for a chosen session, loaded over Retrofit and paged into four
 * sections: basic details, scholastic marks, co-scholastic grades and the grading system. Only one
 * section is visible at a time, and the left and right arrows cycle through them. onCreate starts
 * a chain of asynchronous calls: checkifapplicable checks the first term and then the second,
 * loadreportcard runs getacademic, and getacademic sets AcademicSession before it starts
 * getstudentinfo and getfulldetails. Every request reads the StudentCode and SessionID intent
 * extras and the credentials in PrefManager, and each callback writes straight into the view
 * fields bound in onCreate. Back and up navigation pick their destination from the role stored in
 * PrefManager.
 */
package com.ralritia.sikkimedutech;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralritia.sikkimedutech.dataModels.HomeModels.MstSchoolView;
import com.ralritia.sikkimedutech.dataModels.ReportCardModels.RCCoScholasticGrades;
import com.ralritia.sikkimedutech.dataModels.ReportCardModels.RCOtherDetailsView;
import com.ralritia.sikkimedutech.dataModels.ReportCardModels.RCTermMarks;
import com.ralritia.sikkimedutech.dataModels.ReportCardModels.ReportCardFullViewModel;
import com.ralritia.sikkimedutech.dataModels.ReportCardModels.utblStudentRCOtherDetail;
import com.ralritia.sikkimedutech.dataModels.StudentModels.StudentView;
import com.ralritia.sikkimedutech.dataModels.StudentModels.utblSchoolAcademicSession;
import com.ralritia.sikkimedutech.dataServices.ReportCardService;
import com.ralritia.sikkimedutech.dataServices.RestService;
import com.ralritia.sikkimedutech.dataServices.StudentService;
import com.ralritia.sikkimedutech.helpers.DateTimeHelper;
import com.ralritia.sikkimedutech.helpers.ImageConversion;
import com.ralritia.sikkimedutech.helpers.PermissionManager;
import com.ralritia.sikkimedutech.helpers.PrefManager;
import com.ralritia.sikkimedutech.widgets.RoundedImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Retrofit's enqueue delivers callbacks on the Android main thread, so every callback below can
 * touch these view fields directly. The fields act as state shared between onCreate, which binds
 * them, and the callbacks, which fill them in.
 */
public class ViewReportcardActivity extends AppCompatActivity {
    PermissionManager permissionManager;
    PrefManager prefManager;
    /**
     * A single overlay shared by all requests, with no count of pending calls. Each request shows
     * it and each completion hides it. When getstudentinfo and getfulldetails run together,
     * whichever finishes first hides it while the other is still loading.
     */
    View progressOverlay;
    /**
     * Result banner filled from the Result and StdRank values. It reads NEEDS IMPROVEMENT or
     * Promoted, and it gets zero padding when there is no result.
     */
    TextView rank;
    /**
     * Receives the student's photo in getstudentinfo, but only when the server sends a non-empty
     * encoded photo string.
     */
    RoundedImageView ranktopimage;
    TextView RC_basic_schoolname;
    TextView RC_basic_schooladdress;
    TextView RC_basic_schoolestd;
    ImageView RC_basic_schoollogo;
    TextView RC_basic_sessionname;
    TextView RC_basic_studentname;
    TextView RC_basic_class;
    TextView RC_basic_rollno;
    TextView RC_basic_fathersname;
    TextView RC_basic_mothersname;
    TextView RC_basic_dob;
    TextView RC_basic_address;
    TextView RC_basic_phoneno;
    TextView RC_basic_bloodgroup;
    TextView RC_basic_height;
    TextView RC_basic_weight;
    TextView RC_basic_dentalhygiene;
    TextView RC_basic_classteacher;
    /**
     * Attendance, working days and remarks for the two terms, filled from the other-details part
     * of a response by getfulldetails or getextrainfo.
     */
    TextView term1stdattendance;
    TextView term1totalworkingdays;
    TextView term2stdattendance;
    TextView term2totalworkingdays;
    TextView term1remarks;
    TextView term2remarks;

    /**
     * These lists are looked up with findViewById inside the response callbacks, not in onCreate.
     * They stay null until a response with data arrives.
     */
    RecyclerView scholasticterm1list;
    RecyclerView scholasticterm2list;
    RecyclerView scholasticoveralllist;
    RecyclerView scholasticgradelist;
    RecyclerView coscholasticsubject;
    RecyclerView coscholasticactivities;
    RecyclerView coscholasticlifeskills;
    RecyclerView coscholasticattitude;
    RecyclerView coscholasticpersonal;
    /**
     * The four section containers. changercview keeps exactly one of them visible, chosen by
     * pos_rc_view.
     */
    LinearLayout rc_basic;
    LinearLayout rc_scholastic;
    LinearLayout rc_coscholastic;
    LinearLayout rc_grading;
    /**
     * Four adapters over the same term-marks list. Each one gets a different mode string ("First",
     * "Second", "Final", "Grade"), so they show the term 1, term 2, overall and grade columns of
     * the same rows.
     */
    ViewRC_Scholastic_Adapter adapter;
    ViewRC_Scholastic_Adapter adapter1;
    ViewRC_Scholastic_Adapter adapter2;
    ViewRC_Scholastic_Adapter adapter3;
    Calendar mCalendar;
    NestedScrollView rc_scroll;
    /**
     * Current section, always from 1 to 4: 1 is basic details, 2 is scholastic, 3 is co-scholastic
     * and 4 is grading. The arrow listeners wrap it around the ends, and loadreportcard resets it
     * to 1.
     */
    int pos_rc_view = 1;
    /**
     * Heading rows for the five co-scholastic groups. A heading is made visible only when its
     * group has at least one row.
     */
    LinearLayout CoScholasticheadingactivities;
    LinearLayout CoScholasticheadinglifeskills;
    LinearLayout CoScholasticheadingattitudeandvalues;
    LinearLayout CoScholasticheadingpersonal;
    LinearLayout CoScholasticheadingsubject;
    /**
     * Session id used by getfulldetails, ScholasticDetails, CoScholasticDetails and getextrainfo.
     * It holds 0 until getacademic's success callback parses it from the SessionID extra, so those
     * calls must run after that point.
     */
    long AcademicSession;
    /**
     * Session name from the current-session response in getacademic. getschoolinfo shows it in the
     * header.
     */
    String sessionname;
    Boolean pass = true;
    int failedsubjects = 0;
    /**
     * One co-scholastic adapter per group, created only when that group has rows.
     */
    ViewRC_Co_Scholastic_Adapter adaptersubject;
    ViewRC_Co_Scholastic_Adapter adapteractivites;
    ViewRC_Co_Scholastic_Adapter adapterlifeskills;
    ViewRC_Co_Scholastic_Adapter adapterattitude;
    ViewRC_Co_Scholastic_Adapter adapterpersonal;
    private static String LOG_TAG = "ReportCard";
    Button btnSave;
    Button btnCancel;
    File mediaStorageDir;
    private static final String IMAGE_DIRECTORY_NAME = "Sikkim Edutech";
    private static final int PERMISSION_REQUEST_CODE = 1;
    private Uri fileUri;
    private static final int MEDIA_TYPE_IMAGE = 1;
    private static final int MEDIA_TYPE_VIDEO = 2;
    private static final int MEDIA_TYPE_AUDIO = 3;
    private static final int GALLERY_IMAGE_REQUEST_CODE = 101;
    private static final int GALLERY_VIDEO_REQUEST_CODE = 201;
    private static final int CAMERA_CAPTURE_IMAGE_REQUEST_CODE = 100;
    private static final int CAMERA_CAPTURE_VIDEO_REQUEST_CODE = 200;
    private static final int AUDIO_REQUEST_CODE = 300;
    private static final int FILE_REQUEST_CODE = 400;
    /**
     * Column headings for the scholastic tables. The response callbacks rewrite their text to add
     * the full marks taken from the last term-marks row.
     */
    TextView rc_title_term2_fa4;
    TextView rc_title_term2_fa3;
    TextView rc_title_term2_sa2;
    TextView rc_title_term1_sa1;
    TextView rc_title_term1_fa2;
    TextView rc_title_term1_fa1;
    TextView rc_title_overall_total;
    TextView rc_title_overall_term2;
    TextView rc_title_overall_term1;
    /**
     * Arrow buttons that step pos_rc_view back or forward and redraw through changercview.
     */
    ImageView left;
    ImageView right;
    /**
     * Encoded school logo from the last response. A null or empty value makes the logo view fall
     * back to the no_logo drawable.
     */
    String schoollogo;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // All view lookups finish before checkifapplicable starts the request chain, because the
        // callbacks write into these fields.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reportcard);
        permissionManager = new PermissionManager(ViewReportcardActivity.this);
        prefManager = new PrefManager(this);
        progressOverlay = findViewById(R.id.progress_overlay);
        rank = findViewById(R.id.rank);
        ranktopimage = findViewById(R.id.ranktopimage);
        RC_basic_schooladdress = findViewById(R.id.RC_basic_schooladdress);
        RC_basic_schoolestd = findViewById(R.id.RC_basic_schoolestd);
        RC_basic_schoolname = findViewById(R.id.RC_basic_schoolname);
        RC_basic_schoollogo = findViewById(R.id.RC_basic_schoollogo);
        RC_basic_sessionname = findViewById(R.id.RC_basic_sessionname);
        RC_basic_studentname = findViewById(R.id.RC_basic_studentname);
        RC_basic_class = findViewById(R.id.RC_basic_classname);
        RC_basic_rollno = findViewById(R.id.RC_basic_rollno);
        RC_basic_fathersname = findViewById(R.id.RC_basic_fathersname);
        RC_basic_mothersname = findViewById(R.id.RC_basic_mothersname);
        RC_basic_dob = findViewById(R.id.RC_basic_dob);
        RC_basic_address = findViewById(R.id.RC_basic_address);
        RC_basic_phoneno = findViewById(R.id.RC_basic_phoneno);
        RC_basic_bloodgroup = findViewById(R.id.RC_basic_bloodgroup);
        RC_basic_height = findViewById(R.id.RC_basic_height);
        RC_basic_weight = findViewById(R.id.RC_basic_weight);
        RC_basic_dentalhygiene = findViewById(R.id.RC_basic_dentalhygiene);
        RC_basic_classteacher = findViewById(R.id.RC_basic_classteacher);
        rc_scroll = findViewById(R.id.rc_scroll);
        CoScholasticheadingactivities = findViewById(R.id.co_scholastic_activities_heading);
        CoScholasticheadinglifeskills = findViewById(R.id.co_scholastic_lifeskills_heading);
        CoScholasticheadingattitudeandvalues = findViewById(R.id.co_scholastic_attitudeandvalues_heading);
        CoScholasticheadingpersonal = findViewById(R.id.co_scholastic_personalandsocialqualities_heading);
        CoScholasticheadingsubject = findViewById(R.id.co_scholastic_subject_heading);
        term1stdattendance = findViewById(R.id.term1stdattendance);
        term2stdattendance = findViewById(R.id.term2stdattendance);
        term1totalworkingdays = findViewById(R.id.term1totalworkingdays);
        term2totalworkingdays = findViewById(R.id.term2totalworkingdays);
        term1remarks = findViewById(R.id.term1remarks);
        term2remarks = findViewById(R.id.term2remarks);
        rc_basic = findViewById(R.id.RC_basicdetails);
        rc_scholastic = findViewById(R.id.RC_scholastic);
        rc_coscholastic = findViewById(R.id.RC_coscholastic);
        rc_grading = findViewById(R.id.RC_gradingsystem);
        this.rc_title_overall_total = findViewById(R.id.title_overall_total);
        this.rc_title_overall_term2 = findViewById(R.id.title_rc_overall_term2);
        this.rc_title_overall_term1 = findViewById(R.id.title_rc_overall_term1);
        this.rc_title_term2_sa2 = findViewById(R.id.title_rc_term2_sa2);
        this.rc_title_term2_fa4 = findViewById(R.id.title_rc_term2_fa4);
        this.rc_title_term2_fa3 = findViewById(R.id.title_rc_term2_fa3);
        this.rc_title_term1_sa1 = findViewById(R.id.title_rc_term1_sa1);
        this.rc_title_term1_fa2 = findViewById(R.id.title_rc_term1_fa2);
        this.rc_title_term1_fa1 = findViewById(R.id.title_rc_term1_fa1);
        this.left = findViewById(R.id.RC_left);
        this.right = findViewById(R.id.RC_right);
        // Assumes the activity theme supplies an action bar; getSupportActionBar would return null
        // otherwise and this line would throw. The up arrow enabled here is handled as
        // android.R.id.home in onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Report Card");
        // Starts the load by asking whether a first-term record exists. The callback falls through
        // to "Second" if needed and then runs loadreportcard.
        checkifapplicable("First");
        // Backward step with wrap-around. For example, from 1 (basic details) it goes to 4
        // (grading), and from 3 it goes to 2.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (pos_rc_view == 1) {
                    pos_rc_view = 4;
                } else {
                    pos_rc_view = pos_rc_view - 1;
                }
                changercview();
            }
        });
        // Forward step with wrap-around. For example, from 4 (grading) it goes back to 1 (basic
        // details), and from 2 it goes to 3.
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (pos_rc_view == 4) {
                    pos_rc_view = 1;
                } else {
                    pos_rc_view = pos_rc_view + 1;
                }
                changercview();
            }
        });
    }

    /**
     * Picks the back destination from the stored role. onOptionsItemSelected repeats the same
     * choice for the up arrow, so a change to one branch has to be made in both places.
     */
    public void onBackPressed() {
        // getRole is compared with equals on its result, so the stored role must not be null.
        if (prefManager.getRole().equals("Teacher")) {
            // A teacher who opened this screen without a stdCode extra is sent to
            // ReportCardByStudentActivity, which gets the same SessionID. This activity then
            // finishes so it is not left on the back stack.
            if (getIntent().getStringExtra("stdCode") == null) {
                Intent intent = new Intent(getApplicationContext(), ReportCardByStudentActivity.class);
                intent.putExtra("SessionID", getIntent().getStringExtra("SessionID"));
                startActivity(intent);
                finish();
            } else {
                super.onBackPressed();
            }
        } else if (prefManager.getRole().equals("Super Admin") || prefManager.getRole().equals("Department HQ User")) {
            super.onBackPressed();
        } else if (prefManager.getRole().equals("School Admin")) {
            super.onBackPressed();
        } else {
            // Any role not named above goes to ReportCardGetSessionID, which replaces this screen.
            startActivity(new Intent(getApplicationContext(), ReportCardGetSessionID.class));
            finish();
        }
    }

    /**
     * Only Super Admin and Department HQ User get the dashboard menu. Returning true still shows
     * the options menu, which is empty for the other roles.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        if (prefManager.getRole().equals("Super Admin") || prefManager.getRole().equals("Department HQ User")) {
            getMenuInflater().inflate(R.menu.menu_dashboard, menu);
        }
        return true;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The up arrow follows exactly the same role rules as onBackPressed above.
        if (id == android.R.id.home) {
            if (prefManager.getRole().equals("Teacher")) {
                if (getIntent().getStringExtra("stdCode") == null) {
                    Intent intent = new Intent(getApplicationContext(), ReportCardByStudentActivity.class);
                    intent.putExtra("SessionID", getIntent().getStringExtra("SessionID"));
                    startActivity(intent);
                    finish();
                } else {
                    super.onBackPressed();
                }
            } else if (prefManager.getRole().equals("Super Admin") || prefManager.getRole().equals("Department HQ User")) {
                super.onBackPressed();
            } else if (prefManager.getRole().equals("School Admin")) {
                super.onBackPressed();
            } else {
                startActivity(new Intent(getApplicationContext(), ReportCardGetSessionID.class));
                finish();
            }
        }
        // The dashboard entry opens DeptHomeActivity for the two department roles and HomeActivity
        // for any other role, without finishing this screen.
        if (id == R.id.menu_dashboard) {
            if (prefManager.getRole().equals("Super Admin") || prefManager.getRole().equals("Department HQ User")) {
                startActivity(new Intent(getApplicationContext(), DeptHomeActivity.class));
            } else {
                startActivity(new Intent(getApplicationContext(), HomeActivity.class));
            }
        }
        // The superclass result is returned even after a branch above has handled the item.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Called once a term record is known to exist. getacademic only enqueues its request, so the
     * reset to section 1 and the redraw below run at once and show the basic-details page before
     * its data arrives.
     */
    public void loadreportcard() {
        getacademic();
        pos_rc_view = 1;
        changercview();
    }

    /**
     * Hides all four sections and then shows the one numbered by pos_rc_view. Any value outside 1
     * to 4 would leave every section hidden, which is why the arrow handlers wrap the value.
     */
    public void changercview() {
        rc_scholastic.setVisibility(View.GONE);
        rc_coscholastic.setVisibility(View.GONE);
        rc_grading.setVisibility(View.GONE);
        rc_basic.setVisibility(View.GONE);
        int i = this.pos_rc_view;
        if (i == 1) {
            rc_basic.setVisibility(View.VISIBLE);
        } else if (i == 2) {
            rc_scholastic.setVisibility(View.VISIBLE);
        } else if (i == 3) {
            rc_coscholastic.setVisibility(View.VISIBLE);
        } else if (i == 4) {
            rc_grading.setVisibility(View.VISIBLE);
        }
        // Moves the scroll view back to its top, so a newly shown section starts at its beginning
        // rather than at the previous section's scroll offset.
        rc_scroll.fullScroll(1);
        rc_scroll.fullScroll(1);
    }

    /**
     * Asks the server for the report-card code of the given term ("First" or "Second"). A missing
     * record for the first term leads to a second request for the second term; a missing record
     * for both closes the activity.
     */
    public void checkifapplicable(final String Term) {
        this.progressOverlay.setVisibility(View.VISIBLE);
        Intent intent = getIntent();
        // The SessionID extra is parsed with Long.valueOf, so it must hold a decimal number. A
        // null or non-numeric value throws NumberFormatException before any request is sent.
        RestService.createService(ReportCardService.class, prefManager.getUserId(), prefManager.getApiKey()).getrccode(intent.getStringExtra("StudentCode"), Term, Long.valueOf(getIntent().getStringExtra("SessionID"))).enqueue(new Callback<String>() {
            public void onResponse(Call<String> call, Response<String> response) {
                if (response.isSuccessful()) {
                    // A successful response with an empty body means no record for this term.
                    if (response.body() == null) {
                        // No first-term record yet: try the second term before giving up
                        if (Term.equals("First")) {
                            checkifapplicable("Second");
                            return;
                        }
                        // This point is reached only for the "Second" term, because a missing
                        // "First" record returns early through the retry above. With neither term
                        // entered, the user is told and the screen closes.
                        Toast.makeText(getApplicationContext(), "Marks and details not entered !", Toast.LENGTH_SHORT).show();
                        ViewReportcardActivity.this.finish();
                        return;
                    }
                    // A record exists for this term, so the full report card is loaded. The
                    // overlay is left visible here and is hidden later by getacademic's callbacks.
                    loadreportcard();
                    return;
                }
                // An HTTP error does not close the screen. The overlay is hidden and the sections
                // stay empty.
                Toast.makeText(getApplicationContext(), "Failed to Retrieve Data", Toast.LENGTH_LONG).show();
                Log.v(ViewReportcardActivity.this.LOG_TAG, "Response Unsuccessful");
                ViewReportcardActivity.this.progressOverlay.setVisibility(View.GONE);
            }

            // A transport failure, such as no network, is handled the same way as an HTTP error:
            // overlay hidden, message shown, screen left open.
            public void onFailure(Call<String> call, Throwable t) {
                ViewReportcardActivity.this.progressOverlay.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), "Network Error!", Toast.LENGTH_LONG).show();
                Log.e(ViewReportcardActivity.this.LOG_TAG, "Retrofit Failure");
            }
        });
    }

    /**
     * Checks for an other-details record by student code alone. A missing body closes the screen
     * and a present one runs loadreportcard, in the same way as checkifapplicable.
     */
    public void checkifapplicableother(String StudentCode, String SessionID) {
        this.progressOverlay.setVisibility(View.VISIBLE);

        getIntent();
        // Only StudentCode goes into this request; the SessionID parameter is not part of the
        // call.
        RestService.createService(ReportCardService.class, prefManager.getUserId(), prefManager.getApiKey()).getotherdetails(StudentCode).enqueue(new Callback<utblStudentRCOtherDetail>() {
            public void onResponse(Call<utblStudentRCOtherDetail> call, Response<utblStudentRCOtherDetail> response) {
                if (response.isSuccessful()) {
                    if (response.body() == null) {
                        Toast.makeText(getApplicationContext(), "Marks and details not entered !", Toast.LENGTH_SHORT).show();
                        finish();
                        return;
                    }
                    loadreportcard();
                    return;
                }
                Toast.makeText(getApplicationContext(), "Failed to Retrieve Data", Toast.LENGTH_LONG).show();
                Log.v(ViewReportcardActivity.this.LOG_TAG, "Response Unsuccessful");
                ViewReportcardActivity.this.progressOverlay.setVisibility(View.GONE);
            }

            public void onFailure(Call<utblStudentRCOtherDetail> call, Throwable t) {
                ViewReportcardActivity.this.progressOverlay.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), "Network Error!", Toast.LENGTH_LONG).show();
                Log.e(ViewReportcardActivity.this.LOG_TAG, "Retrofit Failure");
            }
        });
    }

    /**
     * Fetches the school's current academic session using the school id in PrefManager. On success
     * it starts the two detail requests that fill the card.
     */
    public void getacademic() {
        this.progressOverlay.setVisibility(View.VISIBLE);
        RestService.createService(StudentService.class, prefManager.getUserId(), prefManager.getApiKey()).getCurrentSession(prefManager.getSchoolId()).enqueue(new Callback<utblSchoolAcademicSession>() {
            public void onResponse(Call<utblSchoolAcademicSession> call, Response<utblSchoolAcademicSession> response) {
                if (response.isSuccessful()) {
                    ViewReportcardActivity viewReportcardActivity = ViewReportcardActivity.this;
                    // The session id stored for later requests comes from the SessionID extra, not
                    // from this response. The response only supplies the session name, so the card
                    // shows the session the caller asked for.
                    viewReportcardActivity.AcademicSession = Long.valueOf(viewReportcardActivity.getIntent().getStringExtra("SessionID")).longValue();
                    // Assumes a successful response has a body; a null body would throw here.
                    sessionname = response.body().SessionName;
                    // AcademicSession is already set at this point, and getfulldetails needs it,
                    // so it must stay after the assignment above. getstudentinfo reads the extra
                    // directly and does not depend on it.
                    progressOverlay.setVisibility(View.GONE);
                    getstudentinfo();
                    getfulldetails();
                    return;
                }
                Toast.makeText(getApplicationContext(), "Failed to Retrieve Data", Toast.LENGTH_LONG).show();
                Log.v(ViewReportcardActivity.this.LOG_TAG, "Response Unsuccessful");
                ViewReportcardActivity.this.progressOverlay.setVisibility(View.GONE);
            }

            public void onFailure(Call<utblSchoolAcademicSession> call, Throwable t) {
                ViewReportcardActivity.this.progressOverlay.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), "Network Error!", Toast.LENGTH_LONG).show();
                Log.e(ViewReportcardActivity.this.LOG_TAG, "Retrofit Failure");
            }
        });
    }

    /**
     * Loads the whole report card in one request: term marks, co-scholastic grades and other
     * details. It fills the scholastic tables, the co-scholastic groups, the result banner, health
     * and attendance details and the school header. The five lists are created before the call so
     * the anonymous callback can fill them.
     */
    public void getfulldetails() {
        final List<RCCoScholasticGrades> Subject = new ArrayList<>();
        final List<RCCoScholasticGrades> Activities = new ArrayList<>();
        final List<RCCoScholasticGrades> LifeSkills = new ArrayList<>();
        final List<RCCoScholasticGrades> PersonalandSocialQualities = new ArrayList<>();
        final List<RCCoScholasticGrades> AttitudeandValues = new ArrayList<>();
        this.progressOverlay.setVisibility(View.VISIBLE);
        // Sends the StudentCode extra and AcademicSession, which getacademic has to set before
        // this runs.
        RestService.createService(ReportCardService.class, prefManager.getUserId(), prefManager.getApiKey()).getrcfulldetails(getIntent().getStringExtra("StudentCode"), AcademicSession).enqueue(new Callback<ReportCardFullViewModel>() {
            public void onResponse(Call<ReportCardFullViewModel> call, Response<ReportCardFullViewModel> response) {
                if (response.isSuccessful()) {
                    // TermMarks must be non-null; an empty list skips the scholastic tables and
                    // only shows a message.
                    if (response.body().TermMarks.size() != 0) {
                        // Column headings take the full marks from the last term-marks row
                        if (!(response.body().TermMarks.get(response.body().TermMarks.size() - 1).FirstFullMarks == null || response.body().TermMarks.get(response.body().TermMarks.size() - 1).SecondFullMarks == null)) {
                            // The total heading adds the two term full marks as doubles and
                            // truncates the result to an int. For example, 80.0 and 100.0 give
                            // "TOTAL\n[180]", and 40.5 and 40.5 give "TOTAL\n[81]". The heading is
                            // set only when both values are present.
                            rc_title_overall_total.setText("TOTAL\n[" + Integer.valueOf(Double.valueOf(response.body().TermMarks.get(response.body().TermMarks.size() - 1).FirstFullMarks.doubleValue() + response.body().TermMarks.get(response.body().TermMarks.size() - 1).SecondFullMarks.doubleValue()).intValue()) + "]");
                        }
                        // Each term heading is set on its own when its full-marks value is
                        // present. For example, a first-term value of 80 gives "TERM1\n[80]". A
                        // missing value leaves the layout's default text in place.
                        if (response.body().TermMarks.get(response.body().TermMarks.size() - 1).FirstFullMarks != null) {
                            rc_title_overall_term1.setText("TERM1\n[" + Integer.valueOf(response.body().TermMarks.get(response.body().TermMarks.size() - 1).FirstFullMarks.intValue()) + "]");
                        }
                        if (response.body().TermMarks.get(response.body().TermMarks.size() - 1).SecondFullMarks != null) {
                            rc_title_overall_term2.setText("TERM2\n[" + Integer.valueOf(response.body().TermMarks.get(response.body().TermMarks.size() - 1).SecondFullMarks.intValue()) + "]");
                        }
                        // The three second-term headings are set together, and only when all three
                        // full-marks values are present. If any one is null, none of them change.
                        if (!(response.body().TermMarks.get(response.body().TermMarks.size() - 1).SA2FullMarks == null || response.body().TermMarks.get(response.body().TermMarks.size() - 1).FA3FullMarks == null || response.body().TermMarks.get(response.body().TermMarks.size() - 1).FA4FullMarks == null)) {
                            rc_title_term2_sa2.setText("SA2\n[" + Integer.valueOf(response.body().TermMarks.get(response.body().TermMarks.size() - 1).SA2FullMarks.intValue()) + "]");
                            rc_title_term2_fa4.setText("FA4\n[" + Integer.valueOf(response.body().TermMarks.get(response.body().TermMarks.size() - 1).FA4FullMarks.intValue()) + "]");
                            rc_title_term2_fa3.setText("FA3\n[" + Integer.valueOf(response.body().TermMarks.get(response.body().TermMarks.size() - 1).FA3FullMarks.intValue()) + "]");
                        }
                        // The same all-or-nothing rule applies to the three first-term headings.
                        if (!(response.body().TermMarks.get(response.body().TermMarks.size() - 1).SA1FullMarks == null || response.body().TermMarks.get(response.body().TermMarks.size() - 1).FA1FullMarks == null || response.body().TermMarks.get(response.body().TermMarks.size() - 1).FA2FullMarks == null)) {
                            rc_title_term1_sa1.setText("SA1\n[" + Integer.valueOf(response.body().TermMarks.get(response.body().TermMarks.size() - 1).SA1FullMarks.intValue()) + "]");
                            rc_title_term1_fa2.setText("FA2\n[" + Integer.valueOf(response.body().TermMarks.get(response.body().TermMarks.size() - 1).FA2FullMarks.intValue()) + "]");
                            rc_title_term1_fa1.setText("FA1\n[" + Integer.valueOf(response.body().TermMarks.get(response.body().TermMarks.size() - 1).FA1FullMarks.intValue()) + "]");
                        }
                        // The lists are looked up here, after data exists, and made visible before
                        // their adapters are attached.
                        scholasticterm1list = findViewById(R.id.scholastic_term1);
                        scholasticterm1list.setVisibility(View.VISIBLE);
                        scholasticterm2list = findViewById(R.id.scholastic_term2);
                        scholasticterm2list.setVisibility(View.VISIBLE);
                        scholasticoveralllist = findViewById(R.id.scholastic_overall);
                        scholasticoveralllist.setVisibility(View.VISIBLE);
                        scholasticgradelist = findViewById(R.id.scholastic_grade);
                        scholasticgradelist.setVisibility(View.VISIBLE);
                        // All four adapters share the same TermMarks list. Each gets this
                        // activity, its own RecyclerView, the application context and a mode
                        // string that picks the column set it renders.
                        adapter = new ViewRC_Scholastic_Adapter(ViewReportcardActivity.this, scholasticterm1list, response.body().TermMarks, getApplicationContext(), "First");
                        scholasticterm1list.setLayoutManager(new LinearLayoutManager(getApplication()));
                        scholasticterm1list.setAdapter(adapter);
                        adapter1 = new ViewRC_Scholastic_Adapter(ViewReportcardActivity.this, scholasticterm2list, response.body().TermMarks, getApplicationContext(), "Second");
                        scholasticterm2list.setLayoutManager(new LinearLayoutManager(getApplication()));
                        scholasticterm2list.setAdapter(adapter1);
                        adapter2 = new ViewRC_Scholastic_Adapter(ViewReportcardActivity.this, scholasticoveralllist, response.body().TermMarks, getApplicationContext(), "Final");
                        scholasticoveralllist.setLayoutManager(new LinearLayoutManager(getApplication()));
                        scholasticoveralllist.setAdapter(adapter2);
                        adapter3 = new ViewRC_Scholastic_Adapter(ViewReportcardActivity.this, scholasticgradelist, response.body().TermMarks, getApplicationContext(), "Grade");
                        scholasticgradelist.setLayoutManager(new LinearLayoutManager(getApplication()));
                        scholasticgradelist.setAdapter(adapter3);
                    } else {
                        // The co-scholastic and other-details parts below are still processed when
                        // there are no scholastic rows.
                        Toast.makeText(getApplicationContext(), "No Scholoastic Records Found", Toast.LENGTH_LONG).show();
                    }
                    // CoScholasticGrades must be non-null. Each row's CoScholasticType is compared
                    // with equals, so that field must also be non-null.
                    if (response.body().CoScholasticGrades.size() != 0) {
                        // Splits the rows into five groups by exact, case-sensitive type text. The
                        // five strings are different, so a row lands in at most one group. A row
                        // whose type matches none of them, for example "Sports", is dropped and
                        // never shown.
                        for (int i = 0; i < response.body().CoScholasticGrades.size(); i++) {
                            if (response.body().CoScholasticGrades.get(i).CoScholasticType.equals("Subject")) {
                                Subject.add(response.body().CoScholasticGrades.get(i));
                            }
                            if (response.body().CoScholasticGrades.get(i).CoScholasticType.equals("Activities")) {
                                Activities.add(response.body().CoScholasticGrades.get(i));
                            }
                            if (response.body().CoScholasticGrades.get(i).CoScholasticType.equals("Life Skills")) {
                                LifeSkills.add(response.body().CoScholasticGrades.get(i));
                            }
                            if (response.body().CoScholasticGrades.get(i).CoScholasticType.equals("Personal & Social Qualities")) {
                                PersonalandSocialQualities.add(response.body().CoScholasticGrades.get(i));
                            }
                            if (response.body().CoScholasticGrades.get(i).CoScholasticType.equals("Attitude & Values")) {
                                AttitudeandValues.add(response.body().CoScholasticGrades.get(i));
                            }
                        }
                        // Each group is handled the same way. The list is looked up, but its
                        // heading, its visibility and a new adapter are set only when the group
                        // has rows. An empty group keeps whatever visibility the layout gives it.
                        coscholasticsubject = findViewById(R.id.co_scholastic_Subject);
                        if (Subject.size() > 0) {
                            CoScholasticheadingsubject.setVisibility(View.VISIBLE);
                            coscholasticsubject.setVisibility(View.VISIBLE);
                            adaptersubject = new ViewRC_Co_Scholastic_Adapter(ViewReportcardActivity.this, coscholasticsubject, Subject, getApplicationContext());
                            coscholasticsubject.setLayoutManager(new LinearLayoutManager(getApplication()));
                            coscholasticsubject.setAdapter(adaptersubject);
                        }
                        coscholasticactivities = findViewById(R.id.co_scholastic_Activities);
                        if (Activities.size() > 0) {
                            CoScholasticheadingactivities.setVisibility(View.VISIBLE);
                            coscholasticactivities.setVisibility(View.VISIBLE);
                            adapteractivites = new ViewRC_Co_Scholastic_Adapter(ViewReportcardActivity.this, coscholasticactivities, Activities, getApplicationContext());
                            coscholasticactivities.setLayoutManager(new LinearLayoutManager(getApplication()));
                            coscholasticactivities.setAdapter(adapteractivites);
                        }
                        coscholasticlifeskills = findViewById(R.id.co_scholastic_lifeskills);
                        if (LifeSkills.size() > 0) {
                            CoScholasticheadinglifeskills.setVisibility(View.VISIBLE);
                            coscholasticlifeskills.setVisibility(View.VISIBLE);
                            adapterlifeskills = new ViewRC_Co_Scholastic_Adapter(ViewReportcardActivity.this, coscholasticlifeskills, LifeSkills, getApplicationContext());
                            coscholasticlifeskills.setLayoutManager(new LinearLayoutManager(getApplication()));
                            coscholasticlifeskills.setAdapter(adapterlifeskills);
                        }
                        coscholasticattitude = findViewById(R.id.co_scholastic_attitudeandvalues);
                        if (AttitudeandValues.size() > 0) {
                            CoScholasticheadingattitudeandvalues.setVisibility(View.VISIBLE);
                            coscholasticattitude.setVisibility(View.VISIBLE);
                            adapterattitude = new ViewRC_Co_Scholastic_Adapter(ViewReportcardActivity.this, coscholasticattitude, AttitudeandValues, getApplicationContext());
                            coscholasticattitude.setLayoutManager(new LinearLayoutManager(getApplication()));
                            coscholasticattitude.setAdapter(adapterattitude);
                        }
                        coscholasticpersonal = findViewById(R.id.co_scholastic_personalandsocialqualities);
                        if (PersonalandSocialQualities.size() > 0) {
                            CoScholasticheadingpersonal.setVisibility(View.VISIBLE);
                            coscholasticpersonal.setVisibility(View.VISIBLE);
                            adapterpersonal = new ViewRC_Co_Scholastic_Adapter(ViewReportcardActivity.this, coscholasticpersonal, PersonalandSocialQualities, getApplicationContext());
                            coscholasticpersonal.setLayoutManager(new LinearLayoutManager(getApplication()));
                            coscholasticpersonal.setAdapter(adapterpersonal);
                        }
                    }
                    // OtherDetails is read without a null check, so the full response must always
                    // carry it.
                    if (response.body().OtherDetails.Result != null) {
                        // Only the exact text "Failed" counts as not promoted. Any other non-null
                        // result, whatever its text, shows the promoted banner.
                        if (response.body().OtherDetails.Result.equals("Failed")) {
                            rank.setText("NEEDS IMPROVEMENT");
                            rank.setVisibility(View.VISIBLE);
                        } else {
                            // The promoted banner gets the greenaccent background. getextrainfo
                            // uses rankpass for the same case.
                            rank.setBackgroundColor(getResources().getColor(R.color.greenaccent));
                            rank.setText("PROMOTED");
                            // A rank replaces the plain PROMOTED text. For example, a rank of 3
                            // gives "Promoted  Rank : 3", with two spaces because both string
                            // pieces carry one.
                            if (response.body().OtherDetails.StdRank != null) {
                                rank.setText("Promoted " + " Rank : " + response.body().OtherDetails.StdRank);
                            }
                            rank.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // With no result the banner's padding is removed and its visibility is
                        // left as it was.
                        rank.setPadding(0, 0, 0, 0);
                    }
                    // Height and weight are passed to setText as they arrive from the server.
                    RC_basic_height.setText(response.body().OtherDetails.Height);
                    RC_basic_weight.setText(response.body().OtherDetails.Weight);
                    // A null dental-hygiene value shows as an empty field, not as the text "null".
                    if (response.body().OtherDetails.DentalHygiene == null) {
                        RC_basic_dentalhygiene.setText("");
                    } else {
                        RC_basic_dentalhygiene.setText(String.valueOf(response.body().OtherDetails.DentalHygiene));
                    }
                    RC_basic_classteacher.setText(response.body().OtherDetails.ClassTeacherName);
                    // Attendance and working days go through String.valueOf before display, so
                    // numbers like 180 appear as "180".
                    term1stdattendance.setText(String.valueOf(response.body().OtherDetails.FirstAttendance));
                    term1totalworkingdays.setText(String.valueOf(response.body().OtherDetails.FirstWorkingDays));
                    term2stdattendance.setText(String.valueOf(response.body().OtherDetails.SecondAttendance));
                    term2totalworkingdays.setText(String.valueOf(response.body().OtherDetails.SecondWorkingDays));
                    term1remarks.setText(response.body().OtherDetails.FirstRemarks);
                    term2remarks.setText(response.body().OtherDetails.SecondRemarks);
                    // The school header is filled from this response too, so getschoolinfo is not
                    // needed on this path.
                    RC_basic_schoolname.setText(response.body().OtherDetails.SchoolName);
                    // Address and district are joined with a comma. For example, an address of
                    // "Main Road" and a district of "East" show as "Main Road, East".
                    RC_basic_schooladdress.setText(response.body().OtherDetails.Address + ", " + response.body().OtherDetails.DistrictName);
                    RC_basic_schoolestd.setText("Estd. " + response.body().OtherDetails.EstYear);
                    RC_basic_sessionname.setText("Session: " + response.body().OtherDetails.SessionName);
                    schoollogo = response.body().OtherDetails.SchoolLogo;
                    // A null or empty logo string falls back to the bundled no_logo drawable.
                    // Anything else is decoded into a bitmap by ImageConversion.StringToBitMap.
                    if (schoollogo == null || schoollogo.equals("")) {
                        RC_basic_schoollogo.setImageResource(R.drawable.no_logo);
                    } else {
                        RC_basic_schoollogo.setImageBitmap(ImageConversion.StringToBitMap(schoollogo));
                    }
                    // The overlay is hidden only after every part of the response has been
                    // applied.
                    progressOverlay.setVisibility(View.GONE);
                    return;
                }
                // An HTTP error leaves the scholastic, co-scholastic and other-details views as
                // they were.
                Toast.makeText(getApplicationContext(), "Failed to Retrieve Data", Toast.LENGTH_LONG).show();
                Log.v(ViewReportcardActivity.this.LOG_TAG, "Response Unsuccessful");
                progressOverlay.setVisibility(View.GONE);
            }

            // A network failure leaves the card partly filled if getstudentinfo has already
            // succeeded.
            public void onFailure(Call<ReportCardFullViewModel> call, Throwable t) {
                progressOverlay.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), "Network Error!", Toast.LENGTH_LONG).show();
                Log.e(ViewReportcardActivity.this.LOG_TAG, "Retrofit Failure");
            }
        });
    }

    /**
     * Loads only the term marks and fills the four scholastic tables and their headings, as
     * getfulldetails does for its TermMarks part. It depends on AcademicSession already being set
     * by getacademic.
     */
    public void ScholasticDetails() {
        Intent intent = getIntent();
        this.progressOverlay.setVisibility(View.VISIBLE);
        RestService.createService(ReportCardService.class, prefManager.getUserId(), prefManager.getApiKey()).gettermmarks(intent.getStringExtra("StudentCode"), AcademicSession).enqueue(new Callback<List<RCTermMarks>>() {
            public void onResponse(Call<List<RCTermMarks>> call, Response<List<RCTermMarks>> response) {
                if (response.isSuccessful()) {
                    // Assumes a successful response has a non-null body; an empty list shows "No
                    // Records Found" and leaves the tables untouched.
                    if (response.body().size() != 0) {
                        // Same total rule as in getfulldetails: the two full marks are summed as
                        // doubles and truncated. For example, 80.0 and 100.0 give "TOTAL\n[180]".
                        if (!(response.body().get(response.body().size() - 1).FirstFullMarks == null || response.body().get(response.body().size() - 1).SecondFullMarks == null)) {
                            rc_title_overall_total.setText("TOTAL\n[" + Integer.valueOf(Double.valueOf(response.body().get(response.body().size() - 1).FirstFullMarks.doubleValue() + response.body().get(response.body().size() - 1).SecondFullMarks.doubleValue()).intValue()) + "]");
                        }
                        if (response.body().get(response.body().size() - 1).FirstFullMarks != null) {
                            // These term headings read "TERM 1" and "TERM 2" with a space, while
                            // getfulldetails writes "TERM1" and "TERM2", so the label depends on
                            // which loader ran.
                            rc_title_overall_term1.setText("TERM 1\n[" + Integer.valueOf(response.body().get(response.body().size() - 1).FirstFullMarks.intValue()) + "]");
                        }
                        if (response.body().get(response.body().size() - 1).SecondFullMarks != null) {
                            rc_title_overall_term2.setText("TERM 2\n[" + Integer.valueOf(response.body().get(response.body().size() - 1).SecondFullMarks.intValue()) + "]");
                        }
                        // The second-term and first-term heading groups change only when all three
                        // of their full-marks values are non-null.
                        if (!(response.body().get(response.body().size() - 1).SA2FullMarks == null || response.body().get(response.body().size() - 1).FA3FullMarks == null || response.body().get(response.body().size() - 1).FA4FullMarks == null)) {
                            rc_title_term2_sa2.setText("SA2\n[" + Integer.valueOf(response.body().get(response.body().size() - 1).SA2FullMarks.intValue()) + "]");
                            rc_title_term2_fa4.setText("FA4\n[" + Integer.valueOf(response.body().get(response.body().size() - 1).FA4FullMarks.intValue()) + "]");
                            rc_title_term2_fa3.setText("FA3\n[" + Integer.valueOf(response.body().get(response.body().size() - 1).FA3FullMarks.intValue()) + "]");
                        }
                        if (!(response.body().get(response.body().size() - 1).SA1FullMarks == null || response.body().get(response.body().size() - 1).FA1FullMarks == null || response.body().get(response.body().size() - 1).FA2FullMarks == null)) {
                            rc_title_term1_sa1.setText("SA1\n[" + Integer.valueOf(response.body().get(response.body().size() - 1).SA1FullMarks.intValue()) + "]");
                            rc_title_term1_fa2.setText("FA2\n[" + Integer.valueOf(response.body().get(response.body().size() - 1).FA2FullMarks.intValue()) + "]");
                            rc_title_term1_fa1.setText("FA1\n[" + Integer.valueOf(response.body().get(response.body().size() - 1).FA1FullMarks.intValue()) + "]");
                        }
                        // The four lists and adapters are set up exactly as in getfulldetails,
                        // over this response's list.
                        scholasticterm1list = findViewById(R.id.scholastic_term1);
                        scholasticterm1list.setVisibility(View.VISIBLE);
                        scholasticterm2list = findViewById(R.id.scholastic_term2);
                        scholasticterm2list.setVisibility(View.VISIBLE);
                        scholasticoveralllist = findViewById(R.id.scholastic_overall);
                        scholasticoveralllist.setVisibility(View.VISIBLE);
                        scholasticgradelist = findViewById(R.id.scholastic_grade);
                        scholasticgradelist.setVisibility(View.VISIBLE);
                        adapter = new ViewRC_Scholastic_Adapter(ViewReportcardActivity.this, scholasticterm1list, response.body(), getApplicationContext(), "First");
                        scholasticterm1list.setLayoutManager(new LinearLayoutManager(getApplication()));
                        scholasticterm1list.setAdapter(adapter);
                        adapter1 = new ViewRC_Scholastic_Adapter(ViewReportcardActivity.this, scholasticterm2list, response.body(), getApplicationContext(), "Second");
                        scholasticterm2list.setLayoutManager(new LinearLayoutManager(getApplication()));
                        scholasticterm2list.setAdapter(adapter1);
                        adapter2 = new ViewRC_Scholastic_Adapter(ViewReportcardActivity.this, scholasticoveralllist, response.body(), getApplicationContext(), "Final");
                        scholasticoveralllist.setLayoutManager(new LinearLayoutManager(getApplication()));
                        scholasticoveralllist.setAdapter(adapter2);
                        adapter3 = new ViewRC_Scholastic_Adapter(ViewReportcardActivity.this, scholasticgradelist, response.body(), getApplicationContext(), "Grade");
                        scholasticgradelist.setLayoutManager(new LinearLayoutManager(getApplication()));
                        scholasticgradelist.setAdapter(adapter3);
                    } else {
                        Toast.makeText(getApplicationContext(), "No Records Found", Toast.LENGTH_LONG).show();
                    }
                    // The overlay is hidden whether or not any rows came back.
                    progressOverlay.setVisibility(View.GONE);
                    return;
                }
                Toast.makeText(getApplicationContext(), "Failed to Retrieve Data", Toast.LENGTH_LONG).show();
                Log.v(ViewReportcardActivity.this.LOG_TAG, "Response Unsuccessful");
                progressOverlay.setVisibility(View.GONE);
            }

            public void onFailure(Call<List<RCTermMarks>> call, Throwable t) {
                progressOverlay.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), "Network Error!", Toast.LENGTH_LONG).show();
                Log.e(ViewReportcardActivity.this.LOG_TAG, "Retrofit Failure");
            }
        });
    }

    /**
     * Loads only the co-scholastic grades and splits them into the five groups, as getfulldetails
     * does. The lists are created before the call so the callback can fill them, and
     * AcademicSession must already be set.
     */
    public void CoScholasticDetails() {
        Intent intent = getIntent();
        this.progressOverlay.setVisibility(View.VISIBLE);
        final List<RCCoScholasticGrades> Subject = new ArrayList<>();
        final List<RCCoScholasticGrades> Activities = new ArrayList<>();
        final List<RCCoScholasticGrades> LifeSkills = new ArrayList<>();
        final List<RCCoScholasticGrades> PersonalandSocialQualities = new ArrayList<>();
        final List<RCCoScholasticGrades> AttitudeandValues = new ArrayList<>();
        RestService.createService(ReportCardService.class, prefManager.getUserId(), prefManager.getApiKey()).getCoScholasticGrades(intent.getStringExtra("StudentCode"), AcademicSession).enqueue(new Callback<List<RCCoScholasticGrades>>() {
            public void onResponse(Call<List<RCCoScholasticGrades>> call, Response<List<RCCoScholasticGrades>> response) {
                if (response.isSuccessful()) {
                    if (response.body().size() != 0) {
                        // Grouping uses exact, case-sensitive type text. Unmatched types are
                        // dropped, and CoScholasticType must be non-null on every row.
                        for (int i = 0; i < response.body().size(); i++) {
                            if (response.body().get(i).CoScholasticType.equals("Subject")) {
                                Subject.add(response.body().get(i));
                            }
                            if (response.body().get(i).CoScholasticType.equals("Activities")) {
                                Activities.add(response.body().get(i));
                            }
                            if (response.body().get(i).CoScholasticType.equals("Life Skills")) {
                                LifeSkills.add(response.body().get(i));
                            }
                            if (response.body().get(i).CoScholasticType.equals("Personal & Social Qualities")) {
                                PersonalandSocialQualities.add(response.body().get(i));
                            }
                            if (response.body().get(i).CoScholasticType.equals("Attitude & Values")) {
                                AttitudeandValues.add(response.body().get(i));
                            }
                        }
                        // A group's heading, list and adapter are shown only when that group has
                        // at least one row.
                        coscholasticsubject = findViewById(R.id.co_scholastic_Subject);
                        if (Subject.size() > 0) {
                            CoScholasticheadingsubject.setVisibility(View.VISIBLE);
                            coscholasticsubject.setVisibility(View.VISIBLE);
                            adaptersubject = new ViewRC_Co_Scholastic_Adapter(ViewReportcardActivity.this, coscholasticsubject, Subject, getApplicationContext());
                            coscholasticsubject.setLayoutManager(new LinearLayoutManager(getApplication()));
                            coscholasticsubject.setAdapter(adaptersubject);
                        }
                        coscholasticactivities = findViewById(R.id.co_scholastic_Activities);
                        if (Activities.size() > 0) {
                            CoScholasticheadingactivities.setVisibility(View.VISIBLE);
                            coscholasticactivities.setVisibility(View.VISIBLE);
                            adapteractivites = new ViewRC_Co_Scholastic_Adapter(ViewReportcardActivity.this, coscholasticactivities, Activities, getApplicationContext());
                            coscholasticactivities.setLayoutManager(new LinearLayoutManager(getApplication()));
                            coscholasticactivities.setAdapter(adapteractivites);
                        }
                        coscholasticlifeskills = findViewById(R.id.co_scholastic_lifeskills);
                        if (LifeSkills.size() > 0) {
                            CoScholasticheadinglifeskills.setVisibility(View.VISIBLE);
                            coscholasticlifeskills.setVisibility(View.VISIBLE);
                            adapterlifeskills = new ViewRC_Co_Scholastic_Adapter(ViewReportcardActivity.this, coscholasticlifeskills, LifeSkills, getApplicationContext());
                            coscholasticlifeskills.setLayoutManager(new LinearLayoutManager(getApplication()));
                            coscholasticlifeskills.setAdapter(adapterlifeskills);
                        }
                        coscholasticattitude = findViewById(R.id.co_scholastic_attitudeandvalues);
                        if (AttitudeandValues.size() > 0) {
                            CoScholasticheadingattitudeandvalues.setVisibility(View.VISIBLE);
                            coscholasticattitude.setVisibility(View.VISIBLE);
                            adapterattitude = new ViewRC_Co_Scholastic_Adapter(ViewReportcardActivity.this, coscholasticattitude, AttitudeandValues, getApplicationContext());
                            coscholasticattitude.setLayoutManager(new LinearLayoutManager(getApplication()));
                            coscholasticattitude.setAdapter(adapterattitude);
                        }
                        coscholasticpersonal = findViewById(R.id.co_scholastic_personalandsocialqualities);
                        if (PersonalandSocialQualities.size() > 0) {
                            CoScholasticheadingpersonal.setVisibility(View.VISIBLE);
                            coscholasticpersonal.setVisibility(View.VISIBLE);
                            adapterpersonal = new ViewRC_Co_Scholastic_Adapter(ViewReportcardActivity.this, coscholasticpersonal, PersonalandSocialQualities, getApplicationContext());
                            coscholasticpersonal.setLayoutManager(new LinearLayoutManager(getApplication()));
                            coscholasticpersonal.setAdapter(adapterpersonal);
                        }
                    }
                    // An empty response skips the grouping but still hides the overlay.
                    progressOverlay.setVisibility(View.GONE);
                    return;
                }
                Toast.makeText(getApplicationContext(), "Failed to Retrieve Data", Toast.LENGTH_LONG).show();
                Log.v(ViewReportcardActivity.this.LOG_TAG, "Response Unsuccessful");
                progressOverlay.setVisibility(View.GONE);
            }

            public void onFailure(Call<List<RCCoScholasticGrades>> call, Throwable t) {
                progressOverlay.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), "Network Error!", Toast.LENGTH_LONG).show();
                Log.e(ViewReportcardActivity.this.LOG_TAG, "Retrofit Failure");
            }
        });
    }

    /**
     * Fills the school header from the school id in PrefManager. It shows the session name that
     * getacademic stored, so it must run after getacademic's success callback or the name shows as
     * "null".
     */
    public void getschoolinfo() {
        this.progressOverlay.setVisibility(View.VISIBLE);
        RestService.createService(ReportCardService.class, prefManager.getUserId(), prefManager.getApiKey()).getschoolinfo(prefManager.getSchoolId()).enqueue(new Callback<MstSchoolView>() {
            public void onResponse(Call<MstSchoolView> call, Response<MstSchoolView> response) {
                if (response.isSuccessful()) {
                    RC_basic_schoolname.setText(response.body().SchoolName);
                    RC_basic_schooladdress.setText(response.body().Address + ", " + response.body().DistrictName);
                    RC_basic_schoolestd.setText("Estd. " + response.body().EstYear);
                    // sessionname is the field set by getacademic, not a value from this response.
                    RC_basic_sessionname.setText("Session: " + sessionname);
                    schoollogo = response.body().SchoolLogo;
                    // Same logo rule as in getfulldetails: a null or empty string shows no_logo,
                    // and anything else is decoded into a bitmap.
                    if (schoollogo == null || schoollogo.equals("")) {
                        RC_basic_schoollogo.setImageResource(R.drawable.no_logo);
                    } else {
                        RC_basic_schoollogo.setImageBitmap(ImageConversion.StringToBitMap(schoollogo));
                    }
                    progressOverlay.setVisibility(View.GONE);
                    return;
                }
                Toast.makeText(getApplicationContext(), "Failed to Retrieve Data", Toast.LENGTH_LONG).show();
                Log.v(ViewReportcardActivity.this.LOG_TAG, "Response Unsuccessful");
                ViewReportcardActivity.this.progressOverlay.setVisibility(View.GONE);
            }

            public void onFailure(Call<MstSchoolView> call, Throwable t) {
                ViewReportcardActivity.this.progressOverlay.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), "Network Error!", Toast.LENGTH_LONG).show();
                Log.e(ViewReportcardActivity.this.LOG_TAG, "Retrofit Failure");
            }
        });
    }

    /**
     * Fills the student part of the basic-details section. The session is parsed straight from the
     * SessionID extra, so this call does not wait for AcademicSession.
     */
    public void getstudentinfo() {
        Intent intent = getIntent();
        this.progressOverlay.setVisibility(View.VISIBLE);
        // Long.valueOf throws NumberFormatException if the SessionID extra is missing or not
        // numeric.
        RestService.createService(StudentService.class, prefManager.getUserId(), prefManager.getApiKey()).getStudentInfobysession(intent.getStringExtra("StudentCode"), Long.valueOf(intent.getStringExtra("SessionID"))).enqueue(new Callback<StudentView>() {
            public void onResponse(Call<StudentView> call, Response<StudentView> response) {
                if (response.isSuccessful()) {
                    RC_basic_studentname.setText(response.body().StudentName);
                    RC_basic_class.setText(response.body().ClassName);
                    // The roll number and the guardian's phone number are turned into text with
                    // String.valueOf. A number such as 12 shows as "12".
                    RC_basic_rollno.setText(String.valueOf(response.body().ClassRollNo));
                    RC_basic_fathersname.setText(response.body().GuardianName);
                    RC_basic_mothersname.setText(response.body().MothersName);
                    // The date of birth is formatted by DateTimeHelper.getDateInDay before it is
                    // shown.
                    RC_basic_dob.setText(String.valueOf(DateTimeHelper.getDateInDay(response.body().StudentDOB)));
                    RC_basic_address.setText(response.body().StudentAddress);
                    RC_basic_phoneno.setText(String.valueOf(response.body().GuardianMobNo));
                    // The photo is decoded and shown only when the encoded string is non-null and
                    // non-empty; otherwise the image view keeps its layout default.
                    if (!(response.body().StudentPhoto == null || response.body().StudentPhoto.equals(""))) {
                        Bitmap rankimage = ImageConversion.StringToBitMap(response.body().StudentPhoto);
                        // The maximum size of 60 is given in pixels, as ImageView's setMaxHeight
                        // and setMaxWidth expect.
                        ranktopimage.setMaxHeight(60);
                        ranktopimage.setMaxWidth(60);
                        ranktopimage.setImageBitmap(rankimage);
                    }
                    RC_basic_bloodgroup.setText(response.body().StudentBloodGroup);
                    progressOverlay.setVisibility(View.GONE);
                    return;
                }
                Toast.makeText(getApplicationContext(), "Failed to Retrieve Data", Toast.LENGTH_LONG).show();
                Log.v(ViewReportcardActivity.this.LOG_TAG, "Response Unsuccessful");
                ViewReportcardActivity.this.progressOverlay.setVisibility(View.GONE);
            }

            public void onFailure(Call<StudentView> call, Throwable t) {
                ViewReportcardActivity.this.progressOverlay.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), "Network Error!", Toast.LENGTH_LONG).show();
                Log.e(ViewReportcardActivity.this.LOG_TAG, "Retrofit Failure");
            }
        });
    }

    /**
     * Loads only the other details: result banner, height, weight, dental hygiene, class teacher,
     * attendance and remarks. It fills the same views as the OtherDetails part of getfulldetails,
     * but not the school header, and needs AcademicSession to be set first.
     */
    public void getextrainfo() {
        this.progressOverlay.setVisibility(View.VISIBLE);
        Intent intent = getIntent();
        RestService.createService(ReportCardService.class, prefManager.getUserId(), prefManager.getApiKey()).getextrainfo(intent.getStringExtra("StudentCode"), AcademicSession).enqueue(new Callback<RCOtherDetailsView>() {
            public void onResponse(Call<RCOtherDetailsView> call, Response<RCOtherDetailsView> response) {
                if (response.isSuccessful()) {
                    // Assumes a successful response has a body. A null Result only removes the
                    // banner's padding.
                    if (response.body().Result != null) {
                        // Only the exact text "Failed" shows NEEDS IMPROVEMENT; any other non-null
                        // result counts as promoted.
                        if (response.body().Result.equals("Failed")) {
                            rank.setText("NEEDS IMPROVEMENT");
                            rank.setVisibility(View.VISIBLE);
                        } else {
                            // This path uses the rankpass colour for the promoted banner. With a
                            // rank of 3 the text becomes "Promoted  Rank : 3".
                            rank.setBackgroundColor(getResources().getColor(R.color.rankpass));
                            rank.setText("PROMOTED");
                            if (response.body().StdRank != null) {
                                rank.setText("Promoted " + " Rank : " + response.body().StdRank);
                            }
                            rank.setVisibility(View.VISIBLE);
                        }
                    } else {
                        rank.setPadding(0, 0, 0, 0);
                    }
                    RC_basic_height.setText(response.body().Height);
                    RC_basic_weight.setText(response.body().Weight);
                    // A null dental-hygiene value shows as an empty field, the same as in
                    // getfulldetails.
                    if (response.body().DentalHygiene == null) {
                        RC_basic_dentalhygiene.setText("");
                    } else {
                        RC_basic_dentalhygiene.setText(String.valueOf(response.body().DentalHygiene));
                    }
                    RC_basic_classteacher.setText(response.body().ClassTeacherName);
                    // Attendance and working days are converted with String.valueOf, so the two
                    // term pairs show as plain numbers such as "175" and "180".
                    term1stdattendance.setText(String.valueOf(response.body().FirstAttendance));
                    term1totalworkingdays.setText(String.valueOf(response.body().FirstWorkingDays));
                    term2stdattendance.setText(String.valueOf(response.body().SecondAttendance));
                    term2totalworkingdays.setText(String.valueOf(response.body().SecondWorkingDays));
                    term1remarks.setText(response.body().FirstRemarks);
                    term2remarks.setText(response.body().SecondRemarks);
                    // The overlay is hidden only after every field from this response has been
                    // written.
                    progressOverlay.setVisibility(View.GONE);
                    return;
                }
                Toast.makeText(getApplicationContext(), "Failed to Retrieve Data", Toast.LENGTH_LONG).show();
                Log.v(ViewReportcardActivity.this.LOG_TAG, "Response Unsuccessful");
                ViewReportcardActivity.this.progressOverlay.setVisibility(View.GONE);
            }

            public void onFailure(Call<RCOtherDetailsView> call, Throwable t) {
                ViewReportcardActivity.this.progressOverlay.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), "Network Error!", Toast.LENGTH_LONG).show();
                Log.e(ViewReportcardActivity.this.LOG_TAG, "Retrofit Failure");
            }
        });
    }
}
