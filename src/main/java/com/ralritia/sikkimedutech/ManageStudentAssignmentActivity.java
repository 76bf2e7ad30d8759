/*
 * Lets a student submit an attachment for an assignment and open an attachment that already
 * exists. A photo, video, audio recording or any file is chosen through camera, gallery, recorder
 * or document-picker activities. onActivityResult turns the result into a file path, and
 * sendFileMessage uploads it as a multipart request keyed by the "topicAssignmentCode" extra and
 * the student code from PrefManager. fileUri carries the target file from the launch of a capture
 * intent to its result and survives recreation through the saved instance state. An existing
 * attachment is looked up by name in a folder named "Sikkim Edutech" under Pictures. If it is
 * absent, the DownloadFile task fetches it, and launchIntent then opens it in a viewer through a
 * FileProvider URI. progressOverlay covers the screen while any network work runs.
 */
package com.ralritia.sikkimedutech;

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
import android.webkit.MimeTypeMap;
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
import com.ralritia.sikkimedutech.dataModels.DailyFeedModels.DailyFeedModel;
import com.ralritia.sikkimedutech.dataModels.LessonPlanModels.utblLessonPlanAssignment;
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
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Registered as the click listener for the source buttons, the save and cancel buttons and
 * txtAttachName; txtCurrAttach gets its own anonymous listener instead.
 */
public class ManageStudentAssignmentActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Request codes that onActivityResult uses to tell which launched activity is answering; each
     * value must stay distinct.
     */
    private static final int CAMERA_CAPTURE_IMAGE_REQUEST_CODE = 100;
    private static final int GALLERY_IMAGE_REQUEST_CODE = 101;
    private static final int CAMERA_CAPTURE_VIDEO_REQUEST_CODE = 200;
    private static final int AUDIO_REQUEST_CODE = 300;
    private static final int FILE_REQUEST_CODE = 400;
    private static final int GALLERY_VIDEO_REQUEST_CODE = 201;

    /**
     * Kinds of file passed to MediaStorageHelpers.getOutputMediaFile and getOutputMediaFileUri to
     * choose what output file is made.
     */
    private static final int MEDIA_TYPE_IMAGE = 1;
    private static final int MEDIA_TYPE_VIDEO = 2;
    private static final int MEDIA_TYPE_AUDIO = 3;

    /**
     * onRequestPermissionsResult shows a toast only for results carrying this code; results with
     * any other code are ignored.
     */
    private static final int PERMISSION_REQUEST_CODE = 1;

    private static String LOG_TAG = "Manage Assignments";


    /**
     * Folder under the public Pictures directory where an already downloaded attachment is looked
     * for before downloading it again.
     */
    private static final String IMAGE_DIRECTORY_NAME = "Sikkim Edutech";
    PermissionManager permissionManager;
    PrefManager prefManager;
    EditText edtName;
    Spinner spnClass, spnSubject;
    TextView txtDate, txtAttachName, txtAttachLabel, txtCurrAttach;
    ImageButton btnPhoto, btnVideo, btnAudio, btnFile;
    Button btnSave, btnCancel;
    String feedType;
    View progressOverlay;
    /**
     * Target of the pending camera, video or audio capture; it is set just before the launch and
     * read back in onActivityResult, because capture intents given EXTRA_OUTPUT write to that
     * location rather than returning it.
     */
    private Uri fileUri;
    Calendar mCalendar;
    File mediaStorageDir;
    TextView txtLoadMessage;
    /**
     * Controls whether the delete menu is inflated and is the key deleteFeed sends; it is null
     * unless assigned somewhere.
     */
    String feedCode = null;
    /**
     * Either the server path of the existing attachment, set by loadFeedForUpdate, or the
     * generated upload name, set by sendFileMessage; the open-attachment handlers split it on '/'
     * and DownloadFile uses it as the URL.
     */
    String attachmentLink;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restored before the views are built so that a camera result arriving after the activity
        // was recreated still finds the file it wrote to.
        if (savedInstanceState != null) {
            fileUri = savedInstanceState.getParcelable("file_uri");
        }
        setContentView(R.layout.activity_manage_student_assignments);

        permissionManager = new PermissionManager(this);
        prefManager = new PrefManager(this);


        mCalendar = Calendar.getInstance();

        // Only builds the path; nothing here creates the directory.
        mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), IMAGE_DIRECTORY_NAME);

        // The theme must supply an action bar, since getSupportActionBar returns null otherwise
        // and these calls would throw.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Submit Assignments");

        txtLoadMessage = (TextView) findViewById(R.id.txt_load_message);
        txtAttachLabel = (TextView) findViewById(R.id.txt_attachment_label);

        txtCurrAttach = (TextView) findViewById(R.id.txt_current_attachment);

        txtAttachName = (TextView) findViewById(R.id.txt_open_attachment);
        txtAttachName.setOnClickListener(this);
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
        progressOverlay = findViewById(R.id.progress_overlay);
        // Each tap asks for at most one missing permission, write first and then read, and stops
        // there, so the user taps again after granting. Once both are held, the file name is the
        // last '/' segment of attachmentLink, so "files/notes/a.pdf" gives "a.pdf". If that name
        // exists in mediaStorageDir it is opened directly; otherwise it is downloaded first.
        txtCurrAttach.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!permissionManager.checkWriteStoragePermission()) {
                    permissionManager.requestWriteStoragePermission();
                } else if (!permissionManager.checkReadStoragePermission()) {
                    permissionManager.requestReadStoragePermission();
                } else {
                    String[] splited = attachmentLink.split("/");
                    String filePath = mediaStorageDir.getPath() + "/" + splited[splited.length - 1];

                    if (new File(filePath).exists()) {
                        launchIntent(filePath);
                    } else {
                        // The arguments are URL, file name and type, but doInBackground reads the
                        // URL from the attachmentLink field and uses only the name and type.
                        new ManageStudentAssignmentActivity.DownloadFile().execute(attachmentLink, splited[splited.length - 1], feedType);
                    }


                }

            }
        });
        // Decides whether the loading overlay is hidden when the screen opens.
        setassignments();

    }


    @Override
    public void onClick(View v) {
        // Cancel closes the screen, save checks connectivity, and every other registered view goes
        // through connectivity and write-permission checks before a source is chosen.
        if (v == btnCancel)
            finish();
        else if (v == btnSave) {
            if (ConnectivityReceiver.isConnected(this)) {
                // checkForm always returns true, so save always reaches checkForm1, which only
                // shows "Select Attachment !"; uploads start from onActivityResult once a source
                // returns a file, not from this button.
                if (checkForm()) checkForm1();
            } else {
                showDisconnectSnack(btnSave);
            }
        } else if (v == txtCurrAttach) {
            if (!permissionManager.checkWriteStoragePermission()) {
                permissionManager.requestWriteStoragePermission();
            } else if (!permissionManager.checkReadStoragePermission()) {
                permissionManager.requestReadStoragePermission();
            } else {
                String[] splited = attachmentLink.split("/");
                String filePath = mediaStorageDir.getPath() + "/" + splited[splited.length - 1];

                if (new File(filePath).exists()) {
                    launchIntent(filePath);
                } else {
                    new ManageStudentAssignmentActivity.DownloadFile().execute(attachmentLink, splited[splited.length - 1], feedType);
                }


            }
        } else {
            // txtAttachName also lands in this branch; it passes the checks but matches no source
            // button, so at most it triggers the write-permission request.
            if (ConnectivityReceiver.isConnected(this)) {
                if (checkForm()) {
                    // Write permission is requested first for every source; after the grant the
                    // user has to press the button again.
                    if (!permissionManager.checkWriteStoragePermission())
                        permissionManager.requestWriteStoragePermission();
                    else if (v == btnPhoto)
                        selectImage();
                    else if (v == btnVideo)
                        selectVideo();
                    else if (v == btnFile) {
                        if (!permissionManager.checkReadStoragePermission()) {
                            permissionManager.requestReadStoragePermission();
                        } else {
                            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                            intent.setType("*/*");
                            startActivityForResult(intent, FILE_REQUEST_CODE);
                        }
                    } else if (v == btnAudio) {
                        if (!permissionManager.checkAudioPermission()) {
                            permissionManager.requestAudioPermission();
                        } else {
                            // A fresh audio file is made before launch and its path is passed as
                            // the "FileName" extra; onActivityResult uploads fileUri's path when
                            // the recorder reports "IsFilePresent".
                            Intent intent = new Intent(this, AudioRecorderActivity.class);
                            fileUri = Uri.fromFile(MediaStorageHelpers.getOutputMediaFile(MEDIA_TYPE_AUDIO));
                            intent.putExtra("FileName", fileUri.getPath());
                            startActivityForResult(intent, AUDIO_REQUEST_CODE);
                        }
                    }
                }
            } else {
                showDisconnectSnack(btnSave);
            }

        }
    }

    /**
     * The "topicStudentAssignmentCode" extra must be present, since equals is called on it. Only
     * the value "0" hides the overlay here; any other value leaves it as the layout set it.
     */
    public void setassignments() {
        String assignmentCode = getIntent().getStringExtra("topicAssignmentCode");
        String studentAssignmentCode = getIntent().getStringExtra("topicStudentAssignmentCode");
        if (studentAssignmentCode.equals("0")) {
            progressOverlay.setVisibility(View.GONE);
        }
    }


    /**
     * Fetches the assignment whose id is the "topicAssignmentCode" extra; Long.valueOf throws on a
     * missing or non-numeric value. On success it shows the name read-only, reveals the
     * current-attachment link, stores its path in attachmentLink and hides save and cancel, so the
     * screen becomes view-only. The overlay is hidden on success, on an error response and on
     * failure.
     */
    private void loadFeedForUpdate() {
        LessonPlanService lessonPlanService = RestService.createService(LessonPlanService.class, prefManager.getUserId(), prefManager.getApiKey());
        Call<utblLessonPlanAssignment> utblLessonPlanAssignment = lessonPlanService.getassignmentbyid(Long.valueOf(getIntent().getStringExtra("topicAssignmentCode")));
        utblLessonPlanAssignment.enqueue(new Callback<utblLessonPlanAssignment>() {
            @Override
            public void onResponse(Call<utblLessonPlanAssignment> call, Response<utblLessonPlanAssignment> response) {
                if (response.isSuccessful()) {
                    edtName.setText(response.body().AssignmentName);

                    edtName.setEnabled(false);
                    txtCurrAttach.setVisibility(View.VISIBLE);
                    attachmentLink = response.body().AssignmentFilePath;

                    btnSave.setVisibility(View.INVISIBLE);
                    btnCancel.setVisibility((View.INVISIBLE));
                    progressOverlay.setVisibility(View.GONE);
                } else {
                    progressOverlay.setVisibility(View.GONE);
                    Toast.makeText(getApplicationContext(), "Error Fetching.. Try Again", Toast.LENGTH_LONG).show();
                    Log.v(LOG_TAG, "Response Unsuccessful");
                }
            }

            @Override
            public void onFailure(Call<utblLessonPlanAssignment> call, Throwable t) {
                progressOverlay.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), "Network Error", Toast.LENGTH_LONG).show();
                Log.e(LOG_TAG, "Retrofit Failure");
            }
        });
    }


    /**
     * DatePicker months are zero-based like Calendar.MONTH, so monthOfYear is stored as is.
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

    /**
     * Formats as "dd MMM yyyy": two-digit day, English three-letter month because of Locale.US,
     * and four-digit year.
     */
    public void updateDate(TextView textView) {
        String myFormat = "dd MMM yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        textView.setText(sdf.format(mCalendar.getTime()));
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true shows the menu in every case; the delete item exists only while feedCode
        // is set.
        if (feedCode != null) getMenuInflater().inflate(R.menu.menu_delete, menu);
        return true;
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Up closes the screen. Delete first asks for confirmation and calls deleteFeed only on yes;
     * both of these cases still fall through to the superclass call.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            finish();
            return true;
        } else if (id == R.id.menu_delete) {
            new AlertDialog.Builder(this)
                    .setTitle("Confirmation")
                    .setMessage("Do you really want to delete the daily feed?")
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            deleteFeed();
                        }
                    })
                    .setNegativeButton(android.R.string.no, null)
                    .show();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Always true, so every caller proceeds as if the form were valid.
     */
    private Boolean checkForm() {
        return true;
    }

    /**
     * Always shows the attachment prompt and returns false.
     */
    private Boolean checkForm1() {
        Toast.makeText(getApplicationContext(), "Select Attachment !", Toast.LENGTH_LONG).show();
        return false;
    }

    //Method to show disconnect snack-bar
    public void showDisconnectSnack(View v) {
        Snackbar snackbar = Snackbar.make(v, "Internet connection not available !!", Snackbar.LENGTH_LONG);
        View sbView = snackbar.getView();
        TextView tv;
        tv = (TextView) sbView.findViewById(R.id.snackbar_text);
        tv.setTextColor(Color.RED);
        snackbar.show();
    }

    /**
     * Returns an empty model with no fields set.
     */
    private DailyFeedModel getFeedModel() {
        return new DailyFeedModel();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {

        // Only the first entry of grantResults is examined, and an empty array counts as denied.
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:

                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this,
                            "Permission Granted To Perform Operation !!",
                            Toast.LENGTH_LONG).show();

                } else
                    Toast.makeText(this,
                            "Permission Required To Perform Operation !!",
                            Toast.LENGTH_LONG).show();
                return;
        }


    }

    //Function to open dialog to select image
    private void selectImage() {
        // Choices are matched by comparing their label text, so a renamed entry in items needs the
        // same change in the comparisons below.
        final CharSequence[] items = {"Take Photo", "Choose from Library", "Cancel"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Add Photo!");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (items[item].equals("Take Photo")) {
                    if (!permissionManager.checkCameraPermission()) {
                        permissionManager.requestCameraPermission();
                    } else {
                        captureImage();
                    }
                } else if (items[item].equals("Choose from Library")) {
                    if (!permissionManager.checkReadStoragePermission()) {
                        permissionManager.requestReadStoragePermission();
                    } else
                        pickPhoto();

                } else if (items[item].equals("Cancel")) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    /**
     * Does nothing when no camera app can handle the intent or the output file cannot be made. On
     * API 24 and later a content URI from the FileProvider with authority packageName +
     * ".provider" is used, because file URIs passed to other apps are refused from that level on.
     */
    private void captureImage() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // Ensure that there's a camera activity to handle the intent
        if (intent.resolveActivity(getPackageManager()) != null) {
            // Create the File where the photo should go
            File photoFile = MediaStorageHelpers.getOutputMediaFile(MEDIA_TYPE_IMAGE);
            // Continue only if the File was successfully created
            if (photoFile != null) {
                if (Build.VERSION.SDK_INT >= 24)
                    fileUri = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider", photoFile);
                else
                    fileUri = getOutputMediaFileUri(MEDIA_TYPE_IMAGE);

                intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
                startActivityForResult(intent, CAMERA_CAPTURE_IMAGE_REQUEST_CODE);
            }
        }
    }

    /**
     * EXTRA_MIME_TYPES narrows the picker to JPEG and PNG images.
     */
    private void pickPhoto() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/jpg", "image/png", "image/jpeg"});
        startActivityForResult(intent, GALLERY_IMAGE_REQUEST_CODE);
    }

    /*
     * returning image / video / audio file uri
     */
    private Uri getOutputMediaFileUri(int type) {
        return FileProvider.getUriForFile(this, "com.ralritia.sikkimedutech.provider",
                MediaStorageHelpers.getOutputMediaFile(type));
    }


    private void selectVideo() {
        final CharSequence[] items = {"Take Video", "Choose from Library", "Cancel"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Add Video!");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (items[item].equals("Take Video")) {
                    if (!permissionManager.checkCameraPermission())
                        permissionManager.requestCameraPermission();
                    else
                        recordVideo();

                } else if (items[item].equals("Choose from Library")) {
                    if (!permissionManager.checkReadStoragePermission()) {
                        permissionManager.requestReadStoragePermission();
                    } else
                        pickVideo();
                } else if (items[item].equals("Cancel")) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    /**
     * Checks read, write and camera permission in that order and requests only the first one
     * missing, so recording starts on a later tap. Per MediaStore, quality 0 asks for low quality
     * and the duration limit is in seconds, so clips stop at 15 seconds.
     */
    private void recordVideo() {
        if (!permissionManager.checkReadStoragePermission()) {
            permissionManager.requestReadStoragePermission();
        } else if (!permissionManager.checkWriteStoragePermission()) {
            permissionManager.requestWriteStoragePermission();
        } else if (!permissionManager.checkCameraPermission()) {
            permissionManager.requestCameraPermission();
        } else {
            Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);

            // start the video capture Intent
            fileUri = getOutputMediaFileUri(MEDIA_TYPE_VIDEO);

            intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
            intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
            intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 15);
            startActivityForResult(intent, CAMERA_CAPTURE_VIDEO_REQUEST_CODE);
        }
    }

    private void pickVideo() {
        Intent intent = new Intent(Intent.ACTION_PICK,
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, GALLERY_VIDEO_REQUEST_CODE);
    }


    /**
     * Keeps the pending capture target across recreation; onCreate reads it back under the same
     * key.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("file_uri", fileUri);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Camera results use fileUri because capture intents with EXTRA_OUTPUT return no data.
        if (requestCode == CAMERA_CAPTURE_IMAGE_REQUEST_CODE) {
            if (resultCode == RESULT_OK)
                sendFileMessage(getRealPathFromUri(fileUri), "Image");
            else
                Toast.makeText(getApplicationContext(), "Sorry! Failed to capture image", Toast.LENGTH_SHORT).show();
        } else if (requestCode == CAMERA_CAPTURE_VIDEO_REQUEST_CODE) {
            if (resultCode == RESULT_OK)
                sendFileMessage(getRealPathFromUri(fileUri), "Video");
            else
                Toast.makeText(getApplicationContext(), "Sorry! Failed to record video", Toast.LENGTH_SHORT).show();
        } else if (requestCode == GALLERY_IMAGE_REQUEST_CODE) {
            // Gallery picks are copied through MediaStorageHelpers.copyFile, but the upload still
            // reads the original path. A cancelled pick shows no message.
            if (resultCode == RESULT_OK) {
                String realPath = getRealPathFromUri(data.getData());
                MediaStorageHelpers.copyFile(realPath);
                sendFileMessage(realPath, "Image");
            }
        } else if (requestCode == GALLERY_VIDEO_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                String realPath = getRealPathFromUri(data.getData());
                MediaStorageHelpers.copyFile(realPath);
                sendFileMessage(realPath, "Video");
            }
        } else if (requestCode == AUDIO_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {

                // The recorder's "IsFilePresent" extra decides between uploading and the "File
                // Absent" toast.
                boolean isPresent = data.getBooleanExtra("IsFilePresent", false);
                if (isPresent)
                    sendFileMessage(fileUri.getPath(), "Audio");
                else
                    Toast.makeText(getApplicationContext(), "File Absent", Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == FILE_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                Uri uri = data.getData();
                String realPath = getRealPathFromUri(uri);
                // Only this branch checks for a null path; RealPathUtil may fail to resolve some
                // provider URIs.
                if (realPath != null)
                    sendFileMessage(realPath, "File");
                else
                    Toast.makeText(getApplicationContext(), "Failed to Get File Try Again !", Toast.LENGTH_LONG).show();

            }
        }


    }

    public String getRealPathFromUri(Uri uri) {
        return RealPathUtil.getRealPath(this, uri);
    }

    /**
     * Builds four multipart fields: assignment code, student code, the type label ("Image",
     * "Video", "Audio" or "File") and the file. Images are decoded and re-encoded as JPEG at
     * quality 70 in memory, while other types are sent straight from disk. Any exception before
     * the call is queued hides the overlay and shows a toast, for example the null bitmap
     * decodeFile returns for an unreadable image.
     */
    private void sendFileMessage(String filePath, String type) {

        progressOverlay.setVisibility(View.VISIBLE);
        txtLoadMessage.setText("Sending Data To Server");
        progressOverlay.bringToFront();
        progressOverlay.invalidate();

        try {
            // A missing extra is sent as the text "null", since String.valueOf turns null into
            // that string.
            RequestBody choice = RequestBody.create(MediaType.parse("multipart/form-data"), String.valueOf(getIntent().getStringExtra("topicAssignmentCode")));
            RequestBody studentcode = RequestBody.create(MediaType.parse("multipart/form-data"), prefManager.getStudentCode());
            RequestBody ChoicePath = RequestBody.create(MediaType.parse("multipart/form-data"), type);
            File file = new File(filePath);
            RequestBody requestFile = null;
            if (type.equals("Image")) {

                Bitmap bitmap = BitmapFactory.decodeFile(filePath);
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 70, bos);
                requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), bos.toByteArray());

            } else
                requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);

            // The upload name is the string from DateTimeHelper.getDateinYYYYMMDDStr for now, an
            // underscore and the file name; for "rec.3gp" that is "<that string>_rec.3gp". It is
            // also kept in attachmentLink.
            attachmentLink = DateTimeHelper.getDateinYYYYMMDDStr(new Date()) + "_" + file.getName();
            MultipartBody.Part body = MultipartBody.Part.createFormData("fileupload", attachmentLink, requestFile);

            LessonPlanService lessonPlanService = RestService.createService(LessonPlanService.class, prefManager.getUserId(), prefManager.getApiKey());
            Call<String> saveFeed = lessonPlanService.saveStudentAssignment(body, choice, studentcode, ChoicePath);
            saveFeed.enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    // The server's reply body is shown as the message and the screen closes; the
                    // overlay is still hidden afterwards.
                    if (response.isSuccessful()) {
                        Toast.makeText(getApplicationContext(), response.body(), Toast.LENGTH_LONG).show();
                        finish();
                    } else {
                        Toast.makeText(getApplicationContext(), "Error submitting Assignment..", Toast.LENGTH_LONG).show();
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

        } catch (Exception ex) {
            progressOverlay.setVisibility(View.GONE);
            Toast.makeText(getApplicationContext(), "Operation Error !!", Toast.LENGTH_LONG).show();
            Log.e(LOG_TAG, String.valueOf(ex.getMessage()));
        }

    }


    /**
     * doInBackground runs off the UI thread, while the pre, progress and post steps run on it. The
     * result strings "Done", "Missing File" and "Error" decide what onPostExecute does.
     */
    private class DownloadFile extends AsyncTask<String, Integer, String> {

        String downloadedFilePath, downloadedFileType;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            txtLoadMessage.setText("Downloading...");
            progressOverlay.setVisibility(View.VISIBLE);

        }


        @Override
        protected String doInBackground(String... strings) {
            downloadedFileType = strings[2];
            try {
                String url = attachmentLink;

                URL u = new URL(url);
                URLConnection conn = u.openConnection();
                conn.connect();
                // getContentLength returns -1 when the length is unknown; only 0 counts as
                // missing, and progress is reported only for a positive length.
                int contentLength = conn.getContentLength();
                if (contentLength == 0) {
                    return "Missing File";
                }
                // mkdir creates only the last folder, so this relies on the Pictures directory
                // already existing.
                String PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Pictures/Sikkim Edutech/";
                File file = new File(PATH);
                if (!file.exists()) {
                    file.mkdir();
                }
                downloadedFilePath = PATH + strings[1];

                // openStream opens a second connection; the first one serves only to read the
                // length.
                try (InputStream input = new BufferedInputStream(u.openStream());
                     OutputStream output = new FileOutputStream(downloadedFilePath)) {
                byte data[] = new byte[3072];
                int count;

                long total = 0;
                while ((count = input.read(data)) != -1) {
                    total += count;
                    if (contentLength > 0) {
                        // total is a long, so total * 100 cannot overflow; 1536 bytes of 3072
                        // gives 153600 / 3072 = 50 percent.
                        int progress = (int) ((total * 100) / contentLength);
                        publishProgress(progress);
                    }
                    output.write(data, 0, count);
                }
                output.flush();
                output.close();
                input.close();
                }
                return "Done";
            } catch (Exception e) {
                // The partial file is removed so that a later tap does not find it by name and
                // open a truncated copy.
                if (downloadedFilePath != null) {
                    new File(downloadedFilePath).delete();
                }
                return "Error";
            }

        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            txtLoadMessage.setText("Downloading " + progress[0] + "%...");

        }

        @Override
        protected void onPostExecute(String result) {
            Log.d(LOG_TAG, "Download: " + result);
            progressOverlay.setVisibility(View.GONE);
            // Only "Done" opens the file; every other result goes to errorDownload.
            if (result.equals("Done")) {
                ManageStudentAssignmentActivity.this.launchIntent(downloadedFilePath);
            } else {
                ManageStudentAssignmentActivity.this.errorDownload(result);
            }
        }
    }

    /**
     * The MIME type comes from the file extension and is null for an unknown one. The file is
     * exposed through the package's FileProvider, and a toast is shown when no app can view it.
     */
    private void launchIntent(String filePath) {
        File file = new File(filePath);
        Intent intent = new Intent();
        MimeTypeMap map = MimeTypeMap.getSingleton();

        intent.setAction(Intent.ACTION_VIEW);
        String type = map.getMimeTypeFromExtension(fileExt(filePath));
        intent.setDataAndType(FileProvider.getUriForFile(this.getApplicationContext(), this.getApplicationContext().getPackageName() + ".provider", file), type);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this.getApplicationContext(), "File Downloaded but not supported.", Toast.LENGTH_LONG).show();
        }
    }


    @NonNull
    private String fileExt(String url) {
        // Takes the text after the last '.', so "a/b/notes.pdf" gives "pdf"; with no dot
        // lastIndexOf is -1 and the whole string comes back.
        return url.substring(url.lastIndexOf('.') + 1, url.length());
    }


    private void errorDownload(String res) {
        // "Error" means the transfer failed; any other result, in practice "Missing File", means
        // the server reported zero length.
        if (res.equals("Error"))
            Toast.makeText(ManageStudentAssignmentActivity.this.getApplicationContext(), "Error Downloading File..", Toast.LENGTH_LONG).show();
        else
            Toast.makeText(ManageStudentAssignmentActivity.this.getApplicationContext(), "Missing File From Server..", Toast.LENGTH_LONG).show();
    }


    /**
     * Sends feedCode to DailyFeedService.deleteFeed; on success it shows the server's message and
     * closes the screen, and the overlay is hidden in both callbacks.
     */
    private void deleteFeed()

    {
        progressOverlay.setVisibility(View.VISIBLE);
        txtLoadMessage.setText("Deleting Feed..");
        DailyFeedService feedService = RestService.createService(DailyFeedService.class, prefManager.getUserId(), prefManager.getApiKey());
        feedService.deleteFeed(feedCode).enqueue(new Callback<String>() {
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


}
