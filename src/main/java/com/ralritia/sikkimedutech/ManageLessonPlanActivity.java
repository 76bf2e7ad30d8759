/*
 * Screen for creating or editing a lesson-plan topic. The teacher picks a class and subject, sets
 * start and end dates, and enters a title and description. The topic is then either saved as text
 * through LessonPlanService or uploaded together with a photo, video, audio recording or file
 * through DailyFeedService. On start, three Retrofit calls run one after another: classes, then
 * subjects, then, when the topicCode extra is not "0", the stored topic, so both spinners have
 * adapters before the saved class and subject names are selected. Camera, gallery, recorder and
 * picker results come back through onActivityResult by request code and feed sendFileMessage.
 * Tapping the attachment label opens the file, downloading it first on an AsyncTask when no local
 * copy exists.
 */
package com.ralritia.sikkimedutech;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.google.android.material.snackbar.Snackbar;
import com.ralritia.sikkimedutech.dataModels.LessonPlanModels.ClassDropDown;
import com.ralritia.sikkimedutech.dataModels.LessonPlanModels.LessonPlanView;
import com.ralritia.sikkimedutech.dataModels.LessonPlanModels.utblSchoolSubject;
import com.ralritia.sikkimedutech.dataServices.DailyFeedService;
import com.ralritia.sikkimedutech.dataServices.LessonPlanService;
import com.ralritia.sikkimedutech.dataServices.RestService;
import com.ralritia.sikkimedutech.helpers.ConnectivityReceiver;
import com.ralritia.sikkimedutech.helpers.DateTimeHelper;
import com.ralritia.sikkimedutech.helpers.MediaStorageHelpers;
import com.ralritia.sikkimedutech.helpers.PermissionManager;
import com.ralritia.sikkimedutech.helpers.PrefManager;
import com.ralritia.sikkimedutech.helpers.RealPathUtil;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Activity that listens for clicks on the save and cancel buttons, the attachment label and the
 * attachment buttons itself, and tells them apart in onClick by comparing the clicked view against
 * its fields.
 */
public class ManageLessonPlanActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Tag used for every Log call in this activity, including the background download task.
     */
    private static String LOG_TAG="Manage Feed";

    /**
     * Only permission results carrying this request code produce a toast in
     * onRequestPermissionsResult; results with any other code are ignored there.
     */
    private static final int PERMISSION_REQUEST_CODE = 1;

    // Camera, audio and file activity request codes
    private static final int CAMERA_CAPTURE_IMAGE_REQUEST_CODE = 100;
    /**
     * Each external activity gets its own code so onActivityResult can tell the camera, recorder
     * and file picker apart; these values must stay distinct from the gallery codes below.
     */
    private static final int CAMERA_CAPTURE_VIDEO_REQUEST_CODE = 200;
    private static final int AUDIO_REQUEST_CODE = 300;
    private static final int FILE_REQUEST_CODE = 400;

    // Gallery activity request codes
    private static final int GALLERY_IMAGE_REQUEST_CODE = 101;
    /**
     * Gallery codes sit next to their camera counterparts (100/101, 200/201) but are handled by
     * separate branches in onActivityResult.
     */
    private static final int GALLERY_VIDEO_REQUEST_CODE = 201;

    //View
    TextView txtstartDate,txtendDate,txtLoadMessage,txtAttachLabel,txtCurrAttach,txtAttachName;
    /**
     * Title and description are both required by checkForm and are sent trimmed with uploads,
     * though the text save sends the title untrimmed.
     */
    EditText edtTitle,edtMessage;
    Spinner spnClass,spnSubject;
    Button btnSave,btnCancel;

    //loadingOverlay
    View progressOverlay;
    /**
     * Attachment buttons are handled in the final branch of onClick, which checks connectivity,
     * the form and storage permission before choosing a flow by button.
     */
    ImageButton btnPhoto,btnVideo,btnAudio,btnFile;

    //DataList
    ArrayList<ClassDropDown> arrClass=new ArrayList<>();
    /**
     * Both lists hold the spinner rows in adapter order, with a placeholder of id 0 at index 0, so
     * a spinner position indexes straight into the matching list.
     */
    ArrayList<utblSchoolSubject> arrSubject=new ArrayList<>();
    /**
     * attachmentLink is set in sendFileMessage to the server-side name of the uploaded file, and
     * it is what the attachment label splits and downloads from.
     */
    String attachmentLink,feedType;
    //Const
    Long id=0L;
    /**
     * One Calendar shared by both date pickers; each picker first reloads it from its own label
     * when that label already holds a date, so the two fields do not overwrite each other's
     * starting point.
     */
    Calendar mCalendar;

    PermissionManager permissionManager;
    PrefManager prefManager;

    /**
     * Topic code taken from the intent; it is sent with uploads (empty string when null) and used
     * as the key when deleting.
     */
    String feedCode=null;
    /**
     * Zero means "nothing chosen": the placeholder rows carry id 0, and checkForm rejects the form
     * while either id is still 0.
     */
    long selClassID=0;
    long selSubjectID=0;

    /**
     * Media type codes handed to MediaStorageHelpers.getOutputMediaFile to pick what kind of
     * output file it creates.
     */
    private static final int MEDIA_TYPE_IMAGE = 1;
    private static final int MEDIA_TYPE_VIDEO = 2;
    private static final int MEDIA_TYPE_AUDIO = 3;

    private static final String IMAGE_DIRECTORY_NAME = "Sikkim Edutech";
    /**
     * Set just before launching the camera or audio recorder; the audio branch of onActivityResult
     * reads its path to find the recording.
     */
    private Uri fileUri;
    /**
     * File-system path of the camera output, kept alongside fileUri because the content Uri from
     * FileProvider cannot be uploaded directly as a File.
     */
    private String mediaFilePath;
    /**
     * Local folder under the public Pictures directory where downloaded attachments are looked up
     * before fetching them again.
     */
    File mediaStorageDir;

    /**
     * Binds the views and wires the listeners, then starts the class, subject and topic loading
     * chain; the progress overlay shown by setClasses stays up until that chain ends.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_managelessonplan);
        permissionManager=new PermissionManager(this);
        prefManager=new PrefManager(this);
        mCalendar=Calendar.getInstance();
        // Same folder that DownloadFile writes into (Pictures plus IMAGE_DIRECTORY_NAME), so a
        // finished download is found here on the next tap and opened without downloading again.
        mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), IMAGE_DIRECTORY_NAME);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Manage Topic");
        // "0" marks a new topic; any other value is parsed as a Long topic id by loadFeedForUpdate
        // and getTopicModel.
        feedCode=getIntent().getStringExtra("topicCode");
        txtstartDate=(TextView)findViewById(R.id.txt_feed_set_startdate);
        txtendDate=(TextView)findViewById(R.id.txt_feed_set_enddate);
        txtLoadMessage=(TextView)findViewById(R.id.txt_load_message);
        txtAttachLabel=(TextView)findViewById(R.id.txt_attachment_label);
        txtCurrAttach=(TextView)findViewById(R.id.txt_current_attachment);

        txtAttachName=(TextView)findViewById(R.id.txt_open_attachment);
        // The attachment label is routed through onClick so it shares the permission checks used
        // for downloading and opening files.
        txtAttachName.setOnClickListener(this);
        edtMessage=(EditText)findViewById(R.id.edt_feed_message);
        edtTitle=(EditText)findViewById(R.id.edt_feed_title);

        spnClass=(Spinner)findViewById(R.id.spinner_class);
        spnSubject=(Spinner)findViewById(R.id.spinner_subject);

        btnSave=(Button)findViewById(R.id.btn_feed_save);
        btnSave.setOnClickListener(this);
        btnCancel=(Button)findViewById(R.id.btn_feed_cancel);
        btnCancel.setOnClickListener(this);

        progressOverlay=findViewById(R.id.progress_overlay);

        // Opens a date picker seeded from the current start date, or from mCalendar's last value
        // while the label still shows the "Set Date" placeholder.
        txtstartDate.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                hideKeyboard(ManageLessonPlanActivity.this);
                // "Set Date" is the placeholder that checkForm also tests for; parsing it as a
                // date is skipped so the calendar keeps its previous value.
                if(!txtstartDate.getText().toString().equals("Set Date")){
                    mCalendar.setTime(DateTimeHelper.getDateFromStr(txtstartDate.getText().toString()));
                }
                DatePickerDialog dialog=new DatePickerDialog(ManageLessonPlanActivity.this,
                        setDate ,
                        mCalendar.get(Calendar.YEAR),
                        mCalendar.get(Calendar.MONTH),
                        mCalendar.get(Calendar.DAY_OF_MONTH));
                // Blocks picking any day before the current time, so a new topic cannot start in
                // the past; a stored earlier date still seeds the picker.
                dialog.getDatePicker().setMinDate(System.currentTimeMillis());
                dialog.show();
            }
        });
        // Same flow as the start date, but the result is written to the end-date label by
        // setendDate.
        txtendDate.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                hideKeyboard(ManageLessonPlanActivity.this);
                if(!txtendDate.getText().toString().equals("Set Date")){
                    mCalendar.setTime(DateTimeHelper.getDateFromStr(txtendDate.getText().toString()));
                }
                DatePickerDialog dialog=new DatePickerDialog(ManageLessonPlanActivity.this,
                        setendDate ,
                        mCalendar.get(Calendar.YEAR),
                        mCalendar.get(Calendar.MONTH),
                        mCalendar.get(Calendar.DAY_OF_MONTH));
                dialog.getDatePicker().setMinDate(System.currentTimeMillis());
                dialog.show();
            }
        });


        // Copies the chosen row's class id into selClassID; index i is valid in arrClass because
        // the adapter strings were built from arrClass in the same order.
        spnClass.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Selecting the "Select Class" row at index 0 resets selClassID to 0, which
                // checkForm then rejects.
                selClassID=arrClass.get(i).SchClassID;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        spnSubject.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                selSubjectID=arrSubject.get(i).SchSubjectID;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // Starts the loading chain: setClasses calls setSubjects from its response, which calls
        // loadFeedForUpdate when editing.
        setClasses();

    }
    /**
     * Writes the picked day into the shared calendar, then formats it into the start label;
     * Calendar months are zero-based, matching what DatePicker reports.
     */
    DatePickerDialog.OnDateSetListener setDate = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker datePicker, int iYear, int iMonth, int iDay) {
            mCalendar.set(Calendar.YEAR,iYear);
            mCalendar.set(Calendar.MONTH,iMonth);
            mCalendar.set(Calendar.DAY_OF_MONTH,iDay);
            updateDate(txtstartDate);
        }
    };
    /**
     * Same as setDate, but the formatted result goes to the end-date label.
     */
    DatePickerDialog.OnDateSetListener setendDate = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker datePicker, int iYear, int iMonth, int iDay) {
            mCalendar.set(Calendar.YEAR,iYear);
            mCalendar.set(Calendar.MONTH,iMonth);
            mCalendar.set(Calendar.DAY_OF_MONTH,iDay);
            updateDate(txtendDate);
        }
    };
    /**
     * Dispatches by clicked view: cancel closes, save sends the text-only topic, the attachment
     * label opens or downloads the file, and any other registered view starts an attachment
     * upload.
     */
    @Override
    public void onClick(View view) {
        // Closing discards unsaved edits; nothing is sent to the server.
        if(view==btnCancel){
            finish();
        } else if(view==btnSave){
            //Send Text Data
            if(ConnectivityReceiver.isConnected(ManageLessonPlanActivity.this)) {
                // checkForm shows its own toast on failure, so the save is simply skipped here.
                if (checkForm()) {
                    progressOverlay.setVisibility(View.VISIBLE);
                    txtLoadMessage.setText("Sending Topic To Server..");
                    LessonPlanService service =
                            RestService.createService(
                                    LessonPlanService.class,
                                    prefManager.getUserId(),
                                    prefManager.getApiKey());
                    // getTopicModel reads the form at the moment of the tap; the server reply body
                    // is shown as a toast on success.
                    Call<String> call = service.savelessonplan(getTopicModel());
                    call.enqueue(new Callback<String>() {
                        @Override
                        public void onResponse(Call<String> call, Response<String> response) {
                            progressOverlay.setVisibility(View.GONE);
                            if (response.isSuccessful()) {
                                Toast.makeText(getApplicationContext(), response.body(), Toast.LENGTH_LONG).show();
                                // Both branches close the screen after a successful save, whether
                                // the topic was new ("0") or edited.
                                if (getIntent().getStringExtra("topicCode").equals("0")) {
                                    finish();
                                } else {
                                    finish();
                                }
                            } else {
                                Toast.makeText(getApplicationContext(), "Error saving topic.", Toast.LENGTH_LONG).show();
                            }
                        }

                        @Override
                        public void onFailure(Call<String> call, Throwable t) {
                            progressOverlay.setVisibility(View.GONE);
                            Toast.makeText(getApplicationContext(), "Network Error", Toast.LENGTH_LONG).show();
                            Log.e(LOG_TAG, "Retrofit Failure");
                        }

                    });
                }
            } else {
                showDisconnectSnack(btnSave);
            }
        } else if(view==txtAttachName){
            // Each tap requests at most one missing permission and stops, so opening the
            // attachment can take several taps while permissions are granted.
            if(!permissionManager.checkWriteStoragePermission()){
                permissionManager.requestWriteStoragePermission();
            } else if(!permissionManager.checkReadStoragePermission()){
                permissionManager.requestReadStoragePermission();
            } else {
                // Uses the last path segment of attachmentLink as the local file name; for example
                // "a/b/report.pdf" gives "report.pdf", looked up inside mediaStorageDir.
                String[] splitString=attachmentLink.split("/");
                String strPosFile=mediaStorageDir.getPath()+"/"+splitString[splitString.length-1];
                File file=new File(strPosFile);
                // An existing local copy is opened directly; otherwise DownloadFile receives the
                // link, the bare file name and the feed type.
                if(file.exists()) {
                    //Open
                    launchIntent(strPosFile);
                } else {
                    //Download
                    new DownloadFile().execute(attachmentLink,splitString[splitString.length-1],feedType);
                }
            }

        } else {
            //Hide Keyboard
            InputMethodManager imm = (InputMethodManager) getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            // Hides the soft keyboard using the focused view's window token before any picker or
            // dialog opens.
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            if(ConnectivityReceiver.isConnected(ManageLessonPlanActivity.this)) {
                //Send File Data
                if (checkForm()) {
                    // Attachments go through the same form check as a text save because
                    // sendFileMessage sends the class, subject, date, title and message along with
                    // the file.
                    if (!permissionManager.checkWriteStoragePermission()) {
                        permissionManager.requestWriteStoragePermission();
                    } else {
                        // Handle Listeners
                        if (view == btnPhoto) {
                            selectImage();
                        } else if (view == btnVideo) {
                            selectVideo();
                        } else if (view == btnFile) {
                            // The generic file picker additionally needs read access, since the
                            // picked Uri is later turned into a file path.
                            if (!permissionManager.checkReadStoragePermission()) {
                                permissionManager.requestReadStoragePermission();
                            } else {
                                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                                intent.setType("*/*");
                                startActivityForResult(intent, FILE_REQUEST_CODE);
                            }
                        } else if (view == btnAudio) {
                            // Recording needs the audio permission; as elsewhere, a missing
                            // permission is requested and the tap ends there.
                            if (!permissionManager.checkAudioPermission()) {
                                permissionManager.requestAudioPermission();
                            } else {
                                Intent intent = new Intent(this, AudioRecorderActivity.class);
                                // The output file is created here, and its path is passed to the
                                // recorder as "FileName" and also kept in fileUri for the audio
                                // branch of onActivityResult.
                                fileUri = Uri.fromFile(MediaStorageHelpers.getOutputMediaFile(MEDIA_TYPE_AUDIO));
                                intent.putExtra("FileName", fileUri.getPath());
                                startActivityForResult(intent, AUDIO_REQUEST_CODE);
                            }
                        }
                    }
                }
            } else {
                showDisconnectSnack(btnSave);
            }
        }
    }

    /**
     * First step of the loading chain: shows the overlay, fetches the school's classes, fills
     * arrClass and the class spinner, then always moves on to setSubjects after any HTTP response.
     */
    private void setClasses() {
        progressOverlay.setVisibility(View.VISIBLE);
        LessonPlanService service =
                RestService.createService(
                        LessonPlanService.class,
                        prefManager.getUserId(),
                        prefManager.getApiKey());
        Call<List<ClassDropDown>> call = service.getallclasses(prefManager.getSchoolId());
        call.enqueue(new Callback<List<ClassDropDown>>() {
            @Override
            public void onResponse(Call<List<ClassDropDown>> call, Response<List<ClassDropDown>> response) {
                if (response.isSuccessful()) {
                    // The placeholder is added before the server rows so index 0 maps to id 0 and
                    // the spinner starts on "Select Class".
                    arrClass.add(new ClassDropDown(0L,"Select Class"));
                    // An empty list still leaves the placeholder in place and tells the user to
                    // ask the school admin to add classes.
                    if(response.body().size()!=0) {
                        arrClass.addAll(response.body());
                    } else {
                        Toast.makeText(getApplicationContext(),"Contact School Admin and request admin to add classes!",Toast.LENGTH_LONG).show();
                    }

                    // Spinner labels are built from arrClass in list order, which is what lets the
                    // selection listener index arrClass by position.
                    List<String> strClasses=new ArrayList<>();
                    for(ClassDropDown c:arrClass) {
                        strClasses.add(c.ClassName);
                    }
                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(getApplicationContext(), android.R.layout.simple_list_item_1, strClasses);
                    spnClass.setAdapter(adapter);
                }
                // Runs even when the response was unsuccessful, so the subject spinner and the
                // topic still load without classes.
                setSubjects();

            }
            @Override
            public void onFailure(Call<List<ClassDropDown>> call, Throwable t) {
                // A network failure ends the chain here, so neither subjects nor the topic are
                // loaded.
                progressOverlay.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), "Error Fetching Data", Toast.LENGTH_LONG).show();
                Log.e(LOG_TAG, "Retrofit Failure");
            }
        });
    }

    /**
     * Second step of the chain: fills arrSubject and the subject spinner, then either hides the
     * overlay for a new topic or loads the existing one.
     */
    private void setSubjects() {
        LessonPlanService service =
                RestService.createService(
                        LessonPlanService.class,
                        prefManager.getUserId(),
                        prefManager.getApiKey());
        Call<List<utblSchoolSubject>> call = service.getallsubjects(prefManager.getSchoolId());
        call.enqueue(new Callback<List<utblSchoolSubject>>() {
            @Override
            public void onResponse(Call<List<utblSchoolSubject>> call, Response<List<utblSchoolSubject>> response) {
                if (response.isSuccessful()) {
                    // Placeholder subject with id 0, the same rule as the class list, so an
                    // untouched spinner fails checkForm.
                    arrSubject.add(new utblSchoolSubject(0L, 0L,"Select Subject",""));
                    if(response.body().size()!=0) {
                        arrSubject.addAll(response.body());

                    } else  {
                        Toast.makeText(getApplicationContext(),"Contact School Admin and request admin to add subjects ",Toast.LENGTH_LONG).show();
                    }
                    //Update Spinner Data
                    List<String> strSubjects=new ArrayList<>();
                    for(utblSchoolSubject s:arrSubject){
                        strSubjects.add(s.SubjectName);
                    }
                    ArrayAdapter<String> adapter=new ArrayAdapter<String>(getApplicationContext(), android.R.layout.simple_list_item_1, strSubjects);
                    spnSubject.setAdapter(adapter);
                }
                //Iterate only if data for editing is selected otherwise ignore..
                if(getIntent().getStringExtra("topicCode").equals("0")){
                    // A new topic has nothing to load, so the chain ends here and the overlay is
                    // hidden.
                    progressOverlay.setVisibility(View.GONE);
                } else {
                    loadFeedForUpdate();
                }
            }
            @Override
            public void onFailure(Call<List<utblSchoolSubject>> call, Throwable t) {
                progressOverlay.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), "Error Fetching Data", Toast.LENGTH_LONG).show();
                Log.e(LOG_TAG, "Retrofit Failure");
            }
        });
    }
    /**
     * Last step of the chain: fetches the topic by the numeric topicCode and fills the form; it
     * runs after both adapters are set so names can be matched to positions.
     */
    private void loadFeedForUpdate(){
        LessonPlanService service =
                RestService.createService(
                        LessonPlanService.class,
                        prefManager.getUserId(),
                        prefManager.getApiKey());
        // topicCode is parsed with Long.valueOf, so it must hold a numeric id whenever this runs.
        Call<LessonPlanView> call = service.gettopicbyid(Long.valueOf(getIntent().getStringExtra("topicCode")));
        call.enqueue(new Callback<LessonPlanView>() {
            @Override
            public void onResponse(Call<LessonPlanView> call, Response<LessonPlanView> response) {
                if (response.isSuccessful()) {
                    // Selection is matched by display name; ArrayAdapter.getPosition returns -1
                    // when the name is not in the list.
                    ArrayAdapter<String> atapter = (ArrayAdapter<String>) spnClass.getAdapter();
                    if (atapter != null) {
                        spnClass.setSelection(atapter.getPosition(response.body().ClassName));
                    }
                    ArrayAdapter<String> btapter = (ArrayAdapter<String>) spnSubject.getAdapter();
                    if (btapter != null) {
                        spnSubject.setSelection(btapter.getPosition(response.body().SubjectName));
                    }
                    edtTitle.setText(response.body().TopicName);
                    edtMessage.setText(response.body().Description);
                    // Server dates are reformatted by DateTimeHelper before display; once the
                    // label no longer reads "Set Date", that text is also what the date picker
                    // parses as its starting point.
                    txtstartDate.setText(DateTimeHelper.getDateInDDMMMyyyy1(response.body().StartDate));
                    txtendDate.setText(DateTimeHelper.getDateInDDMMMyyyy1(response.body().EndDate));

                    progressOverlay.setVisibility(View.GONE);
                } else {
                    progressOverlay.setVisibility(View.GONE);
                    Toast.makeText(getApplicationContext(), "Error Fetching.. Try Again", Toast.LENGTH_LONG).show();
                    Log.v(LOG_TAG, "Response Unsuccessful");
                }

            }
            @Override
            public void onFailure(Call<LessonPlanView> call, Throwable t) {
                progressOverlay.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), "Network Error", Toast.LENGTH_LONG).show();
                Log.e(LOG_TAG, "Retrofit Failure");
            }
        });
    }
    /**
     * Formats the shared calendar as "dd MMM yyyy" (two-digit day, three-letter English month,
     * four-digit year) with Locale.US, so month names do not change with the device language.
     */
    public void updateDate(TextView txtView) {
        String myFormat = "dd MMM yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat,Locale.US);
        txtView.setText(sdf.format(mCalendar.getTime()));
    }

    /**
     * Returns true without adding any items itself, so the menu is shown with whatever items it
     * already holds.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    /**
     * Home closes the screen; the delete item asks for confirmation first and calls deleteFeed
     * only on "yes".
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            case R.id.menu_delete:
                new AlertDialog.Builder(this)
                        .setTitle("Confirmation")
                        .setMessage("Do you really want to delete the lesson topic?")
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                deleteFeed();
                            }})
                        .setNegativeButton(android.R.string.no, null).show();
                // After showing the dialog the call falls through to the superclass handler, whose
                // result is returned.
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Validates the form in display order and stops at the first problem, showing one toast naming
     * the missing field and returning false.
     */
    private Boolean checkForm() {
        // Class and subject are checked by id, not by spinner position; 0 is the id of each
        // placeholder row.
        if(selClassID==0){
            Toast.makeText(getApplicationContext(),"Select Class",Toast.LENGTH_LONG).show();
            return false;
        } else if(selSubjectID==0){
            Toast.makeText(getApplicationContext(),"Select Subject",Toast.LENGTH_LONG).show();
            return false;
        } else if(txtstartDate.getText().toString().equals("Set Date")){
            Toast.makeText(getApplicationContext(),"Set Topic Start Date",Toast.LENGTH_LONG).show();
            return false;
        } else if(txtendDate.getText().toString().equals("Set Date")){
            Toast.makeText(getApplicationContext(),"Set Topic End Date",Toast.LENGTH_LONG).show();
            return false;
        } else if(edtTitle.getText().toString().trim().equals("")){
            Toast.makeText(getApplicationContext(),"Enter Topic Title",Toast.LENGTH_LONG).show();
            return false;
        } else if(edtMessage.getText().toString().trim().equals("")){
            Toast.makeText(getApplicationContext(),"Enter Topic Message",Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }

    /**
     * Shows a long snackbar anchored to the given view, with its message text colored red.
     */
    public void showDisconnectSnack(View v) {
        Snackbar snackbar = Snackbar
                .make(v, "Internet connection not available !!", Snackbar.LENGTH_LONG);
        View sbView = snackbar.getView();
        // Finds the message TextView inside the snackbar's view by the library's snackbar_text id
        // so its color can be changed.
        TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
        textView.setTextColor(Color.RED);
        snackbar.show();
    }

    /**
     * Builds the save payload for the text-only save from the current form state and the stored
     * school and teacher details.
     */
    private LessonPlanView getTopicModel() {
        LessonPlanView model=new LessonPlanView();
        // For a new topic this is 0; otherwise it is the id being edited, so the same endpoint
        // handles both create and update.
        model.LessonPlanID=Long.valueOf(getIntent().getStringExtra("topicCode"));
        model.SchoolID=prefManager.getSchoolId();
        model.SubjectID=selSubjectID;
        model.ClassID=selClassID;
        model.TopicName=edtTitle.getText().toString();
        model.Description=edtMessage.getText().toString().trim();
        // Dates are sent as the exact text shown in the labels rather than as a formatted Date.
        model.StartDate=txtstartDate.getText().toString();
        model.EndDate=txtendDate.getText().toString();
        model.UserCode=prefManager.getTeacherCode();
        Calendar c = Calendar.getInstance();
        // TransDate is filled with the start-date text.
        model.TransDate=txtstartDate.getText().toString();
        return model;
    }

    /**
     * Reports the outcome with a toast only; the original action is not retried, so the user must
     * tap again after granting a permission.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        if (requestCode == PERMISSION_REQUEST_CODE) {
            // Looks only at the first result, so when several permissions are requested together
            // only the first one's outcome decides the message.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this,"Permission Granted To Perform Operation !!",Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(this,"Permission Required To Perform Operation !!",Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Dialog offering camera or gallery for a photo; the choice is matched by its label text, so
     * changing a label here also means changing its comparison.
     */
    private void selectImage() {
        final CharSequence[] items = {"Take Photo", "Choose from Library",
                "Cancel"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Add Photo!");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                // Camera capture needs the camera permission; a missing one is requested and the
                // choice ends without capturing.
                if (items[item].equals("Take Photo")) {
                    if (!permissionManager.checkCameraPermission()) {
                        permissionManager.requestCameraPermission();
                    } else {
                            captureImage();
                    }
                } else if (items[item].equals("Choose from Library")) {
                    if (!permissionManager.checkReadStoragePermission()) {
                        permissionManager.requestReadStoragePermission();
                    } else {

                            pickPhoto();
                    }
                } else if (items[item].equals("Cancel")) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    /**
     * Launches the camera to write a full-size photo into a new media file; onActivityResult then
     * uploads it from mediaFilePath.
     */
    private void captureImage() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // When no installed app can handle the capture intent, the method returns without any
        // message.
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            // Create the File where the photo should go
            File photoFile = MediaStorageHelpers.getOutputMediaFile(MEDIA_TYPE_IMAGE);
            if (photoFile != null) {
                if (Build.VERSION.SDK_INT >= 24) {
                    fileUri = FileProvider.getUriForFile(this,
                            getApplicationContext()
                                    .getPackageName() + ".provider",
                            photoFile);
                } else {
                    fileUri = Uri.fromFile(photoFile);
                }
                // The camera writes through fileUri, but the upload needs a real path, so the path
                // is kept separately.
                mediaFilePath = photoFile.getPath();
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
                startActivityForResult(takePictureIntent, CAMERA_CAPTURE_IMAGE_REQUEST_CODE);
            }
        }
    }

    /**
     * Launches a pick intent asking for images; the chosen item returns under
     * GALLERY_IMAGE_REQUEST_CODE and is turned into a file path in onActivityResult.
     */
    private void pickPhoto() {
        Intent i = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        i.setType("image/jpg, image/png, image/jpeg");
        startActivityForResult(i, GALLERY_IMAGE_REQUEST_CODE);
    }

    /**
     * Wraps a new media file of the given type in a content Uri under a fixed provider authority.
     */
    private Uri getOutputMediaFileUri(int type) {
        return FileProvider.getUriForFile(this,
                "com.ralritia.sikkimedutech.provider",
                MediaStorageHelpers.getOutputMediaFile(type));
    }

    /**
     * Video counterpart of selectImage, offering recording or picking from the library by label
     * text.
     */
    private void selectVideo() {
        final CharSequence[] items = {"Take Video", "Choose from Library",
                "Cancel"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Add Video!");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (items[item].equals("Take Video")) {
                    if (!permissionManager.checkCameraPermission()) {
                        permissionManager.requestCameraPermission();
                    } else  {
                        recordVideo();
                    }
                } else if (items[item].equals("Choose from Library")) {
                    if (!permissionManager.checkReadStoragePermission()) {
                        permissionManager.requestReadStoragePermission();
                    } else {
                        pickVideo();
                    }
                } else if (items[item].equals("Cancel")) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    /**
     * Requests the first missing permission among read storage, write storage and camera, checked
     * in that order, and records only when all three are held.
     */
    private void recordVideo() {
        // Each pass requests one permission and returns, so the user may need several taps before
        // recording starts.
        if (!permissionManager.checkReadStoragePermission()) {
            permissionManager.requestReadStoragePermission();
        } else if (!permissionManager.checkWriteStoragePermission()) {
            permissionManager.requestWriteStoragePermission();
        } else if (!permissionManager.checkCameraPermission()) {
            permissionManager.requestCameraPermission();

        } else {
            Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
            File videoFile = MediaStorageHelpers.getOutputMediaFile(MEDIA_TYPE_VIDEO);
            fileUri = FileProvider.getUriForFile(this,
                    getApplicationContext().getPackageName() + ".provider", videoFile);
            mediaFilePath = videoFile.getPath();
            intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
            // EXTRA_VIDEO_QUALITY 0 asks the camera app for low quality, which keeps upload sizes
            // small.
            intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
            // EXTRA_DURATION_LIMIT is in seconds, so recordings stop at 15 seconds.
            intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 15);
            startActivityForResult(intent, CAMERA_CAPTURE_VIDEO_REQUEST_CODE);
        }
    }

    /**
     * Opens the video gallery; the result is handled under GALLERY_VIDEO_REQUEST_CODE.
     */
    private void pickVideo() {
        Intent intent = new Intent(Intent.ACTION_PICK,
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, GALLERY_VIDEO_REQUEST_CODE);
    }

    //Activity Result
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // if the result is capturing Image
        if (requestCode == CAMERA_CAPTURE_IMAGE_REQUEST_CODE) {
            // Camera output is uploaded from mediaFilePath, set in captureImage before launching;
            // cancelling and other failures show the same message.
            if (resultCode == RESULT_OK) {
                sendFileMessage(mediaFilePath,"Image");
            } else if (resultCode == RESULT_CANCELED) {
                // user cancelled Image capture
                Toast.makeText(getApplicationContext(),
                        "Sorry! Failed to capture image", Toast.LENGTH_SHORT)
                        .show();
            } else {
                // failed to capture image
                Toast.makeText(getApplicationContext(),
                        "Sorry! Failed to capture image", Toast.LENGTH_SHORT)
                        .show();
            }

        } else if (requestCode == CAMERA_CAPTURE_VIDEO_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                sendFileMessage(mediaFilePath,"Video");
            } else if (resultCode == RESULT_CANCELED) {
                // user cancelled recording
                Toast.makeText(getApplicationContext(),
                        "Sorry! Failed to record video", Toast.LENGTH_SHORT)
                        .show();

            } else {
                // failed to record video
                Toast.makeText(getApplicationContext(),
                        "Sorry! Failed to record video", Toast.LENGTH_SHORT)
                        .show();
            }
        } else if (requestCode == GALLERY_IMAGE_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                // Gallery results arrive as content Uris, so RealPathUtil resolves them to a file
                // path before the file is copied and uploaded.
                String strUri = getRealPathFromUri(data.getData());
                // The selected file is copied through MediaStorageHelpers, but the upload below
                // still reads from the original path.
                MediaStorageHelpers.copyFile(strUri);
                sendFileMessage(strUri,"Image");
            }
        } else if (requestCode == GALLERY_VIDEO_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                String strUri = getRealPathFromUri(data.getData());
                MediaStorageHelpers.copyFile(strUri);
                sendFileMessage(strUri,"Video");
            }
        } else if(requestCode==AUDIO_REQUEST_CODE){
            if(resultCode==Activity.RESULT_OK) {
                // The recorder reports through the "IsFilePresent" extra whether it saved
                // anything; without a file no upload is attempted.
                boolean isFilePresent = data.getBooleanExtra("IsFilePresent", false);
                if(isFilePresent) {
                    // Uploads the recording from the path stored in fileUri before
                    // AudioRecorderActivity was started.
                    sendFileMessage(fileUri.getPath(),"Audio");
                } else {
                    Toast.makeText(getApplicationContext(), "File Absent", Toast.LENGTH_SHORT).show();
                }
            }
        } else if(requestCode==FILE_REQUEST_CODE){
            if(resultCode== RESULT_OK)
            {
                // Any file type can be picked; when its Uri cannot be resolved to a path, the user
                // is asked to try again instead of uploading.
                String strUri = getRealPathFromUri(data.getData());
                if(strUri!=null) {
                    sendFileMessage(strUri, "File");
                } else {
                    Toast.makeText(getApplicationContext(), "Failed to Get File Try Again !", Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Delegates Uri-to-path resolution to RealPathUtil; callers here treat a null result as "could
     * not resolve" only in the generic file branch.
     */
    public String getRealPathFromUri(Uri uri) {
        return RealPathUtil.getRealPath(this, uri);
    }


    //Send File Message Method
    private void sendFileMessage(String path,String type) {
        // Overlay shown and brought to the front first so it covers the form while the request
        // parts are built and sent.
        progressOverlay.setVisibility(View.VISIBLE);
        txtLoadMessage.setText("Sending Feed To Server");
        progressOverlay.bringToFront();
        progressOverlay.invalidate();

        try {
            // Each form field is sent as its own multipart text part; a null feedCode becomes an
            // empty string so the part is still present.
            RequestBody feedCodeBody=RequestBody.create(MediaType.parse("multipart/form-data"),feedCode==null?"":feedCode);
            RequestBody schoolCodeBody=RequestBody.create(MediaType.parse("multipart/form-data"),String.valueOf(prefManager.getSchoolId()));
            RequestBody classCodeBody=RequestBody.create(MediaType.parse("multipart/form-data"),String.valueOf(selClassID));
            RequestBody subjectCodeBody=RequestBody.create(MediaType.parse("multipart/form-data"),String.valueOf(selSubjectID));
            RequestBody dateBody=RequestBody.create(MediaType.parse("multipart/form-data"),txtstartDate.getText().toString());
            RequestBody titleBody=RequestBody.create(MediaType.parse("multipart/form-data"),edtTitle.getText().toString().trim());
            RequestBody messageBody=RequestBody.create(MediaType.parse("multipart/form-data"),edtMessage.getText().toString().trim());
            // The type label ("Image", "Video", "Audio" or "File") tells the server how to treat
            // the uploaded part.
            RequestBody filetypeBody=RequestBody.create(MediaType.parse("multipart/form-data"),type);
            RequestBody userCodeBody=RequestBody.create(MediaType.parse("multipart/form-data"),prefManager.getTeacherCode());

            // Only the image branch decodes the file into memory; other types are streamed from
            // the File as they are.
            File file=new File(path);
            RequestBody reqfile;
            //Compress Image As JPEG Before Uploading
            if(type.equals("Image")){
                // Images are decoded and recompressed as JPEG at quality 70 before upload, trading
                // some quality for a smaller request.
                Bitmap bmp=BitmapFactory.decodeFile(path);
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                bmp.compress(Bitmap.CompressFormat.JPEG, 70, stream);
                byte[] byteArray = stream.toByteArray();
                reqfile = RequestBody.create(MediaType.parse("multipart/form-data"),byteArray);
            } else {
                reqfile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
            }
            // The uploaded name is a date string from DateTimeHelper, an underscore and the local
            // file name, so "clip.mp4" is sent as "<date>_clip.mp4"; it is also stored in
            // attachmentLink.
            attachmentLink=DateTimeHelper.getDateinYYYYMMDDStr(new Date())+"_"+file.getName();
            // The file part is sent under the form field name "fileupload".
            MultipartBody.Part body = MultipartBody.Part.createFormData("fileupload", attachmentLink, reqfile);
            DailyFeedService service =
                    RestService.createService(
                            DailyFeedService.class,
                            prefManager.getUserId(),
                            prefManager.getApiKey());
            // The parts are passed in the order the saveFileFeed signature declares; a successful
            // reply is shown as a toast and the screen closes.
            Call<String> call = service.saveFileFeed(body,feedCodeBody,schoolCodeBody,classCodeBody,subjectCodeBody,dateBody,titleBody,messageBody,filetypeBody,userCodeBody);
            call.enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    // The screen closes on success before the overlay is hidden in the next step.
                    if (response.isSuccessful()) {
                        Toast.makeText(getApplicationContext(),response.body(),Toast.LENGTH_LONG).show();
                        finish();
                    } else {
                        Toast.makeText(getApplicationContext(),"Error saving daily feed.",Toast.LENGTH_LONG).show();
                        Log.v(LOG_TAG, "Response Unsuccessful");
                    }
                    progressOverlay.setVisibility(View.GONE);
                }
                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    progressOverlay.setVisibility(View.GONE);
                    Toast.makeText(getApplicationContext(), "Network Error", Toast.LENGTH_LONG).show();
                    Log.e(LOG_TAG, "Retrofit Failure");
                }

            });
        } catch (Exception e){
            // Any exception while building the request, such as a failed decode or file read,
            // hides the overlay and shows a generic error instead of crashing.
            progressOverlay.setVisibility(View.GONE);
            Toast.makeText(getApplicationContext(),"Operation Error !!",Toast.LENGTH_LONG).show();
            Log.e(LOG_TAG,String.valueOf(e.getMessage()));
        }

    }

    /**
     * Downloads the current attachment off the main thread into the local pictures folder, reports
     * percentage progress on the overlay, then opens the file or shows an error toast.
     */
    private class DownloadFile extends AsyncTask<String, Integer, String> {

        /**
         * filename holds the full local path once known, so both the cleanup on error and
         * launchIntent can use it.
         */
        String filename,ftype;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            txtLoadMessage.setText("Downloading...");
            progressOverlay.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... sUrl) {
            // The parameters are link, bare file name and type; the type is kept here, and the
            // file name forms the local path below.
            ftype=sUrl[2];
            try {
                // The download URL is read from the attachmentLink field, which must hold a full
                // URL that java.net.URL can parse.
                String strFileToDownload=attachmentLink;
                URL url = new URL(strFileToDownload);
                URLConnection connection = url.openConnection();
                connection.connect();
                // this will be useful so that you can show a typical 0-100% progress bar
                int fileLength = connection.getContentLength();
                // A content length of 0 is treated as "Missing File"; an unknown length (-1) still
                // downloads, just without progress updates.
                if(fileLength==0){
                    return "Missing File";
                } else {

                    // Builds the same folder path as mediaStorageDir; mkdir creates only the last
                    // level, so it relies on the Pictures folder already existing.
                    String directory_path = Environment.getExternalStorageDirectory().getAbsolutePath()+"/Pictures/Sikkim Edutech/";
                    File file = new File(directory_path);
                    if (!file.exists())
                    {
                        file.mkdir();
                    }

                    // Stores the target path before writing so that a failure during the copy can
                    // delete the partial file.
                    filename=directory_path+sUrl[1];
                    InputStream input = new BufferedInputStream(url.openStream());
                    OutputStream output = null;
                    try {
                        output = new FileOutputStream(filename);

                        // Copies in 3 KB chunks until read returns -1, counting bytes as it goes.
                        byte data[] = new byte[3*1024];
                        long total = 0;
                        int count;
                        while ((count = input.read(data)) != -1) {
                            total += count;
                            // publishing the progress....
                            if (fileLength > 0) {
                                // Percentage is computed in long arithmetic; for example 1536
                                // bytes read of 3072 gives 1536*100/3072 = 50.
                                publishProgress((int) (total * 100 / fileLength));
                            }
                            output.write(data, 0, count);
                        }

                        output.flush();
                    } finally {
                        if (output != null) {
                            output.close();
                        }
                        input.close();
                    }
                }

            } catch (Exception e) {
                // A partial file is removed on any error, so a later tap does not find a truncated
                // copy and open it as if complete.
                if (filename != null) {
                    new File(filename).delete();
                }
                return "Error";
            }
            return "Done";
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {

            // Runs on the main thread, so it can update the overlay label directly.
            int percentage=progress[0];
            txtLoadMessage.setText("Downloading "+percentage+"%...");
        }

        /**
         * Hides the overlay, then opens the file only when the result is "Done"; any other result
         * string is passed to errorDownload.
         */
        @Override
        protected void onPostExecute(String result) {
            Log.d(LOG_TAG,"Download: "+ result);
            progressOverlay.setVisibility(View.GONE);
            if(result.equals("Done")){
                launchIntent(filename);
            } else {
                errorDownload(result);
            }
        }
    }

    /**
     * Opens the file in an external viewer, using a FileProvider content Uri and a MIME type
     * guessed from the file extension.
     */
    private void launchIntent(String filepath) {
        File file = new File(filepath);
        Intent target = new Intent();
        MimeTypeMap myMime = MimeTypeMap.getSingleton();

        target.setAction(Intent.ACTION_VIEW);
        // MimeTypeMap returns null for an unknown extension, in which case the intent carries no
        // specific type.
        String mimeType = myMime.getMimeTypeFromExtension(fileExt(filepath));

        // The authority is the package name plus ".provider", which must match the provider used
        // for camera capture.
        target.setDataAndType(FileProvider.getUriForFile(
                getApplicationContext(),
                getApplicationContext()
                        .getPackageName() + ".provider",
                file),mimeType);
        // The second setFlags call replaces the first, so the intent ends up carrying only
        // FLAG_GRANT_READ_URI_PERMISSION, which lets the viewer read the content Uri.
        target.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        target.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            startActivity(target);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(getApplicationContext(), "File Downloaded but not supported.", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Returns everything after the last dot; "a/b/photo.jpg" gives "jpg", and a path with no dot
     * comes back whole because lastIndexOf returns -1 and the substring starts at 0.
     */
    @NonNull
    private String fileExt(String url) {
        return url.substring(url.lastIndexOf('.') + 1, url.length());
    }

    /**
     * Maps DownloadFile's result strings to messages: "Error" means the transfer failed, and
     * anything else, in practice "Missing File", means the server had no content.
     */
    private void errorDownload(String error){
        if(error.equals("Error")){
            Toast.makeText(getApplicationContext(), "Error Downloading File..",
                    Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(getApplicationContext(), "Missing File From Server..",
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Asks the server to delete the topic identified by feedCode; on success the reply is shown
     * and the screen closes, otherwise an error toast appears and the form stays.
     */
    private void deleteFeed() {
        progressOverlay.setVisibility(View.VISIBLE);
        txtLoadMessage.setText("Deleting Topic..");
        DailyFeedService service =
                RestService.createService(
                        DailyFeedService.class,
                        prefManager.getUserId(),
                        prefManager.getApiKey());
        // Deletion goes through DailyFeedService with the raw topicCode string.
        Call<String> call = service.deleteFeed(feedCode);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                progressOverlay.setVisibility(View.GONE);
                if (response.isSuccessful()) {
                    Toast.makeText(getApplicationContext(), response.body(), Toast.LENGTH_LONG).show();
                    finish();
                } else {
                    Toast.makeText(getApplicationContext(), "Error deleting daily feed.", Toast.LENGTH_LONG).show();
                }
            }
            @Override
            public void onFailure(Call<String> call, Throwable t) {
                progressOverlay.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), "Network Error", Toast.LENGTH_LONG).show();
                Log.e(LOG_TAG, "Retrofit Failure");
            }

        });
    }

    /**
     * Static helper used by the date labels to close the soft keyboard before a picker opens.
     */
    public static void hideKeyboard(Activity activity) {
        InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        //check if no view has focus:
        View currentFocusedView = activity.getCurrentFocus();

        // With a focused view, its window token is used to hide the keyboard.
        if (currentFocusedView != null) {
            inputManager.hideSoftInputFromWindow(currentFocusedView.getWindowToken(), 0);
        }
        else
        {
            // With nothing focused, a new detached View is used; its window token is null, so the
            // call closes nothing, but it still avoids dereferencing a null focused view.
            View view = new View(activity);
            inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

}
