/*
 * Lets a user assign vernacular subjects to one student for one session, with the student code,
 * session and term read from the launching intent's string extras. Loading runs as a chain of
 * Retrofit callbacks. getstudentinfo fills the name, class and roll labels, then getvernacular
 * checks what is already assigned. If anything is, the screen hands off at once to
 * RCFillScholasticAreaActivity; otherwise getclassid finds the student's class and
 * getvernacularsubjects fills the multi-select spinner. Picks arrive through selectedIndices as
 * subject ids, which the save button posts before moving on to the same scholastic screen.
 */
package com.ralritia.sikkimedutech;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ralritia.sikkimedutech.dataModels.ReportCardModels.AssignedOptionalModel;
import com.ralritia.sikkimedutech.dataModels.ReportCardModels.ClassSubjects;
import com.ralritia.sikkimedutech.dataModels.ReportCardModels.RCStudentInfo;
import com.ralritia.sikkimedutech.dataModels.ReportCardModels.StudentVernacular;
import com.ralritia.sikkimedutech.dataModels.StudentModels.StudentView;
import com.ralritia.sikkimedutech.dataServices.ReportCardService;
import com.ralritia.sikkimedutech.dataServices.RestService;
import com.ralritia.sikkimedutech.dataServices.StudentService;
import com.ralritia.sikkimedutech.helpers.PermissionManager;
import com.ralritia.sikkimedutech.helpers.PrefManager;
import com.ralritia.sikkimedutech.widgets.MultiSelectionSpinner;

import java.util.ArrayList;
import java.util.List;
import java.util.RandomAccess;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as the spinner's selection listener, so the picks made in the spinner reach selectedIndices
 * and selectedStrings on this activity.
 */
public class AssignVernacularActivity extends AppCompatActivity implements MultiSelectionSpinner.OnMultipleItemsSelectedListener {
    private static final int AUDIO_REQUEST_CODE = 300;
    private static final int CAMERA_CAPTURE_IMAGE_REQUEST_CODE = 100;
    private static final int CAMERA_CAPTURE_VIDEO_REQUEST_CODE = 200;
    private static final int FILE_REQUEST_CODE = 400;
    private static final int GALLERY_IMAGE_REQUEST_CODE = 101;
    private static final int GALLERY_VIDEO_REQUEST_CODE = 201;
    private static final String IMAGE_DIRECTORY_NAME = "Sikkim Edutech";
    private static final int MEDIA_TYPE_AUDIO = 3;
    private static final int MEDIA_TYPE_IMAGE = 1;
    private static final int MEDIA_TYPE_VIDEO = 2;
    private static final int PERMISSION_REQUEST_CODE = 1;
    long AcademicSession;
    String tempString;
    AssignVernacularAdapter adapter;
    long classid;
    private Uri fileUri;
    ArrayList<RCStudentInfo> listOfStrings;
    SwipeRefreshLayout mSwipeRefreshLayout;
    TextView noComm;
    RecyclerView recyclerView;
    int totalUsers;
    MultiSelectionSpinner spnsubjects;
    /**
     * Subjects returned by getvernacularsubjects, in the same order as their names are shown in
     * the spinner.
     */
    ArrayList<ClassSubjects> arrsubjects=new ArrayList<>();
    /**
     * Subject ids kept parallel to the spinner items: spinner position i maps to the id at
     * position i here, which is how selectedIndices turns positions into ids.
     */
    ArrayList<Long> arrsubjectids=new ArrayList<>();
    View progressOverlay;
    Button savever,cancelver;
    PrefManager prefManager;
    PermissionManager permissionManager;
    TextView studentname,studentclass,studentrollno;
    /**
     * Ids of the currently chosen subjects; it starts empty, so the save button refuses to submit
     * until the spinner reports a selection.
     */
    List<Long> selectedsubjects=new ArrayList<>();
    private static String LOG_TAG = "ReportCard";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_assign_vernacular);
        spnsubjects=(MultiSelectionSpinner)findViewById(R.id.assignver_multi_select);
        savever=(Button)findViewById(R.id.btn_assignver_save);
        cancelver=(Button)findViewById(R.id.btn_assignver_cancel);
        permissionManager = new PermissionManager(this);
        prefManager = new PrefManager(this);
        studentname=(TextView)findViewById(R.id.fill_assignver_name);
        studentclass=(TextView)findViewById(R.id.fill_assignver_class);
        studentrollno=(TextView)findViewById(R.id.fill_assignver_rollno);

        // Registers this activity so that selection changes in the spinner call back into
        // selectedIndices and selectedStrings.
        spnsubjects.setListener(this);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Assign Vernacular");

        progressOverlay = findViewById(R.id.progress_overlay);

        // Starts the loading chain. Each request starts the next one only from its success
        // callback, so any failed request stops the chain and leaves the spinner without items.
        getstudentinfo();

        Intent arvintent=getIntent();


        savever.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // selectedsubjects gains entries only through selectedIndices, so an empty list
                // means nothing is currently picked.
                if(selectedsubjects.size()!=0) {
                    assignselectedvernacular(selectedsubjects);
                }
                else {
                    Toast.makeText(getApplicationContext(),"Please select atleast one Vernacular",Toast.LENGTH_SHORT).show();
                }
            }
        });
        cancelver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Leaves without saving. Term is set to the literal "notdefined", and only the
                // SessionID extra is carried back.
                Intent iscdf=new Intent(getApplicationContext(),ReportCardByStudentActivity.class);
                Intent arvcintent=getIntent();
                iscdf.putExtra("Term","notdefined");
                iscdf.putExtra("SessionID",arvcintent.getStringExtra("SessionID"));
                startActivity(iscdf);
            }
        });
    }
    @Override
    public void onBackPressed() {
        // super is not called, so the default back handling, which finishes this activity, does
        // not run; the same return intent as cancel is started instead.
        Intent intbk=new Intent(getApplicationContext(),ReportCardByStudentActivity.class);
        Intent arvbkintent=getIntent();
        intbk.putExtra("Term","notdefined");
        intbk.putExtra("SessionID",arvbkintent.getStringExtra("SessionID"));
        startActivity(intbk);
    }
    /**
     * Names are not needed here; the selection is tracked by position through selectedIndices.
     */
    @Override
    public void selectedStrings(List<String> strings) {

    }

    @Override
    public void selectedIndices(List<Integer> indices) {
       // Rebuilds the list on every callback, so it holds only the indices given in the latest
       // call. Example: arrsubjectids [11, 14, 19] and indices [0, 2] give selectedsubjects [11,
       // 19]. An index past the end of arrsubjectids throws IndexOutOfBoundsException.
       selectedsubjects=new ArrayList<>();
        for(Integer indx:indices){
            selectedsubjects.add(arrsubjectids.get(indx));
        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case android.R.id.home:


                // Builds the same return intent as cancel and back; after starting it, the method
                // still returns the superclass result.
                Intent arvbkcintent=new Intent(getApplicationContext(),ReportCardByStudentActivity.class);
                Intent intent=getIntent();
                arvbkcintent.putExtra("Term","notdefined");
                arvbkcintent.putExtra("SessionID",intent.getStringExtra("SessionID"));

                startActivity(arvbkcintent);

                break;

        }
        return super.onOptionsItemSelected(item);
    }
    /**
     * Fetches the student named by the StudentCode extra, using the user id and API key from
     * PrefManager. It fills the three labels and only then calls getvernacular, so the rest of the
     * chain runs only after this request succeeds.
     */
    public void getstudentinfo(){

        progressOverlay.setVisibility(View.VISIBLE);
        Intent intent=getIntent();


        StudentService studentService = RestService.createService(StudentService.class,prefManager.getUserId(),prefManager.getApiKey());
        Call<StudentView> studentCall = studentService.getStudentInfo(intent.getStringExtra("StudentCode"));

        studentCall.enqueue(new Callback<StudentView>() {
            @Override
            public void onResponse(Call<StudentView> call, Response<StudentView> response) {

                if (response.isSuccessful()) {
                    studentname.setText(response.body().StudentName);
                    studentrollno.setText(String.valueOf(response.body().ClassRollNo));
                    studentclass.setText(String.valueOf(response.body().ClassName));
                        progressOverlay.setVisibility(View.GONE);
                    getvernacular();

                } else {

                    Toast.makeText(getApplicationContext(), "Failed to Retrieve Data", Toast.LENGTH_SHORT).show();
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
    /**
     * Posts the chosen subject ids for this student and session. On success it opens
     * RCFillScholasticAreaActivity; on any failure it only shows a toast and hides the overlay.
     * The parameter shadows the field, but the save button passes that same field.
     */
    public void assignselectedvernacular(List<Long> selectedsubjects){

        progressOverlay.setVisibility(View.VISIBLE);
        Intent intent=getIntent();

        AssignedOptionalModel assignedOptionalModel=new AssignedOptionalModel();
        // SessionID travels as a string extra and is parsed here. A missing or non-numeric value
        // makes Long.valueOf throw NumberFormatException before any request is made.
        assignedOptionalModel.SessionID=Long.valueOf(intent.getStringExtra("SessionID"));
        assignedOptionalModel.StudentCode=intent.getStringExtra("StudentCode");
        assignedOptionalModel.Subjects=selectedsubjects;

        ReportCardService classesService = RestService.createService(ReportCardService.class,prefManager.getUserId(),prefManager.getApiKey());

        Call<String> assignvcall = classesService.assignoptional( assignedOptionalModel
               );

        assignvcall.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {

                if (response.isSuccessful()) {

                    // RCCode is forwarded only when the launching intent had fromfillscholastic
                    // equal to "t". Calling equals on the literal means a missing extra simply
                    // fails the test and does not throw.
                    if("t".equals(getIntent().getStringExtra("fromfillscholastic"))){
                        Intent iscdf=getIntent();
                        Intent scdf;
                        scdf=new Intent(getApplicationContext(),RCFillScholasticAreaActivity.class);

                            scdf.putExtra("Term",iscdf.getStringExtra("Term"));
                            scdf.putExtra("StudentCode",iscdf.getStringExtra("StudentCode"));
                            scdf.putExtra("QueryType",iscdf.getStringExtra("QueryType"));
                            scdf.putExtra("SessionID",iscdf.getStringExtra("SessionID"));
                            scdf.putExtra("RCCode",iscdf.getStringExtra("RCCode"));
                            // The start goes through the application context, which is not an
                            // Activity, and Android requires FLAG_ACTIVITY_NEW_TASK for that.
                            scdf.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);


                        getApplicationContext().startActivity(scdf);
                    }
                    else {
                        // Same hand-off as above, but without RCCode.
                        Intent iscdf=getIntent();
                        Intent scdf;
                        scdf=new Intent(getApplicationContext(),RCFillScholasticAreaActivity.class);

                        scdf.putExtra("Term",iscdf.getStringExtra("Term"));
                        scdf.putExtra("StudentCode",iscdf.getStringExtra("StudentCode"));
                        scdf.putExtra("QueryType",iscdf.getStringExtra("QueryType"));
                        scdf.putExtra("SessionID",iscdf.getStringExtra("SessionID"));
                        scdf.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        getApplicationContext().startActivity(scdf);
                    }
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
     * Asks which optional subjects are already assigned for this student and session. An empty
     * result leads on to loading the class's vernacular subjects for picking. A non-empty result
     * skips the picker and opens the scholastic screen directly, with Term, StudentCode, QueryType
     * and SessionID.
     */
    public void getvernacular() {

        progressOverlay.setVisibility(View.VISIBLE);
        Intent vernacularintent = getIntent();


        ReportCardService reportCardService = RestService.createService(ReportCardService.class,prefManager.getUserId(),prefManager.getApiKey());
        Call<List<StudentVernacular>> notificationCall = reportCardService.getassignedoptionals(vernacularintent.getStringExtra("StudentCode"),Long.valueOf(vernacularintent.getStringExtra("SessionID")));

        notificationCall.enqueue(new Callback<List<StudentVernacular>>() {
            @Override
            public void onResponse(Call<List<StudentVernacular>> call, Response<List<StudentVernacular>> response) {
                if (response.isSuccessful()) {

                    // Example: a body of [] continues to getclassid, while a body with one entry
                    // opens RCFillScholasticAreaActivity.
                    if(response.body().size()==0) {

                        getclassid();

                    }
                    else{
                        Intent vernacularviewintent = new Intent(getApplicationContext(), RCFillScholasticAreaActivity.class);
                        vernacularviewintent.putExtra("Term", vernacularintent.getStringExtra("Term"));
                        vernacularviewintent.putExtra("StudentCode", vernacularintent.getStringExtra("StudentCode"));
                        vernacularviewintent.putExtra("QueryType", vernacularintent.getStringExtra("QueryType"));
                        vernacularviewintent.putExtra("SessionID", getIntent().getStringExtra("SessionID"));
                        vernacularviewintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getApplicationContext().startActivity(vernacularviewintent);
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
     * Requests the same student record as getstudentinfo again, this time only to read SchClassID,
     * which getvernacularsubjects needs in order to list the class's subjects.
     */
    public void getclassid() {

        progressOverlay.setVisibility(View.VISIBLE);
        Intent vernacularintent = getIntent();


        StudentService studentService = RestService.createService(StudentService.class,prefManager.getUserId(),prefManager.getApiKey());
        Call<StudentView> studentCall = studentService.getStudentInfo(vernacularintent.getStringExtra("StudentCode"));

        studentCall.enqueue(new Callback<StudentView>() {
            @Override
            public void onResponse(Call<StudentView> call, Response<StudentView> response) {
                if (response.isSuccessful()) {

                    getvernacularsubjects(response.body().SchClassID);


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

    /**
     * Unboxes a List<Integer> into a new int[] of the same length and order; for example, [3, 5]
     * becomes {3, 5}. An empty list gives an empty array, and a null element throws
     * NullPointerException when it is unboxed.
     */
    public static int[] convertListToArray(List<Integer> numbers)
    {
        // Convert the List to an int[]
        int[] intArray = new int[numbers.size()];
        int i = 0;
        // RandomAccess lists such as ArrayList have constant-time get, so they are indexed. Other
        // lists are walked with their iterator, which avoids a linear lookup for each position.
        if (numbers instanceof RandomAccess) {
            for (i = 0; i < intArray.length; i++) {
                intArray[i] = numbers.get(i);
            }
        } else {
            for (Integer num : numbers) {
                intArray[i++] = num;
            }
        }
        return intArray;
    }

    /**
     * Loads the subjects of the given class, passing true as the second argument, and fills the
     * spinner with their names in response order.
     */
    public void getvernacularsubjects(long classid){
        progressOverlay.setVisibility(View.VISIBLE);

        ReportCardService reportCardService = RestService.createService(ReportCardService.class,prefManager.getUserId(),prefManager.getApiKey());
        Call<List<ClassSubjects>> assignver = reportCardService.getversubjects(classid,true);
        assignver.enqueue(new Callback<List<ClassSubjects>>() {
            @Override
            public void onResponse(Call<List<ClassSubjects>> call, Response<List<ClassSubjects>> response) {
                if (response.isSuccessful()) {
                spnsubjects.setVisibility(View.VISIBLE);

                if(response.body().size()!=0){
                    // The response is appended to arrsubjects, and the loop below then walks the
                    // whole of arrsubjects.
                    arrsubjects.addAll(response.body());
                }
                List<String> list1= new ArrayList<>();
                for(ClassSubjects objcs:arrsubjects){
                    list1.add(objcs.SubjectName);
                    // Name and id are added in the same iteration, which keeps list1 and
                    // arrsubjectids aligned by position for selectedIndices.
                    arrsubjectids.add(objcs.SchSubjectID);
                }

                spnsubjects.setItems(list1);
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
}
