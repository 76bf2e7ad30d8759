/*
 * Lets a student attach one file to a submission and upload it, and lets them open an attachment
 * already stored on the server. A tap on a media button must pass connectivity and permission
 * checks. It then starts a camera, gallery, file picker or AudioRecorderActivity for a result.
 * onActivityResult turns the returned item into a local path and passes it to sendFileMessage.
 * That method posts it as a multipart request with the SubmissionID and SubmissionFileCount intent
 * extras and finishes the screen on success. Tapping the current-attachment label opens a local
 * copy from mediaStorageDir if one exists, or else downloads it with DownloadFile and then opens
 * it through launchIntent. fileUri carries a capture target from starting an activity to reading
 * its result, and attachmentLink holds the attachment path shared by the viewing and download
 * steps.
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
 * Acts as the click listener for the media buttons, Save, Cancel and the attachment name label, so
 * onClick dispatches on the clicked view by identity.
 */
public class ManageAddSubmissionsActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * While this is null, onCreateOptionsMenu inflates no delete item, so deleteFeed cannot be
     * reached from the menu.
     */
    String feedCode=null;
    /**
     * attachmentLink is set from AssignmentFilePath by loadFeedForUpdate and read by the
     * attachment click handlers and DownloadFile; sendFileMessage overwrites it with the upload
     * name it builds.
     */
    String feedType,attachmentLink;
    PermissionManager permissionManager;
    /**
     * Folder under the public Pictures directory where a local copy of an attachment is looked up
     * by file name before any download.
     */
    File mediaStorageDir;
    Calendar mCalendar;
    PrefManager prefManager;
    private final static String IMAGE_DIRECTORY_NAME = "Sikkim Edutech";
    private static String LOG_TAG = "Manage Assignments";
    ImageButton btnPhoto, btnVideo, btnAudio, btnFile;
    Button btnSave, btnCancel;
    EditText edtName;
    TextView txtDate, txtAttachLabel, txtCurrAttach, txtAttachName, txtLoadMessage;
    View progressOverlay;
    Spinner spnSubject, spnClass;
    /**
     * Target of the last image, video or audio capture. It is saved in onSaveInstanceState and
     * restored in onCreate, so the result can still be found if the activity is recreated while
     * the other app runs.
     */
    private Uri fileUri;
    /**
     * Request codes tell onActivityResult which picker or recorder returned; camera and gallery
     * use different codes so their results take different paths.
     */
    private static final int FILE_REQUEST_CODE=400;
    private static final int AUDIO_REQUEST_CODE=300;
    private static final int CAMERA_CAPTURE_IMAGE_REQUEST_CODE = 100;
    private static final int CAMERA_CAPTURE_VIDEO_REQUEST_CODE = 200;
    private static final int GALLERY_IMAGE_REQUEST_CODE = 101;
    private static final int GALLERY_VIDEO_REQUEST_CODE = 201;
    /**
     * Passed to MediaStorageHelpers.getOutputMediaFile and getOutputMediaFileUri as the kind of
     * file being captured.
     */
    private static final int MEDIA_TYPE_VIDEO = 2;
    /**
     * The only request code that onRequestPermissionsResult handles.
     */
    private static final int PERMISSION_REQUEST_CODE = 1;
    private static final int MEDIA_TYPE_IMAGE = 1;
    private static final int MEDIA_TYPE_AUDIO=3;
    /**
     * Copies the picked day into mCalendar and refreshes txtDate; DatePicker months are zero-based
     * like Calendar.MONTH, so the value is stored unchanged.
     */
    DatePickerDialog.OnDateSetListener setDate = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
            mCalendar.set(Calendar.YEAR, year);
            mCalendar.set(Calendar.MONTH, month);
            mCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            updateDate(txtDate);
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manage_student_assignments);
        permissionManager = new PermissionManager(this);
        prefManager = new PrefManager(this);
        if (savedInstanceState != null) {
            // Restores the capture target so a camera result delivered after recreation still
            // reads the right file.
            fileUri = savedInstanceState.getParcelable("file_uri");
        }
        mCalendar = Calendar.getInstance(); // creates calendar
        // Only builds the path; nothing here creates the folder on disk.
        mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), IMAGE_DIRECTORY_NAME);
        // Relies on the theme supplying an action bar, since getSupportActionBar returns null when
        // there is none.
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
        // listener for showing and downloading attachment
        txtCurrAttach.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!permissionManager.checkWriteStoragePermission()) {
                    permissionManager.requestWriteStoragePermission();
                } else if (!permissionManager.checkReadStoragePermission()) {
                    permissionManager.requestReadStoragePermission();
                } else {
                    // read file name from media storage directory and check for existence
                    // if exists then load to view
                    String[] namesSplit = attachmentLink.split("/");
                    String filePath = mediaStorageDir.getPath() + "/" + namesSplit[(namesSplit.length - 1)];
                    File existFile = new File(filePath);
                    if (existFile.exists()) {
                        launchIntent(filePath);
                    } else {
                        // Downloads the file and then opens it; the last path segment becomes the
                        // saved file name, and feedType is passed as the third parameter.
                        new DownloadFile().execute(attachmentLink, namesSplit[(namesSplit.length - 1)], feedType);
                    }
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        // Cancel and Save are handled before any checks. Every other view needs a connection, a
        // passing checkForm and write permission before its own branch runs.
        if (v == btnCancel) {
            finish();
        } else if (v == btnSave) {
            if (ConnectivityReceiver.isConnected(this)) {
                // checkForm always passes and checkForm1 only shows a toast, so Save uploads
                // nothing; uploads start from the attachment buttons instead.
                if (checkForm()) {
                    checkForm1();
                }
            } else {
                showDisconnectSnack(btnSave);
            }
        }
        else if (v == txtCurrAttach) {
            if (!permissionManager.checkWriteStoragePermission()) {
                permissionManager.requestWriteStoragePermission();
            } else if (!permissionManager.checkReadStoragePermission()) {
                permissionManager.requestReadStoragePermission();
            } else {
                // read file name from media storage directory and check for existence
                // if exists then load to view
                String[] namesSplit = attachmentLink.split("/");
                String filePath = mediaStorageDir.getPath() + "/" + namesSplit[(namesSplit.length - 1)];
                File existFile = new File(filePath);
                if (existFile.exists()) {
                    launchIntent(filePath);
                } else {
                    new DownloadFile().execute(attachmentLink, namesSplit[(namesSplit.length - 1)], feedType);
                }
            }

        } else {
            if (ConnectivityReceiver.isConnected(this)) {
                if (checkForm()) {
                    if (!permissionManager.checkWriteStoragePermission()) {
                        permissionManager.requestWriteStoragePermission();
                    } else {
                        if (v == btnPhoto) {
                            selectImage();
                        } else if (v == btnVideo) {
                            selectVideo();
                        } else if(v==btnFile) {
                            if (!permissionManager.checkReadStoragePermission()) {
                                permissionManager.requestReadStoragePermission();
                            } else {
                                // Any MIME type is accepted; the result returns under
                                // FILE_REQUEST_CODE and is resolved to a path in onActivityResult.
                                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                                intent.setType("*/*");
                                startActivityForResult(intent, FILE_REQUEST_CODE);
                            }
                        }
                        else if (v == btnAudio) {
                            if (!permissionManager.checkAudioPermission()) {
                                permissionManager.requestAudioPermission();
                            } else {
                                // The output file is created and its path passed as FileName
                                // before the recorder starts, so the recorder writes where
                                // onActivityResult later looks through fileUri.
                                Intent intent = new Intent(ManageAddSubmissionsActivity.this, AudioRecorderActivity.class);
                                fileUri = Uri.fromFile(MediaStorageHelpers.getOutputMediaFile(MEDIA_TYPE_AUDIO));
                                intent.putExtra("FileName", fileUri.getPath());
                                startActivityForResult(intent,AUDIO_REQUEST_CODE);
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
     * Hides the progress overlay when the topicStudentAssignmentCode extra equals "0". The extra
     * must be present, since equals is called on it directly.
     */
    public void setassignments()
    {
        getIntent().getStringExtra("topicAssignmentCode");
        {
            if (getIntent().getStringExtra("topicStudentAssignmentCode").equals("0"))
            {
                progressOverlay.setVisibility(View.GONE);
            }
        }
    }
    /**
     * Fetches one assignment by the topicAssignmentCode extra, which must parse as a long. On
     * success it makes the screen read-only: the name is shown but disabled, the
     * current-attachment label is shown, attachmentLink is set, and Save and Cancel are hidden.
     * Both failure paths hide the overlay and show a toast.
     */
    private void loadFeedForUpdate() {
        LessonPlanService service = RestService.createService(LessonPlanService.class, prefManager.getUserId(), prefManager.getApiKey());
        Call<utblLessonPlanAssignment> call = service.getassignmentbyid(Long.parseLong(getIntent().getStringExtra("topicAssignmentCode")));
        call.enqueue(new Callback<utblLessonPlanAssignment>() {
            @Override
            public void onResponse(Call<utblLessonPlanAssignment> call, Response<utblLessonPlanAssignment> response) {
                if (response.isSuccessful()) {
                    edtName.setText(response.body().AssignmentName);
                    edtName.setEnabled(false);
                    // load attachment info if exists
                    txtCurrAttach.setVisibility(View.VISIBLE);
                    attachmentLink= response.body().AssignmentFilePath;
                    btnSave.setVisibility(View.INVISIBLE);
                    btnCancel.setVisibility(View.INVISIBLE);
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
     * Formats mCalendar as a two-digit day, three-letter month and four-digit year; Locale.US
     * keeps the month abbreviation in English whatever the device language.
     */
    public void updateDate(TextView txtDate) {
        String myFormat = "dd MMM yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        txtDate.setText(sdf.format(mCalendar.getTime()));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The delete item exists only when a feed code is known.
        if (feedCode != null) {
            getMenuInflater().inflate(R.menu.menu_delete, menu);
        }
        // Inflate the menu; this adds items to the action bar if it is present.
        return true;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Pairs with the restore in onCreate; without it, a capture result after recreation would
        // have no target path.
        outState.putParcelable("file_uri", fileUri);
    }

    @Override
    public void onBackPressed() {
        // Finishes directly, like Cancel and the up button.
        finish();
    }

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
                    .setNegativeButton(android.R.string.no, null).show();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Always passes, so every button branch that calls it proceeds.
     */
    private Boolean checkForm() {
        return true;
    }
    /**
     * Shows a prompt to pick an attachment and always reports failure.
     */
    private Boolean checkForm1() {
        Toast.makeText(getApplicationContext(), "Select Attachment !", Toast.LENGTH_LONG).show();
        return false;
    }
    /**
     * The indefinite length keeps the message up until it is dismissed or replaced. The text view
     * is found by the Material library's snackbar_text id so it can be coloured red.
     */
    public void showDisconnectSnack(View view) {
        Snackbar snackbar = Snackbar.make(view, "Internet connection not available !!", Snackbar.LENGTH_INDEFINITE);
        View sbView = snackbar.getView();
        TextView textView = (TextView) sbView.findViewById(com.google.android.material.R.id.snackbar_text);
        textView.setTextColor(Color.RED);
        snackbar.show();
    }

    /**
     * Returns a new model with no fields filled.
     */
    private DailyFeedModel getFeedModel() {
        DailyFeedModel model = new DailyFeedModel();
        return model;
    }
    /**
     * Only code 1 is handled. An empty results array, as from a cancelled request, counts as
     * refused. Nothing is retried, so the user repeats the original tap after granting.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, "Permission Granted To Perform Operation !!", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(this, "Permission Required To Perform Operation !!", Toast.LENGTH_LONG).show();
                }
        }
    }

    /**
     * Choices are matched by their label text, so renaming an entry in items means changing the
     * matching equals check below.
     */
    private void selectImage() {

        final CharSequence[] items = {"Take Photo", "Choose from Library",
                "Cancel"};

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
     * Starts only when some app can handle ACTION_IMAGE_CAPTURE and an output file is obtained;
     * otherwise the tap does nothing.
     */
    private void captureImage() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (intent.resolveActivity(getPackageManager()) != null) {
            File photoFile = null;
            photoFile = MediaStorageHelpers.getOutputMediaFile(MEDIA_TYPE_IMAGE);

            if (photoFile != null) {
                // Continue only if the File was successfully created
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    fileUri = FileProvider.getUriForFile(this,
                            getApplicationContext().getPackageName() + ".provider",
                            photoFile);
                } else {
                    // Below API 24, getOutputMediaFileUri asks MediaStorageHelpers for an output
                    // file itself and wraps it.
                    fileUri = getOutputMediaFileUri(MEDIA_TYPE_IMAGE);
                }
                // The camera writes the full image to this URI, and onActivityResult reads fileUri
                // rather than the returned intent.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
                startActivityForResult(intent, CAMERA_CAPTURE_IMAGE_REQUEST_CODE);
            }
        }
    }

    private void pickPhoto() {
        Intent pickPhoto = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        pickPhoto.setDataAndType(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        pickPhoto.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/jpg", "image/png", "image/jpeg"});
        startActivityForResult(pickPhoto, GALLERY_IMAGE_REQUEST_CODE);
    }

    /**
     * Wraps a new output file from MediaStorageHelpers in a content URI under a fixed authority
     * string.
     */
    private Uri getOutputMediaFileUri(int type) {
        return FileProvider.getUriForFile(this,
                "com.ralritia.sikkimedutech.provider",
                MediaStorageHelpers.getOutputMediaFile(type));
    }

    /**
     * Same label-matched dialog as selectImage, leading to recordVideo or pickVideo.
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
                    } else {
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
     * Checks read, write and camera permission in that order, requesting the first missing one and
     * stopping there.
     */
    private void recordVideo() {
        if (!permissionManager.checkReadStoragePermission()) {
            permissionManager.requestReadStoragePermission();
        } else if (!permissionManager.checkWriteStoragePermission()) {
            permissionManager.requestWriteStoragePermission();
        } else if (!permissionManager.checkCameraPermission()) {
            permissionManager.requestCameraPermission();
        } else {
            Intent recordVideo = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
            fileUri = getOutputMediaFileUri(MEDIA_TYPE_VIDEO);
            recordVideo.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
            // Quality 0 asks for low quality, and the duration limit is in seconds, so recording
            // stops at 15 seconds.
            recordVideo.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
            recordVideo.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 15);
            startActivityForResult(recordVideo, CAMERA_CAPTURE_VIDEO_REQUEST_CODE);
        }
    }

    private void pickVideo() {
        Intent pickVideo = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(pickVideo, GALLERY_VIDEO_REQUEST_CODE);
    }

    /**
     * Captures were given EXTRA_OUTPUT, so their results are read from fileUri, while gallery and
     * file results come from data.getData(). A cancelled capture shows a toast; cancelled gallery,
     * audio and file picks are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == CAMERA_CAPTURE_IMAGE_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                sendFileMessage(getRealPathFromUri(fileUri), "Image");
            } else {
                Toast.makeText(getApplicationContext(), "Sorry! Failed to capture image", Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == CAMERA_CAPTURE_VIDEO_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                sendFileMessage(getRealPathFromUri(fileUri), "Video");
            } else {
                Toast.makeText(getApplicationContext(), "Sorry! Failed to record video", Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == GALLERY_IMAGE_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                String filePath = getRealPathFromUri(data.getData());
                // A copy is handed to media storage, but the upload below uses the original path.
                MediaStorageHelpers.copyFile(filePath);
                sendFileMessage(filePath, "Image");
            }
        } else if (requestCode == GALLERY_VIDEO_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                String filePath = getRealPathFromUri(data.getData());
                MediaStorageHelpers.copyFile(filePath);
                sendFileMessage(filePath, "Video");
            }
        }
        else if(requestCode==AUDIO_REQUEST_CODE)
        {
            if (resultCode== RESULT_OK)
            {
                // AudioRecorderActivity reports through IsFilePresent whether it wrote the file; a
                // missing extra counts as false.
                boolean filepresent= data.getBooleanExtra("IsFilePresent",false);
                if(filepresent)
                {
                    sendFileMessage(fileUri.getPath(),"Audio");
                }
                else
                {
                    Toast.makeText(getApplicationContext(),"File Absent",Toast.LENGTH_SHORT).show();
                }
            }
        }
        else if(requestCode==FILE_REQUEST_CODE)
        {
            if(resultCode==RESULT_OK)
            {
                Uri uri=data.getData();
                String filePath = getRealPathFromUri(uri);
                // RealPathUtil can give null for some providers; then nothing is sent and the user
                // is asked to retry.
                if (filePath!=null)
                    sendFileMessage(filePath,"File");
                else
                    Toast.makeText(getApplicationContext(),"Failed to Get File Try Again !",Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Delegates to RealPathUtil, which maps a content or file URI to a filesystem path.
     */
    public String getRealPathFromUri(Uri contentUri) {
        return RealPathUtil.getRealPath(this, contentUri);
    }

    /**
     * Shows the overlay, builds the multipart parts and queues the upload. Any exception while
     * building the parts hides the overlay and shows a toast instead.
     */
    private void sendFileMessage(final String filePath, String fileType) {
        progressOverlay.setVisibility(View.VISIBLE);
        txtLoadMessage.setText("Sending Data To Server");
        progressOverlay.bringToFront();
        progressOverlay.invalidate();
        try {
            // String.valueOf turns a missing extra into the text "null", and that is what the
            // server receives.
            RequestBody Submissionid= RequestBody.create(MediaType.parse("multipart/form-data"),String.valueOf(getIntent().getStringExtra("SubmissionID")));
          RequestBody countFile= RequestBody.create(MediaType.parse("multipart/form-data"),String.valueOf(getIntent().getStringExtra("SubmissionFileCount")));
            RequestBody feedTypeBody = RequestBody.create(MediaType.parse("multipart/form-data"), fileType);
            File file = new File(filePath);
            RequestBody requestFile;
            if (fileType.equals("Image")) {
                // Images are decoded and re-encoded as JPEG at quality 70 to shrink them. If
                // decoding fails, decodeFile returns null and the compress call throws into the
                // catch below.
                Bitmap image = BitmapFactory.decodeFile(filePath);
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                image.compress(Bitmap.CompressFormat.JPEG, 70, stream);
                byte[] byteArray = stream.toByteArray();
                requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), byteArray);
            } else {
                requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
            }
            // The upload name is the current date string, an underscore and the local file name;
            // this also overwrites attachmentLink.
            attachmentLink = DateTimeHelper.getDateinYYYYMMDDStr(new Date()) + "_" + file.getName();
            // "fileupload" is the form field name the file is sent under.
            MultipartBody.Part fileUpload = MultipartBody.Part.createFormData("fileupload", attachmentLink, requestFile);
            LessonPlanService service = RestService.createService(LessonPlanService.class, prefManager.getUserId(), prefManager.getApiKey());

            Call<String> call = service.addsubmissionfile(fileUpload, Submissionid, feedTypeBody,countFile);
            call.enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    // On success the server's reply text is shown and the screen closes.
                    if (response.isSuccessful()) {
                        Toast.makeText(getApplicationContext(), response.body(), Toast.LENGTH_LONG).show();
                        finish();
                    } else {
                        Toast.makeText(getApplicationContext(), "Error submitting Assignment..", Toast.LENGTH_LONG).show();
                        Log.v(LOG_TAG, "Response Unsuccessful");
                    }
                    // Runs after either outcome; on success finish has already been requested.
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
     * Downloads off the main thread, while onPreExecute, onProgressUpdate and onPostExecute update
     * the views on the main thread. The result is one of "Done", "Missing File" or "Error", and
     * onPostExecute routes on it.
     */
    private class DownloadFile extends AsyncTask<String, Integer, String> {
        String downloadedFilePath;
        String downloadedFileType;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            txtLoadMessage.setText("Downloading...");
            progressOverlay.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... params) {
            // params[2] is only kept as downloadedFileType and params[1] is the local file name.
            // The URL is read from attachmentLink, which both callers also pass as params[0].
            downloadedFileType = params[2];
            try {
                URL url = new URL(attachmentLink);
                URLConnection connection = url.openConnection();
                connection.connect();

                // getContentLength gives -1 when the server sends no length; only an exact 0 is
                // treated as a missing file.
                int lengthOfFile = connection.getContentLength();

                if (lengthOfFile == 0) {
                    return "Missing File";
                }

                // mkdir below creates only the last folder, so the parent Pictures directory must
                // already exist.
                String PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Pictures/" + "Sikkim Edutech/";
                File folder = new File(PATH);
                if (!folder.exists()) {
                    folder.mkdir();//If there is no folder it will be created.
                }

                downloadedFilePath = PATH + params[1];
                InputStream input = new BufferedInputStream(url.openStream());
                try {
                    OutputStream output = new FileOutputStream(downloadedFilePath);
                    try {
                        // Uses a 3072-byte buffer, and each read publishes percent done: 1536 of
                        // 3072 bytes gives 1536*100/3072 = 50. The long arithmetic keeps total*100
                        // from overflowing an int on large files.
                        byte data[] = new byte[3072];
                        long total = 0;
                        int count;
                        while ((count = input.read(data)) != -1) {
                            total += count;
                            // With an unknown length of -1, progress is skipped but the copy still
                            // runs.
                            if (lengthOfFile > 0) {
                                publishProgress((int) (total * 100L / lengthOfFile));
                            }
                            output.write(data, 0, count);
                        }
                        output.flush();
                    } finally {
                        output.close();
                    }
                } finally {
                    input.close();
                }
                return "Done";
            } catch (Exception e) {
                // Removes a partly written file so the existence check in the click handlers does
                // not later open it as if complete.
                if (downloadedFilePath != null) {
                    new File(downloadedFilePath).delete();
                }
                return "Error";
            }
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            // The integer percent is shown as a float, so 50 appears as "50.0%".
            float per = (float) values[0];
            txtLoadMessage.setText("Downloading " + per + "%...");
        }

        @Override
        protected void onPostExecute(String result) {
            Log.d(LOG_TAG, "Download: " + result);
            progressOverlay.setVisibility(View.GONE);
            // Only a finished download is opened; the other results become a toast in
            // errorDownload.
            if (result.equals("Done")) {
                launchIntent(downloadedFilePath);
            } else {
                errorDownload(result);
            }
        }
    }

    /**
     * Opens the file with whatever app handles its MIME type, found from the extension. The file
     * is exposed as a content URI from the app's FileProvider so the viewer can read it, and a
     * toast replaces the crash if no app accepts the type.
     */
    private void launchIntent(String filePath) {
        File existFile = new File(filePath);
        Intent intent = new Intent();
        MimeTypeMap map = MimeTypeMap.getSingleton();
        intent.setAction(Intent.ACTION_VIEW);
        String type = map.getMimeTypeFromExtension(fileExt(filePath));
        Uri data = FileProvider.getUriForFile(getApplicationContext(),
                getApplicationContext().getPackageName() + ".provider", existFile);
        intent.setDataAndType(data, type);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(getApplicationContext(), "File Downloaded but not supported.",
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Returns the text after the last dot, so notes.pdf gives pdf. With no dot, lastIndexOf is -1,
     * so the start index is 0 and the whole string comes back.
     */
    @NonNull
    private String fileExt(String url) {
        return url.substring(url.lastIndexOf(".") + 1, url.length());
    }

    /**
     * "Error" means the transfer failed; any other result, here "Missing File", is reported as
     * absent on the server.
     */
    private void errorDownload(String result) {
        if (result.equals("Error")) {
            Toast.makeText(getApplicationContext(), "Error Downloading File..", Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(getApplicationContext(), "Missing File From Server..", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Sends feedCode to DailyFeedService.deleteFeed. On success it shows the server's message and
     * finishes; otherwise it hides the overlay and shows a toast.
     */
    private void deleteFeed() {
        progressOverlay.setVisibility(View.VISIBLE);
        txtLoadMessage.setText("Deleting Feed..");
        DailyFeedService service = RestService.createService(DailyFeedService.class, prefManager.getUserId(), prefManager.getApiKey());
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
     * A static helper that works for any activity. The window token comes from the focused view,
     * or from a throwaway View when nothing has focus.
     */
    public static void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        //Find the currently focused view, so we can grab the correct window token from it.
        View view = activity.getCurrentFocus();
        //If no view currently has focus, create a new one, just so we can grab a window token from it
        if (view == null) {
            view = new View(activity);
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
