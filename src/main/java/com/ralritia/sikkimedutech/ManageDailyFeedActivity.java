/*
 * Runs a form for creating or editing one daily feed entry (class, subject, date, title, message
 * and an optional attachment) and sends it to a REST service through Retrofit. Start-up chains
 * three asynchronous calls: classes, then subjects, then, only when a "FeedCode" extra was passed,
 * the stored feed that fills the form. The progress overlay stays visible across that chain.
 * Saving with no new attachment posts a DailyFeedModel. Picking a photo, video, recording or file
 * instead returns through onActivityResult to sendFileMessage, which uploads the file together
 * with every form field as one multipart request. An existing attachment is opened from a local
 * copy or fetched first by DownloadFile.
 */
package com.ralritia.sikkimedutech;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.ActivityNotFoundException;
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
import com.ralritia.sikkimedutech.dataModels.ClassDropDownModel;
import com.ralritia.sikkimedutech.dataModels.DailyFeedModels.DailyFeedModel;
import com.ralritia.sikkimedutech.dataModels.SubjectDropDownModel;
import com.ralritia.sikkimedutech.dataServices.DailyFeedService;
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
 * One onClick serves the save, cancel, attachment and open-attachment views by comparing the
 * clicked view with each field; the date label and the two spinners have their own listeners.
 */
public class ManageDailyFeedActivity extends AppCompatActivity implements View.OnClickListener {

    static private String LOG_TAG = "Manage Feed";
    private static final String IMAGE_DIRECTORY_NAME = "Sikkim Edutech";
    /**
     * Request codes for startActivityForResult; onActivityResult picks the branch by these values,
     * so each launcher must use its matching code.
     */
    private static final int CAMERA_CAPTURE_IMAGE_REQUEST_CODE = 100;
    private static final int CAMERA_CAPTURE_VIDEO_REQUEST_CODE = 200;
    private static final int GALLERY_IMAGE_REQUEST_CODE = 101;
    private static final int GALLERY_VIDEO_REQUEST_CODE = 201;
    private static final int PERMISSION_REQUEST_CODE = 1;
    private static final int AUDIO_REQUEST_CODE = 300;
    private static final int FILE_REQUEST_CODE = 400;
    /**
     * Media kinds passed to MediaStorageHelpers.getOutputMediaFile to get a new output file for a
     * capture or recording.
     */
    private static final int MEDIA_TYPE_IMAGE = 1;
    private static final int MEDIA_TYPE_VIDEO = 2;
    private static final int MEDIA_TYPE_AUDIO = 3;

    Calendar mCalendar;
    Spinner spnClass, spnSubject;
    TextView txtDate, txtAttachLabel,txtCurrAttach,txtAttachName;
    EditText edtMessage, edtTitle;
    ImageButton btnPhoto, btnVideo, btnFile, btnAudio;
    Button btnSave, btnCancel;
    View progressOverlay;
    TextView txtLoadMessage;

    ArrayList<ClassDropDownModel> arrClass = new ArrayList<>();
    ArrayList<SubjectDropDownModel> arrSubject = new ArrayList<>();
    String feedCode = null; // Feed Code is used only when update is called. It is passed value through intent.

    PrefManager prefManager;
    PermissionManager permissionManager;
    /**
     * In edit mode attachmentLink holds the server link of the existing attachment and feedType
     * its type; a null feedType is sent as "Text" by getFeedModel. sendFileMessage overwrites
     * attachmentLink with the upload name.
     */
    String attachmentLink, feedType;
    /**
     * Holds the running multipart upload so the up button and back press can cancel it before
     * finishing.
     */
    Call<String> file_call;
    /**
     * Both are set just before the camera or recorder is launched and read back in
     * onActivityResult, because camera results carry no path. They survive recreation through
     * onSaveInstanceState.
     */
    private Uri fileUri;
    private String capturedFilePath;
    /**
     * Zero means the placeholder entry is selected, which checkForm rejects.
     */
    long selClassID = 0;
    long selSubjectID = 0;
    /**
     * Public Pictures directory plus the app folder name; an existing attachment is looked for
     * here before it is downloaded.
     */
    File mediaStorageDir;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restored before any view work because the activity may be recreated while the camera app
        // is in front, and the result handler then needs these values.
        if (savedInstanceState != null) {
            fileUri = savedInstanceState.getParcelable("file_uri");
            capturedFilePath = savedInstanceState.getString("captured_path");
        }
        setContentView(R.layout.activity_manage_daily_feed);

        permissionManager = new PermissionManager(this);
        prefManager = new PrefManager(this);
        mCalendar = Calendar.getInstance();
        // Only the path is built here; the directory itself is not created at this point.
        mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), IMAGE_DIRECTORY_NAME);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Manage Feed Details");

        // A null code means create mode: no delete menu, the load chain stops after subjects, and
        // the upload sends an empty code.
        feedCode = getIntent().getStringExtra("FeedCode");


        txtDate = (TextView) findViewById(R.id.txt_feed_set_date);
        txtLoadMessage = (TextView) findViewById(R.id.txt_load_message);
        txtAttachLabel = (TextView) findViewById(R.id.txt_attachment_label);
        txtCurrAttach = (TextView) findViewById(R.id.txt_current_attachment);
        txtAttachName = (TextView) findViewById(R.id.txt_open_attachment);
        txtAttachName.setOnClickListener(this);
        edtMessage = (EditText) findViewById(R.id.edt_feed_message);
        edtTitle = (EditText) findViewById(R.id.edt_feed_title);
        spnClass = (Spinner) findViewById(R.id.spinner_class);
        spnSubject = (Spinner) findViewById(R.id.spinner_subject);
        btnPhoto = (ImageButton) findViewById(R.id.btn_feed_image);
        btnPhoto.setOnClickListener(this);
        btnVideo = (ImageButton) findViewById(R.id.btn_feed_video);
        btnVideo.setOnClickListener(this);
        btnAudio = (ImageButton) findViewById(R.id.btn_feed_audio);
        btnAudio.setOnClickListener(this);
        btnFile = (ImageButton) findViewById(R.id.btn_feed_file);
        btnFile.setOnClickListener(this);
        btnSave = (Button) findViewById(R.id.btn_feed_save);
        btnSave.setOnClickListener(this);
        btnCancel = (Button) findViewById(R.id.btn_feed_cancel);
        btnCancel.setOnClickListener(this);
        progressOverlay = (View) findViewById(R.id.progress_overlay);

        txtDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard(ManageDailyFeedActivity.this);
                // "Set Date" is the unset label. Once a date is shown, it is parsed back so the
                // picker opens on that day instead of today.
                if(!txtDate.getText().toString().equals("Set Date")) {
                    mCalendar.setTime(DateTimeHelper.getDateFromStr(txtDate.getText().toString()));
                }

                // Calendar months are zero-based, and DatePickerDialog expects the same range, so
                // the value is passed through unchanged.
                new DatePickerDialog(ManageDailyFeedActivity.this, setDate, mCalendar.get(Calendar.YEAR),
                        mCalendar.get(Calendar.MONTH), mCalendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

        spnClass.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The spinner position indexes arrClass directly. This works because the adapter
                // is built from arrClass in the same order, with the placeholder at index 0 and ID
                // 0.
                selClassID = arrClass.get((int) position).SchClassID;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        spnSubject.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Same position-to-list mapping as the class spinner, with the "Select Subject"
                // entry at index 0.
                selSubjectID = arrSubject.get((int) position).SchSubjectID;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Starts the load chain; setSubjects and loadFeedForUpdate follow from the callbacks.
        setClasses();
    }

    @Override
    public void onClick(View v) {
        if (v == btnCancel)
            finish();

        else if (v == btnSave) {
            // Connectivity is checked before validation, so an offline user sees the snackbar and
            // no form toasts.
            if (ConnectivityReceiver.isConnected(this)) {
                if (checkForm()) {
                    progressOverlay.setVisibility(View.VISIBLE);
                    txtLoadMessage.setText("Sending Feed To Server..");

                    // The model carries attachmentLink unchanged, so an edit with no new file
                    // keeps the server link loaded by loadFeedForUpdate.
                    Call<String> call = RestService.createService(DailyFeedService.class, prefManager.getUserId(), prefManager.getApiKey())
                            .saveFeed(getFeedModel());
                    call.enqueue(new Callback<String>() {
                        @Override
                        public void onResponse(Call<String> call, Response<String> response) {
                            progressOverlay.setVisibility(View.GONE);
                            // On success the server's response text is shown as the toast and the
                            // form closes; on error the form stays open for a retry.
                            if (response.isSuccessful()) {
                                Toast.makeText(getApplicationContext(), response.body(), Toast.LENGTH_LONG).show();
                                finish();
                            } else
                                Toast.makeText(getApplicationContext(), "Error saving daily feed.", Toast.LENGTH_LONG).show();
                        }

                        @Override
                        public void onFailure(Call<String> call, Throwable t) {
                            progressOverlay.setVisibility(View.GONE);
                            Toast.makeText(getApplicationContext(), "Network Error", Toast.LENGTH_LONG).show();
                            Log.e(LOG_TAG, "Retrofit Failure");
                        }
                    });
                }
            } else showDisconnectSnack(btnSave);
        }

        else if(v == txtAttachName){
            // Opening needs both storage permissions. When one is missing, only the request is
            // made, and the user must tap again after granting.
            if (!permissionManager.checkWriteStoragePermission())
                permissionManager.requestWriteStoragePermission();
            else if (!permissionManager.checkReadStoragePermission())
                permissionManager.requestReadStoragePermission();
            else{
                // The local file name is the last path segment of the link, for example
                // "a/b/note.pdf" gives "note.pdf".
                String[] fileUrlParts = attachmentLink.split("/");
                String fileName = fileUrlParts[fileUrlParts.length - 1];
                String extStorageDirectory = mediaStorageDir.getPath();
                String filePath = extStorageDirectory + "/" + fileName;

                File f = new File(filePath);
                // A file already saved under that name is opened directly. Otherwise DownloadFile
                // saves it under the same name, so the next tap finds the local copy.
                if (f.exists())
                    launchIntent(filePath);
                else
                    new DownloadFile().execute(attachmentLink, fileUrlParts[fileUrlParts.length - 1], feedType); //download file and launch


            }
        }

        else if (ConnectivityReceiver.isConnected(this)) {
            // The form must be valid before an attachment is chosen, because choosing one ends in
            // an immediate upload of all fields.
            if(checkForm()){
                // Write permission is checked first for every attachment kind; the button must be
                // pressed again after granting.
                if (!permissionManager.checkWriteStoragePermission())
                    permissionManager.requestWriteStoragePermission();
                else if (v == btnPhoto)
                    selectImage();
                else if (v == btnVideo)
                    selectVideo();
                else if (v == btnFile) {
                    if (!permissionManager.checkReadStoragePermission())
                        permissionManager.requestReadStoragePermission();
                    else {
                        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                        intent.setType("*/*");
                        startActivityForResult(intent, FILE_REQUEST_CODE);
                    }
                }
                else if (v == btnAudio) {
                    if (!permissionManager.checkAudioPermission())
                        permissionManager.requestAudioPermission();
                    else {
                        Intent intent = new Intent(ManageDailyFeedActivity.this, AudioRecorderActivity.class);
                        // The recorder writes to the path created here. fileUri keeps that path
                        // because the result intent only reports whether the file exists.
                        fileUri = Uri.fromFile(MediaStorageHelpers.getOutputMediaFile(MEDIA_TYPE_AUDIO));
                        intent.putExtra("FileName", fileUri.getPath());
                        startActivityForResult(intent, AUDIO_REQUEST_CODE);
                    }
                }
            }
        }
        else showDisconnectSnack(btnSave);

    }

    private void setClasses() {
        // Shown here and hidden only at the end of the chain, or on a network failure in either
        // list call.
        progressOverlay.setVisibility(View.VISIBLE);
        Call<List<ClassDropDownModel>> call = RestService.createService(DailyFeedService.class, prefManager.getUserId(), prefManager.getApiKey())
                .getTeacherClasses(prefManager.getSchoolId());
        call.enqueue(new Callback<List<ClassDropDownModel>>() {
            @Override
            public void onResponse(Call<List<ClassDropDownModel>> call, Response<List<ClassDropDownModel>> response) {
                if (response.isSuccessful()) {
                    // The placeholder goes first with ID 0, so checkForm can tell "nothing chosen"
                    // from a real class.
                    arrClass.add(new ClassDropDownModel(0, "Select Class"));
                    // An empty list leaves only the placeholder, so the form cannot pass checkForm
                    // until classes exist.
                    if(response.body().size()!=0)
                        arrClass.addAll(response.body());
                    else
                        Toast.makeText(getApplicationContext(), "Contact School Admin and request admin to add classes !", Toast.LENGTH_LONG).show();

                    List<String> result = new ArrayList<>();
                    for (ClassDropDownModel list : arrClass)
                        result.add(list.ClassName);

                    // Adapter positions match arrClass indexes one to one, which the item listener
                    // relies on.
                    ArrayAdapter adapter = new ArrayAdapter<>(getApplicationContext(), android.R.layout.simple_list_item_1, result);
                    spnClass.setAdapter(adapter);
                }
                // Subjects are requested even when this response was unsuccessful; only onFailure
                // stops the chain.
                setSubjects();
            }

            @Override
            public void onFailure(Call<List<ClassDropDownModel>> call, Throwable t) {
                progressOverlay.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), "Error Fetching Data", Toast.LENGTH_LONG).show();
                Log.e(LOG_TAG, "Retrofit Failure");
            }
        });
    }

    private void setSubjects() {
        Call<List<SubjectDropDownModel>> call = RestService.createService(DailyFeedService.class, prefManager.getUserId(), prefManager.getApiKey())
                .getTeacherSubjects(prefManager.getSchoolId());
        call.enqueue(new Callback<List<SubjectDropDownModel>>() {
            @Override
            public void onResponse(Call<List<SubjectDropDownModel>> call, Response<List<SubjectDropDownModel>> response) {
                if (response.isSuccessful()) {
                    // Placeholder with ID 0 at index 0, mirroring the class list.
                    arrSubject.add(new SubjectDropDownModel(0, "Select Subject"));
                    if(response.body().size()!=0)
                        arrSubject.addAll(response.body());
                    else{
                        Toast.makeText(getApplicationContext(), "Contact School Admin and request admin to add subjects!", Toast.LENGTH_LONG).show();
                    }
                    List<String> result = new ArrayList<>();
                    for (SubjectDropDownModel list : arrSubject)
                        result.add(list.SubjectName);

                    ArrayAdapter adapter = new ArrayAdapter<>(getApplicationContext(), android.R.layout.simple_list_item_1, result);
                    spnSubject.setAdapter(adapter);
                }
                // Create mode ends the chain here. Edit mode loads the feed now, after both
                // adapters exist, so selections by name can be applied.
                if (feedCode == null)
                    progressOverlay.setVisibility(View.GONE);
                else
                    loadFeedForUpdate();
            }

            @Override
            public void onFailure(Call<List<SubjectDropDownModel>> call, Throwable t) {
                progressOverlay.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), "Error Fetching Data", Toast.LENGTH_LONG).show();
                Log.e(LOG_TAG, "Retrofit Failure");
            }
        });
    }

    /**
     * Writes the picked day into mCalendar and reformats the label, so later picker openings and
     * the saved date agree.
     */
    DatePickerDialog.OnDateSetListener setDate = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            mCalendar.set(Calendar.YEAR, year);
            mCalendar.set(Calendar.MONTH, monthOfYear);
            mCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            updateDate(txtDate);
        }
    };

    private void loadFeedForUpdate() {
        RestService.createService(DailyFeedService.class, prefManager.getUserId(), prefManager.getApiKey())
                .getFeedInfoByCode(feedCode).enqueue(new Callback<DailyFeedModel>() {
            @Override
            public void onResponse(Call<DailyFeedModel> call, Response<DailyFeedModel> response) {
                if (response.isSuccessful()) {
                    // Spinners are matched by display name, not ID. Selecting a position fires the
                    // item listener, which sets selClassID and selSubjectID.
                    if (spnClass.getAdapter() != null)
                        spnClass.setSelection(((ArrayAdapter) spnClass.getAdapter()).getPosition(response.body().ClassName));
                    if (spnSubject.getAdapter() != null)
                        spnSubject.setSelection(((ArrayAdapter) spnSubject.getAdapter()).getPosition(response.body().SubjectName));
                    edtTitle.setText(response.body().FeedTitle);
                    edtMessage.setText(response.body().FeedMessage);
                    // The server date is reformatted by DateTimeHelper into the label text that is
                    // later sent back as FeedDate.
                    txtDate.setText(DateTimeHelper.getDateInDDMMMyyyy(response.body().FeedDate));
                    feedType = response.body().FeedType;
                    // "Text" means the feed has no attachment. Any other type shows the
                    // tap-to-open label and keeps the server link for opening and for a plain
                    // save.
                    if(!response.body().FeedType.equals("Text")){
                        txtCurrAttach.setVisibility(View.VISIBLE);
                        txtAttachName.setText(response.body().FeedType + " File (Tap to open)");
                        txtAttachName.setVisibility(View.VISIBLE);
                        txtAttachLabel.setText("Change Attachment (Optional)");
                        attachmentLink = response.body().FeedFilePath;
                    }
                    progressOverlay.setVisibility(View.GONE);
                } else {
                    progressOverlay.setVisibility(View.GONE);
                    Toast.makeText(getApplicationContext(), "Error Fetching.. Try Again", Toast.LENGTH_LONG).show();
                    Log.v(LOG_TAG, "Response Unsuccessful");
                }
            }

            @Override
            public void onFailure(Call<DailyFeedModel> call, Throwable t) {
                progressOverlay.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), "Network Error", Toast.LENGTH_LONG).show();
                Log.e(LOG_TAG, "Retrofit Failure");
            }
        });
    }

    /**
     * Locale.US fixes English month abbreviations: day 5 of month index 2 shows "05 Mar" followed
     * by the year. The date click listener parses this text back.
     */
    public void updateDate(TextView txt) {
        String myFormat = "dd MMM yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        txt.setText(sdf.format(mCalendar.getTime()));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The delete item exists only in edit mode, since deleteFeed needs feedCode.
        if (feedCode != null)
            getMenuInflater().inflate(R.menu.menu_delete, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            // An upload still in flight is cancelled so its callback does not run after the form
            // closes.
            if (file_call != null)
                file_call.cancel();
            ManageDailyFeedActivity.this.finish();
            return true;
        } else if (id == R.id.menu_delete) {
            // Deletion runs only after the positive button of the confirmation dialog.
            new AlertDialog.Builder(this)
                    .setTitle("Confirmation")
                    .setMessage("Do you really want to delete the daily feed?")
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            deleteFeed();
                        }
                    })
                    .setNegativeButton(android.R.string.no, null).show();
        }
        // Reached for the delete item as well, after the dialog is shown.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Checks run in form order and stop at the first failure, so only one toast appears per
     * attempt.
     */
    private Boolean checkForm() {
        if (selClassID == 0) {
            Toast.makeText(getApplicationContext(), "Select Class", Toast.LENGTH_LONG).show();
            return false;
        } else if (selSubjectID == 0) {
            Toast.makeText(getApplicationContext(), "Select Subject", Toast.LENGTH_LONG).show();
            return false;
        } else if (txtDate.getText().toString().equals("Set Date")) {
            Toast.makeText(getApplicationContext(), "Set Daily Feed Date", Toast.LENGTH_LONG).show();
            return false;
        } else if (edtTitle.getText().toString().trim().equals("")) {
            Toast.makeText(getApplicationContext(), "Enter Feed Title", Toast.LENGTH_LONG).show();
            return false;
        } else if (edtMessage.getText().toString().trim().equals("")) {
            Toast.makeText(getApplicationContext(), "Enter Feed Message", Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }

    public void showDisconnectSnack(View view) {
        String messageToUser = "Internet connection not available !!";
        Snackbar snackbar = Snackbar.make(view, messageToUser, Snackbar.LENGTH_LONG);
        // snackbar_text is the Material snackbar's message view; its colour is set to red before
        // showing.
        TextView textView = (TextView) snackbar.getView().findViewById(R.id.snackbar_text);
        textView.setTextColor(Color.RED);
        snackbar.show();
    }

    private DailyFeedModel getFeedModel() {
        DailyFeedModel feedModel = new DailyFeedModel();
        // A null code asks the server for a new feed; a non-null code, from the intent, targets
        // the feed being edited.
        feedModel.DailyFeedCode = feedCode;
        feedModel.SchoolID = prefManager.getSchoolId();
        feedModel.SchClassID = selClassID;
        feedModel.SchSubjectID = selSubjectID;
        feedModel.FeedDate = txtDate.getText().toString();
        feedModel.FeedTitle = edtTitle.getText().toString().trim();
        feedModel.FeedMessage = edtMessage.getText().toString().trim();
        // Null feedType means no attachment is known, which the server receives as "Text".
        feedModel.FeedType = feedType == null ? "Text" : feedType;
        feedModel.FeedFilePath = attachmentLink;
        feedModel.PostedBy = prefManager.getTeacherCode();

        return feedModel;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only PERMISSION_REQUEST_CODE is answered; results with other codes produce no feedback.
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                    Toast.makeText(this, "Permission Granted To Perform Operation !!", Toast.LENGTH_LONG).show();
                else
                    Toast.makeText(this, "Permission Required To Perform Operation !!", Toast.LENGTH_LONG).show();
            }
        }
    }

    private void selectImage() {
        final CharSequence[] items = {"Take Photo", "Choose from Library", "Cancel"};
        AlertDialog.Builder builder = new AlertDialog.Builder(ManageDailyFeedActivity.this);
        builder.setTitle("Add Photo!");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                // Choices are matched by label text, so the labels in items and these comparisons
                // must change together.
                if (items[item].equals("Take Photo")) {
                    if (!permissionManager.checkCameraPermission())
                        permissionManager.requestCameraPermission();
                    else
                        captureImage();
                } else if (items[item].equals("Choose from Library")) {
                    if (!permissionManager.checkReadStoragePermission())
                        permissionManager.requestReadStoragePermission();
                    else
                        pickPhoto();
                } else if (items[item].equals("Cancel"))
                    dialog.dismiss();
            }
        });
        builder.show();
    }

    private void captureImage() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // With no app able to take pictures, nothing is launched and no message is shown.
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            File file = MediaStorageHelpers.getOutputMediaFile(MEDIA_TYPE_IMAGE);
            if (file != null) {
                // The path is kept separately because the camera result does not return it.
                capturedFilePath = file.getPath();
                if (Build.VERSION.SDK_INT >= 24)
                    fileUri = FileProvider.getUriForFile(this, this.getApplicationContext().getPackageName() + ".provider", file);
                else
                    fileUri = Uri.fromFile(file);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
                startActivityForResult(takePictureIntent, CAMERA_CAPTURE_IMAGE_REQUEST_CODE);
            }
        }
    }

    private void pickPhoto() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/jpg", "image/png", "image/jpeg"});
        startActivityForResult(intent, GALLERY_IMAGE_REQUEST_CODE);
    }

    /**
     * Builds a content URI for a new media file under the fixed provider authority, the same
     * authority that recordVideo uses.
     */
    private Uri getOutputMediaFileUri(int type) {
        return FileProvider.getUriForFile(this, "com.ralritia.sikkimedutech.provider", MediaStorageHelpers.getOutputMediaFile(type));
    }

    private void selectVideo() {
        final CharSequence[] items = {"Take Video", "Choose from Library", "Cancel"};
        AlertDialog.Builder builder = new AlertDialog.Builder(ManageDailyFeedActivity.this);
        builder.setTitle("Add Video!");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                // Same label-matching scheme as selectImage; each permission grant needs a fresh
                // choice.
                if (items[item].equals("Take Video")) {
                    if (!permissionManager.checkCameraPermission())
                        permissionManager.requestCameraPermission();
                    else
                        recordVideo();
                } else if (items[item].equals("Choose from Library")) {
                    if (!permissionManager.checkReadStoragePermission())
                        permissionManager.requestReadStoragePermission();
                    else
                        pickVideo();
                } else if (items[item].equals("Cancel"))
                    dialog.dismiss();
            }
        });
        builder.show();
    }

    private void recordVideo() {
        // Permissions are checked one at a time in this order, and each missing one stops the
        // launch until the user tries again.
        if (!permissionManager.checkReadStoragePermission())
            permissionManager.requestReadStoragePermission();
        else if (!permissionManager.checkWriteStoragePermission())
            permissionManager.requestWriteStoragePermission();
        else if (!permissionManager.checkCameraPermission())
            permissionManager.requestCameraPermission();
        else {
            Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
            File videoFile = MediaStorageHelpers.getOutputMediaFile(MEDIA_TYPE_VIDEO);
            capturedFilePath = videoFile.getPath();
            fileUri = FileProvider.getUriForFile(this, "com.ralritia.sikkimedutech.provider", videoFile);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
            // Quality 0 asks the camera app for low quality, and the duration limit is 15 seconds;
            // both are requests the capturing app may honour.
            intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
            intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 15);
            startActivityForResult(intent, CAMERA_CAPTURE_VIDEO_REQUEST_CODE);
        }
    }

    private void pickVideo() {
        // ACTION_PICK on the video collection returns a content URI that onActivityResult resolves
        // to a path.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, GALLERY_VIDEO_REQUEST_CODE);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so a recreated activity can still find the capture target when the result arrives.
        outState.putParcelable("file_uri", fileUri);
        outState.putString("captured_path", capturedFilePath);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Camera results carry no data Intent path, so the file path stored before launch is
        // used.
        if (requestCode == CAMERA_CAPTURE_IMAGE_REQUEST_CODE) {
            if (resultCode == RESULT_OK)
                sendFileMessage(capturedFilePath, "Image");
            else
                Toast.makeText(getApplicationContext(), "Sorry! Failed to capture image", Toast.LENGTH_SHORT).show();
        } else if (requestCode == CAMERA_CAPTURE_VIDEO_REQUEST_CODE) {
            if (resultCode == RESULT_OK)
                sendFileMessage(capturedFilePath, "Video");
            else
                Toast.makeText(getApplicationContext(), "Sorry! Failed to record video", Toast.LENGTH_SHORT).show();
        } else if (requestCode == GALLERY_IMAGE_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                // The gallery returns a content URI, which RealPathUtil resolves to a filesystem
                // path. The file is copied through MediaStorageHelpers, and the resolved original
                // path is uploaded.
                String pathImg = getRealPathFromUri(data.getData());

                MediaStorageHelpers.copyFile(pathImg);
                sendFileMessage(pathImg, "Image");
            }
        } else if (requestCode == GALLERY_VIDEO_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                String pathVid = getRealPathFromUri(data.getData());
                MediaStorageHelpers.copyFile(pathVid);
                sendFileMessage(pathVid, "Video");
            }
        } else if (requestCode == AUDIO_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                // The recorder reports through the "IsFilePresent" extra whether it wrote the
                // file; the path comes from fileUri, set before launch.
                Boolean result = data.getBooleanExtra("IsFilePresent", false);
                if (result)
                    sendFileMessage(fileUri.getPath(), "Audio");
                else
                    Toast.makeText(getApplicationContext(), "File Absent", Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == FILE_REQUEST_CODE && resultCode == RESULT_OK) {
            // The file picker can return providers that RealPathUtil cannot resolve, in which case
            // the user is asked to try again.
            String pathFile = getRealPathFromUri(data.getData());
            if (pathFile != null)
                sendFileMessage(pathFile, "File");
            else
                Toast.makeText(getApplicationContext(), "Failed to Get File Try Again !", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Delegates to RealPathUtil so every picker branch resolves URIs the same way.
     */
    public String getRealPathFromUri(Uri uri) {
        String path = RealPathUtil.getRealPath(this, uri);
        return path;
    }

    private void sendFileMessage(String pathName, String type) {
        // Brought to the front and redrawn so the overlay covers the form during the upload.
        progressOverlay.setVisibility(View.VISIBLE);
        txtLoadMessage.setText("Sending Feed To Server");
        progressOverlay.bringToFront();
        progressOverlay.invalidate();

        try {
            // Every form field travels as a separate text part next to the file; an empty code
            // marks a new feed.
            RequestBody rsbUpdateCode = RequestBody.create(MediaType.parse("multipart/form-data"), feedCode == null ? "" : feedCode);
            RequestBody rsbSchID = RequestBody.create(MediaType.parse("multipart/form-data"), String.valueOf(prefManager.getSchoolId()));
            RequestBody rsbClassID = RequestBody.create(MediaType.parse("multipart/form-data"), String.valueOf(selClassID));
            RequestBody rsbSubjectID = RequestBody.create(MediaType.parse("multipart/form-data"), String.valueOf(selSubjectID));
            RequestBody rsbDate = RequestBody.create(MediaType.parse("multipart/form-data"), txtDate.getText().toString());
            RequestBody rsbTitle = RequestBody.create(MediaType.parse("multipart/form-data"), edtTitle.getText().toString().trim());
            RequestBody rsbMessage = RequestBody.create(MediaType.parse("multipart/form-data"), edtMessage.getText().toString().trim());
            RequestBody rsbType = RequestBody.create(MediaType.parse("multipart/form-data"), type);
            // A School Admin has no teacher code; the server then records the signed-in user.
            RequestBody rsbPostedBy = RequestBody.create(MediaType.parse("multipart/form-data"), prefManager.getTeacherCode() == null ? "" : prefManager.getTeacherCode());

            RequestBody requestBody;
            File file = new File(pathName);

            // Images are decoded and re-encoded as JPEG at quality 70 in memory to shrink the
            // upload. Other types stream the file as it is.
            if (type.equals("Image")) {   //compress image.
                Bitmap bitmap = BitmapFactory.decodeFile(pathName);

                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 70, baos);
                byte[] imageBytes = baos.toByteArray();

                requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), imageBytes);
            } else
                requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);

            Date date = new Date();
            // The upload name is a date string from DateTimeHelper, an underscore and the local
            // file name, for example "<date>_IMG_1.jpg"; it is stored in attachmentLink as well.
            attachmentLink = DateTimeHelper.getDateinYYYYMMDDStr(date) + "_" + file.getName();

            MultipartBody.Part body = MultipartBody.Part.createFormData("fileupload", attachmentLink, requestBody);
            // Kept in file_call so the up button and back press can cancel it.
            file_call = RestService.createService(DailyFeedService.class, prefManager.getUserId(), prefManager.getApiKey())
                    .saveFileFeed(body, rsbUpdateCode, rsbSchID, rsbClassID, rsbSubjectID, rsbDate, rsbTitle, rsbMessage, rsbType, rsbPostedBy);
            file_call.enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    // On success the server's text is shown and the form closes; on error the form
                    // stays open with the overlay hidden.
                    if (response.isSuccessful()) {
                        Toast.makeText(getApplicationContext(), response.body(), Toast.LENGTH_LONG).show();
                        finish();
                    } else {
                        Toast.makeText(getApplicationContext(), "Error saving daily feed.", Toast.LENGTH_LONG).show();
                        Log.v(LOG_TAG, "Response Unsuccessful");
                    }
                    progressOverlay.setVisibility(View.GONE);
                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    progressOverlay.setVisibility(View.GONE);
                    Toast.makeText(getApplicationContext(), "Failed !", Toast.LENGTH_LONG).show();
                    Log.e(LOG_TAG, "Retrofit Failure");
                }
            });

        } catch (Exception ex) {
            // Any exception while building or enqueuing the request ends here, so no upload starts
            // and the overlay is removed.
            progressOverlay.setVisibility(View.GONE);
            Toast.makeText(getApplicationContext(), "Operation Error !!", Toast.LENGTH_LONG).show();
            Log.e(LOG_TAG, String.valueOf(ex.getMessage()));
        }
    }

    private void launchIntent(String filePath){
        File f = new File(filePath);
        Intent intent = new Intent();
        MimeTypeMap mime = MimeTypeMap.getSingleton();

        intent.setAction(android.content.Intent.ACTION_VIEW);
        // The MIME type is looked up from the text after the last dot, for example "pdf" gives
        // "application/pdf"; unknown extensions give null.
        final String ext = mime.getMimeTypeFromExtension(fileExt(filePath));
        // A content URI from the app's FileProvider is handed to the viewer, which is why the read
        // grant below is needed.
        intent.setDataAndType(FileProvider.getUriForFile(getApplicationContext(), getApplicationContext().getPackageName() + ".provider", f), ext);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        // Thrown when no installed app handles this type; the file stays saved locally.
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(getApplicationContext(), "File Downloaded but not supported.", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Runs with the link, the file name and the type as parameters. The network copy runs off the
     * UI thread, and the overlay text is updated on the UI thread.
     */
    private class DownloadFile extends AsyncTask<String, Integer,String> {
        String downloadedFileType, downloadedFilePath;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            txtLoadMessage.setText("Downloading...");
            progressOverlay.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... params) {
            // The link itself is read from the attachmentLink field; only the name and type come
            // from params.
            downloadedFileType = params[2];

            String extStorageDirectory = "";
            String respString;
            InputStream inputStream = null;
            OutputStream outputStream = null;

            try {
                URL fileUrl = new URL(attachmentLink);
                URLConnection urlConn = fileUrl.openConnection();
                urlConn.connect();
                // getContentLength returns -1 when the server sends no length, and 0 for an empty
                // body.
                int fileSize = urlConn.getContentLength();

                // An empty body is reported as "Missing File", which errorDownload turns into the
                // missing-file toast.
                if(fileSize == 0)
                    return "Missing File";

                int bufferLength = 1024 * 3;
                byte[] buffer = new byte[bufferLength];

                // Resolves to the same Pictures folder as mediaStorageDir, so the existence check
                // in onClick finds this copy on the next tap.
                extStorageDirectory = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Pictures/" + IMAGE_DIRECTORY_NAME + "/";
                File folder = new File(extStorageDirectory);

                // create the folder if it does not exist
                if (!folder.exists())
                    folder.mkdir();

                // Saved under the name from params[1], the last path segment that onClick checked
                // for.
                downloadedFilePath = extStorageDirectory + params[1];
                // openStream opens a second connection; the first one is used only to read the
                // length.
                inputStream = new BufferedInputStream(fileUrl.openStream());
                outputStream = new FileOutputStream(downloadedFilePath);

                long total = 0;

                while ((bufferLength = inputStream.read(buffer)) != -1) {
                    total += bufferLength;
                    // With 3072 of 12288 bytes read, progress is 25. When the length is unknown
                    // (-1), progress is computed but not published.
                    int progress = (int) ((total * 100) / fileSize);
                    if (fileSize > 0)
                        publishProgress(progress);
                    outputStream.write(buffer, 0, bufferLength);
                }

                outputStream.flush();
                outputStream.close();
                inputStream.close();

                respString = "Done";

            } catch (Exception e) {
                // Any failure in connecting, creating the file or copying ends here as "Error". A
                // partly written file is deleted.
                if (downloadedFilePath != null)
                    new File(downloadedFilePath).delete();
                respString = "Error";
            } finally {
                // Closing again after the explicit closes in the try block is harmless, and it
                // covers the paths that threw before reaching them.
                MediaStorageHelpers.closeQuietly(outputStream);
                MediaStorageHelpers.closeQuietly(inputStream);
            }
            return respString;
        }

        protected void onProgressUpdate(Integer... progress) {
            // Runs on the UI thread, so the label can be changed directly.
            txtLoadMessage.setText("Downloading " + String.valueOf(progress[0]) + "%...");
        }

        @Override
        protected void onPostExecute(final String result) {
            Log.d(LOG_TAG, "Download: " + result);
            progressOverlay.setVisibility(View.GONE);

            // Only "Done" opens the file; "Error" and "Missing File" both go to errorDownload.
            if (result.equals("Done")) {
                launchIntent(downloadedFilePath);
            } else {
                errorDownload(result);
            }
        }

    }

    @NonNull
    private String fileExt(String url) {
        // Returns the text after the last dot, so "report.pdf" gives "pdf"; with no dot,
        // lastIndexOf gives -1 and the whole string is returned.
        String ext = url.substring(url.lastIndexOf('.') + 1, url.length());
        return ext;
    }

    private void errorDownload(String result){
        // Anything other than "Error" is reported as a file missing on the server.
        if(result.equals("Error"))
            Toast.makeText(getApplicationContext(), "Error Downloading File..", Toast.LENGTH_LONG).show();
        else
            Toast.makeText(getApplicationContext(), "Missing File From Server..", Toast.LENGTH_LONG).show();
    }

    private void deleteFeed() {
        progressOverlay.setVisibility(View.VISIBLE);
        txtLoadMessage.setText("Deleting Feed..");

        // Uses feedCode from the intent, which is set whenever this is reachable through the
        // delete menu.
        Call<String> call = RestService.createService(DailyFeedService.class, prefManager.getUserId(), prefManager.getApiKey())
                .deleteFeed(feedCode);

        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                progressOverlay.setVisibility(View.GONE);
                if (response.isSuccessful()) {

                    Toast.makeText(getApplicationContext(), response.body(), Toast.LENGTH_LONG).show();
                    // On success DailyFeedActivity is started.
                    Intent intent = new Intent(getApplicationContext(), DailyFeedActivity.class);
                    startActivity(intent);
                } else
                    Toast.makeText(getApplicationContext(), "Error deleting daily feed.", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                progressOverlay.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), "Network Error", Toast.LENGTH_LONG).show();
                Log.e(LOG_TAG, "Retrofit Failure");
            }
        });
    }

    public static void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        View view = activity.getCurrentFocus();
        // When nothing has focus, a new View is created so the call still has a view to take a
        // window token from.
        if (view == null) {
            view = new View(activity);
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    @Override
    public void onBackPressed() {
        // Cancelling stops the upload's callbacks from showing toasts or calling finish after the
        // user has left.
        if (file_call != null)
            file_call.cancel();
        finish();
    }
}
