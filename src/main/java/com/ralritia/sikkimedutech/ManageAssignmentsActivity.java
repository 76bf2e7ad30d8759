/*
 * Lets a teacher view an existing lesson-plan assignment, or create one by entering a name and
 * uploading a single attachment. onCreate binds the views and calls setassignments, which either
 * shows an empty form or fetches the assignment by the code in the intent and makes the screen
 * read-only with a tappable attachment. The attachment buttons check the name, connectivity and
 * permissions, then launch a camera, gallery, file picker or recorder. onActivityResult turns each
 * result into a file path for sendFileMessage, which posts a multipart request and finishes the
 * activity on success. Tapping the current attachment opens a local copy, or first fetches it with
 * the DownloadFile task.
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

public class ManageAssignmentsActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Request codes let onActivityResult tell which launched activity is returning, so each of the
     * six values must stay distinct from the others.
     */
    private static final int CAMERA_CAPTURE_IMAGE_REQUEST_CODE = 100;
    private static final int CAMERA_CAPTURE_VIDEO_REQUEST_CODE = 200;
    private static final int GALLERY_IMAGE_REQUEST_CODE = 101;
    private static final int GALLERY_VIDEO_REQUEST_CODE = 201;
    private static final int AUDIO_REQUEST_CODE = 300;
    private static final int FILE_REQUEST_CODE = 400;
    private static final int MEDIA_TYPE_IMAGE = 1;
    private static final int MEDIA_TYPE_VIDEO = 2;
    private static final int MEDIA_TYPE_AUDIO = 3;
    private static final int PERMISSION_REQUEST_CODE = 1; // Request code to pass as an argument in onRequestPermissionsResult

    private static String LOG_TAG = "Manage Assignments";
    private static final String IMAGE_DIRECTORY_NAME = "Sikkim Edutech"; //Directory name to store captured images
    /**
     * Folder that is checked for an already downloaded copy of the attachment before a
     * DownloadFile task is started.
     */
    File mediaStorageDir;

    TextView txtDate, txtAttachLabel;
    EditText edtName;
    Calendar mCalendar;
    View progressOverlay;
    TextView txtLoadMessage, txtCurrAttach, txtAttachName;
    Spinner spnClass, spnSubject;
    ImageButton btnPhoto, btnVideo, btnAudio, btnFile;
    Button btnSave, btnCancel;
    /**
     * attachmentLink holds the server path of the loaded assignment's file; sendFileMessage later
     * replaces it with the upload file name. feedType is passed to DownloadFile as its third
     * argument.
     */
    String feedType, attachmentLink;
    /**
     * Only a non-null feedCode makes onCreateOptionsMenu add the delete item, and deleteFeed sends
     * this value to the server.
     */
    String feedCode = null;
    PermissionManager permissionManager;
    /**
     * Kept across recreation under the file_uri key, because the camera and recorder write to this
     * location while this activity may be destroyed.
     */
    private Uri fileUri; // file url to store image/video
    PrefManager prefManager;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Restores the capture target saved in onSaveInstanceState, so a camera result that
            // arrives after recreation still knows where the file was written.
            fileUri = savedInstanceState.getParcelable("file_uri");
        }
        setContentView(R.layout.activity_manage_assignments);
        permissionManager = new PermissionManager(this);
        prefManager = new PrefManager(this);
        // Starts at the current time; the date listener overwrites only the year, month and day.
        mCalendar = Calendar.getInstance();

        // Directory where attachments are looked up and stored
        mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), IMAGE_DIRECTORY_NAME);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Manage Assignments");

        txtLoadMessage = (TextView) findViewById(R.id.txt_load_message);


        txtAttachLabel = (TextView) findViewById(R.id.txt_attachment_label);
        txtCurrAttach = (TextView) findViewById(R.id.txt_current_attachment);
        txtAttachName = (TextView) findViewById(R.id.txt_open_attachment);



        txtAttachName.setOnClickListener(this);

        edtName = (EditText) findViewById(R.id.edt_assignmentname);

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


        //On Click Listener for File Download
        txtCurrAttach.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Check for permission
                if(!permissionManager.checkWriteStoragePermission()) {
                    // Only one permission is requested per tap, so after granting write access the
                    // user taps again and the read permission is checked next.
                    permissionManager.requestWriteStoragePermission();
                } else if(!permissionManager.checkReadStoragePermission()) {
                    permissionManager.requestReadStoragePermission();
                } else {

                    // attachmentLink is filled by loadFeedForUpdate, the same callback that makes
                    // this view visible. The local name is the text after the last slash, e.g.
                    // uploads/notes.pdf gives notes.pdf.
                    String lastSegment[] = attachmentLink.split("/");
                    String fileName = lastSegment[lastSegment.length - 1];
                    String fullFilePath = mediaStorageDir.getPath() + "/" + fileName;
                    // DownloadFile writes into Pictures/Sikkim Edutech under external storage, the
                    // same folder as mediaStorageDir, so a second tap finds the earlier download
                    // and opens it without network access.
                    File file = new File(fullFilePath);
                    // Check for file exist
                    if(file.exists()) {
                        launchIntent(fullFilePath);
                    } else {
                        // Arguments are the link, the target file name and feedType; see
                        // DownloadFile for how each one is used.
                        new DownloadFile().execute(attachmentLink, fileName, feedType);
                    }
                }
            }
        });

        // Must run after the views are bound, because both branches of setassignments touch
        // progressOverlay and the form views.
        setassignments();


    }

    @Override
    public void onClick(View v) {
        // One listener serves every button, and each branch compares the clicked view by identity.
        if (v == btnCancel) {
            ManageAssignmentsActivity.this.finish();
        } else if (v == btnSave) {
            // Save needs connectivity and a non-empty name, and then checkForm1 ends with its
            // toast. Uploads are started only from the attachment buttons, through
            // onActivityResult.
            if (ConnectivityReceiver.isConnected(this)) {
                if (checkForm()) {
                    checkForm1();
                }
            } else {
                showDisconnectSnack(btnSave);
            }
        } else if (v == txtCurrAttach) {
            // Check if permission is granted
            if(!permissionManager.checkWriteStoragePermission()) {
                permissionManager.requestWriteStoragePermission();
            } else if(!permissionManager.checkReadStoragePermission()) {
                permissionManager.requestReadStoragePermission();
            } else {

                // Same open-or-download logic as the listener installed on this view in onCreate.
                String lastSegment[] = attachmentLink.split("/");
                String fileName = lastSegment[lastSegment.length - 1];
                String fullFilePath = mediaStorageDir.getPath() + "/" + fileName;
                File file = new File(fullFilePath);

                if(file.exists()) {
                    launchIntent(fullFilePath);
                } else {
                    new DownloadFile().execute(attachmentLink, fileName, feedType);
                }
            }
        } else {
            // All attachment buttons share the same gates: connectivity, a non-empty name and
            // write-storage permission. A missing permission is only requested, so the user must
            // tap again after granting it.
            if (ConnectivityReceiver.isConnected(this)) {
                if (checkForm()) {
                    if (!permissionManager.checkWriteStoragePermission()) {
                        permissionManager.requestWriteStoragePermission();
                    } else {
                        if (v == btnPhoto) {
                            selectImage();
                        } else if (v == btnVideo) {
                            selectVideo();
                        } else if (v == btnFile) {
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
                                Intent audioRecIntent = new Intent(ManageAssignmentsActivity.this, AudioRecorderActivity.class);
                                // Here fileUri is a plain file URI whose path is handed to
                                // AudioRecorderActivity as the target. onActivityResult uploads
                                // that same path when the recorder reports that a file exists.
                                fileUri = Uri.fromFile(MediaStorageHelpers.getOutputMediaFile(MEDIA_TYPE_AUDIO));
                                audioRecIntent.putExtra("FileName", fileUri.getPath());
                                startActivityForResult(audioRecIntent, AUDIO_REQUEST_CODE);
                            }
                        }
                    }
                }
            } else {
                showDisconnectSnack(btnSave);
            }
        }
    }

    // Loads the passed assignment, or shows an empty form for a new one
    public void setassignments() {
        // The launching intent must carry topicAssignmentCode: the string "0" means a new
        // assignment and only hides the loading overlay, while any other value is treated as an id
        // to load. If the extra is missing, equals is called on null and throws.
        if(getIntent().getStringExtra("topicAssignmentCode").equals("0")) {
            progressOverlay.setVisibility(View.GONE);
        } else {
            loadFeedForUpdate();
        }
    }

    // Loads the existing assignment for viewing
    private void loadFeedForUpdate() {
        // The user id and API key from PrefManager go into each service created in this class, as
        // in sendFileMessage and deleteFeed.
        LessonPlanService service = RestService.createService(LessonPlanService.class, prefManager.getUserId(), prefManager.getApiKey());
        // The code must parse as a long, otherwise Long.valueOf throws NumberFormatException
        // before any request is sent.
        Call<utblLessonPlanAssignment> call = service.getassignmentbyid( Long.valueOf(getIntent().getStringExtra("topicAssignmentCode")));
        call.enqueue(new Callback<utblLessonPlanAssignment>() {
            @Override
            public void onResponse(Call<utblLessonPlanAssignment> call, Response<utblLessonPlanAssignment> response) {

                if (response.isSuccessful()) {
                    // On success the form becomes read-only: the name is disabled, Save and Cancel
                    // are hidden, and the attachment view is shown with its link stored for the
                    // open-or-download handler.
                    edtName.setText(response.body().AssignmentName);
                    edtName.setEnabled(false);
                    txtCurrAttach.setVisibility(View.VISIBLE);
                    attachmentLink=response.body().AssignmentFilePath;
                    btnSave.setVisibility(View.INVISIBLE);
                    btnCancel.setVisibility(View.INVISIBLE);
                    progressOverlay.setVisibility(View.GONE);

                } else {
                    // Both error responses and failures hide the overlay, so the screen is not
                    // left blocked.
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

    //Updates the date textview
    public void updateDate(TextView txtDate) {
        // Month names are formatted with Locale.US, so the text does not change with the device
        // language.
        String date = "dd MMM yyyy"; // your format
        SimpleDateFormat sdf = new SimpleDateFormat(date, Locale.US);
        txtDate.setText(sdf.format(mCalendar.getTime()));
    }

    //Detects date change
    DatePickerDialog.OnDateSetListener setDate = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
            // DatePicker reports the month zero-based, which matches Calendar.MONTH, so the value
            // is stored unchanged.
            mCalendar.set(Calendar.YEAR, year);
            mCalendar.set(Calendar.MONTH, month);
            mCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            updateDate(txtDate);
        }
    };

    //Creates action bar menu
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The delete item is added only for a non-null feedCode, and returning true shows the menu
        // even when it is empty.
        if (feedCode != null) {
            getMenuInflater().inflate(R.menu.menu_delete, menu);
        }
        return true;
    }

    //Back Key Pressed
    @Override
    public void onBackPressed() {
        ManageAssignmentsActivity.this.finish();
    }

    //Action Bar Home And Menu Items Selected
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                ManageAssignmentsActivity.this.finish();
                return true;
            case R.id.menu_delete:
                // Deletion runs only after the user confirms, and the negative button just closes
                // the dialog.
                new AlertDialog.Builder(ManageAssignmentsActivity.this)
                        .setTitle("Confirmation")
                        .setMessage("Do you really want to delete the daily feed?")
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                deleteFeed();
                            }
                        })
                        .setNegativeButton(android.R.string.no, null).show();
                // After the break, the delete item also reaches the superclass call below.
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    //Form Validation
    private Boolean checkForm() {

        // Because of trim, a name made only of whitespace counts as empty.
        if (edtName.getText().toString().trim().equals("")) {
            Toast.makeText(getApplicationContext(), "Enter Assignment Name !", Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }

    //Form Validation: an attachment is always required before saving
    private Boolean checkForm1() {
        // Tapping Save with a valid name ends with this toast. An upload starts only after an
        // attachment is chosen through one of the attachment buttons.
        Toast.makeText(getApplicationContext(), "Select Attachment !", Toast.LENGTH_LONG).show();
        return false;
    }

    //Hides the soft keyboard
    public static void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        View view = activity.getCurrentFocus();
        // When nothing has focus, a new View stands in so that getWindowToken can still be called.
        if (view == null) {
            view = new View(activity);
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    //Snackbar Displayer
    public void showDisconnectSnack(View v) {
        Snackbar snackbar = Snackbar.make(v, "Internet connection not available !!", Snackbar.LENGTH_LONG);
        View sbView = snackbar.getView();
        // R.id.snackbar_text is the Material Snackbar's message view, and its text is turned red
        // before the snackbar is shown.
        TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
        textView.setTextColor(Color.RED);
        snackbar.show();
    }

    // Returns a new daily feed object
    private DailyFeedModel getFeedModel() {
        // Returns a model that has only default field values.
        DailyFeedModel model = new DailyFeedModel();

        return model;
    }

    //Permission Related
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:
                // Only results for request code 1 are handled, and only with a toast. The action
                // that asked for the permission is not resumed, so the user repeats it. An empty
                // grantResults array, as happens when a request is interrupted, counts as denied.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, "Permission Granted To Perform Operation !!", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(this, "Permission Required To Perform Operation !!", Toast.LENGTH_LONG).show();
                }
                break;
        }
    }

    //Alert Dialogue for Image Uploading
    private void selectImage() {
        final CharSequence[] items = {"Take Photo", "Choose from Library", "Cancel"};
        AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
        builder.setTitle("Add Photo!");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                // Choices are matched by their label text, so renaming an entry in items also
                // requires changing these comparisons.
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

    //Captures an image with the camera
    private void captureImage() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // resolveActivity returns null when no app can handle image capture, and in that case
        // nothing is launched.
        if (intent.resolveActivity(getPackageManager()) != null) {
            File photoFile = MediaStorageHelpers.getOutputMediaFile(MEDIA_TYPE_IMAGE);
            if (photoFile != null) {
                // From API 24 on, handing a file URI to another app throws
                // FileUriExposedException, so a FileProvider content URI under the package-name
                // authority is used instead.
                if (Build.VERSION.SDK_INT >= 24) {
                    fileUri = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider", photoFile);
                } else {
                    fileUri = getOutputMediaFileUri(MEDIA_TYPE_IMAGE);
                }

                // The camera writes the full-size image to fileUri, and onActivityResult reads it
                // from there rather than from the returned data.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
                startActivityForResult(intent, CAMERA_CAPTURE_IMAGE_REQUEST_CODE);
            }
        }
    }

    //Pickup Photo From Storage
    private void pickPhoto() {
        Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // setDataAndType keeps the same collection URI and adds the image type filter;
        // EXTRA_MIME_TYPES narrows the choice to JPEG and PNG where the picker honours it.
        i.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        i.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/jpg", "image/png", "image/jpeg"});
        startActivityForResult(i, GALLERY_IMAGE_REQUEST_CODE);
    }

    //Creating file uri to store image/video
    private Uri getOutputMediaFileUri(int type) {
        // This authority literal equals the one built from the package name only while the
        // application id stays "com.ralritia.sikkimedutech".
        return FileProvider.getUriForFile(this, "com.ralritia.sikkimedutech.provider", MediaStorageHelpers.getOutputMediaFile(type));
    }

    //Alert Dialog for Selecting Video
    private void selectVideo() {
        final CharSequence[] items = {"Take Video", "Choose from Library", "Cancel"};
        AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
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

    // Record Video
    private void recordVideo() {

        // Checks read, write and camera permission in that order, and requests only the first one
        // that is missing.
        if(!permissionManager.checkReadStoragePermission()) {
            permissionManager.requestReadStoragePermission();
        } else if(!permissionManager.checkWriteStoragePermission()) {
            permissionManager.requestWriteStoragePermission();
        } else if(!permissionManager.checkCameraPermission()) {
            permissionManager.requestCameraPermission();
        } else {
            Intent recordIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);

            // set video file to save video
            fileUri = getOutputMediaFileUri(MEDIA_TYPE_VIDEO);
            // set the output file
            recordIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
            // set the video quality to low
            recordIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
            // set maximum duration
            recordIntent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 15);

            // EXTRA_DURATION_LIMIT is in seconds, so recording stops after 15 seconds; the result
            // is read back from fileUri in onActivityResult.
            startActivityForResult(recordIntent, CAMERA_CAPTURE_VIDEO_REQUEST_CODE);
        }

    }

    //Pickup Video From Storage
    private void pickVideo() {
        Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(i, GALLERY_VIDEO_REQUEST_CODE);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the pending capture target so that onCreate can restore it after recreation.
        outState.putParcelable("file_uri", fileUri);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == CAMERA_CAPTURE_IMAGE_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                // The captured file is read from fileUri, the location given to the camera; the
                // returned data intent is not used.
                sendFileMessage(getRealPathFromUri(fileUri), "Image");
            } else {
                Toast.makeText(getApplicationContext(),
                        "Sorry! Failed to capture image",
                        Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == CAMERA_CAPTURE_VIDEO_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                sendFileMessage(getRealPathFromUri(fileUri), "Video");
            } else {
                Toast.makeText(getApplicationContext(),
                        "Sorry! Failed to record video",
                        Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == GALLERY_IMAGE_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                // Gallery results carry the chosen item's URI in data. It is turned into a file
                // path, that path is passed to MediaStorageHelpers.copyFile, and the same path is
                // then uploaded.
                String path = getRealPathFromUri(data.getData());

                MediaStorageHelpers.copyFile(path);

                sendFileMessage(path, "Image");
            }
        } else if (requestCode == GALLERY_VIDEO_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                String path = getRealPathFromUri(data.getData());
                MediaStorageHelpers.copyFile(path);
                sendFileMessage(path, "Video");
            }
        } else if (requestCode == AUDIO_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                // check whether the recorder produced a file
                boolean success = data.getBooleanExtra("IsFilePresent", false);
                // The recorder reports through the IsFilePresent extra, and a missing extra counts
                // as no file.
                if (success) {
                    sendFileMessage(fileUri.getPath(), "Audio");
                } else {
                    Toast.makeText(getApplicationContext(), "File Absent", Toast.LENGTH_SHORT).show();
                }
            }
        } else if (requestCode == FILE_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                //fetching the file chosen
                String path = getRealPathFromUri(data.getData());
                // A null path is reported to the user instead of being uploaded.
                if (path != null) {
                    sendFileMessage(path, "File");
                } else {
                    Toast.makeText(getApplicationContext(), "Failed to Get File Try Again !", Toast.LENGTH_LONG).show();
                }

            }

        }

    }

    // Get the real path from uri
    public String getRealPathFromUri(Uri contentUri) {
        // Delegates to RealPathUtil to map the URI to a filesystem path, because sendFileMessage
        // needs a path to build a File.
        return RealPathUtil.getRealPath(this, contentUri);

    }

    /**
     * Uploads one attachment for the assignment, with the topic code and the trimmed name, as a
     * multipart request. Any exception while preparing the request is caught and shown as a toast.
     */
    private void sendFileMessage(final String filePath, final String fileType) {

        // The overlay blocks the form while the upload runs, and every callback path as well as
        // the catch block hides it again.
        progressOverlay.setVisibility(View.VISIBLE);
        txtLoadMessage.setText("Sending Feed To Server");
        progressOverlay.bringToFront();
        progressOverlay.invalidate();

        try {
            // Prepare the multi-part request and upload the attachment
            LessonPlanService request = RestService.createService(LessonPlanService.class, prefManager.getUserId(), prefManager.getApiKey());

            RequestBody assignmentCode;
            RequestBody subjectCode;

            RequestBody attachment;
            MultipartBody.Part filePart;

            // String.valueOf turns a missing topicCode extra into the text null instead of
            // throwing.
            assignmentCode = RequestBody.create(MediaType.parse("multipart/form-data"), String.valueOf(getIntent().getStringExtra("topicCode")));
            // The trimmed assignment name travels in the part held by subjectCode.
            subjectCode = RequestBody.create(MediaType.parse("multipart/form-data"), edtName.getText().toString().trim());
            RequestBody.create(MediaType.parse("multipart/form-data"), prefManager.getTeacherCode());

            File file = new File(filePath);

            if(fileType.equals("Image")) {

                // Images are decoded and re-encoded as JPEG at quality 70 to shrink the upload.
                // decodeFile returns null for a file it cannot decode, and the resulting
                // NullPointerException ends in the catch block.
                Bitmap bitmap = BitmapFactory.decodeFile(filePath);
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 70, baos);

                attachment = RequestBody.create(MediaType.parse("multipart/form-data"), baos.toByteArray());
            } else {
                // Files other than images are sent from disk as they are.
                attachment = RequestBody.create(MediaType.parse("multipart/form-data"), file);
            }

            // The upload name is the date string from DateTimeHelper, an underscore and the local
            // file name, e.g. the date followed by _photo.jpg. It also replaces attachmentLink.
            attachmentLink = DateTimeHelper.getDateinYYYYMMDDStr(new Date()) + "_" + file.getName();


            // MultipartBody.Part is used to send also the actual file name
            filePart = MultipartBody.Part.createFormData("fileupload", attachmentLink, attachment);


            // The call carries the file part, the topic code and the name, and the overlay stays
            // visible until one of the callbacks runs.
            Call<String> call = request.saveFileAssignment(filePart, assignmentCode, subjectCode);

            call.enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {


                    if(response.isSuccessful()){
                        // On success the server's reply text is shown as it is and the activity
                        // closes; on an error response it stays open so the user can try again.
                        Toast.makeText(getApplicationContext(), response.body(), Toast.LENGTH_LONG).show();
                        // Finish the current activity
                        ManageAssignmentsActivity.this.finish();
                    } else {
                        Toast.makeText(getApplicationContext(), "Error saving Assignment..", Toast.LENGTH_LONG).show();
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

        } catch (Exception e) {
            progressOverlay.setVisibility(View.GONE);
            Toast.makeText(getApplicationContext(), "Operation Error !!", Toast.LENGTH_LONG).show();
            Log.e(LOG_TAG, String.valueOf(e.getMessage()));
        }


    }

    // Launch intent for file type opening
    private void launchIntent(String path) {
        File file = new File(path);
        Intent intent = new Intent();

        MimeTypeMap myMime = MimeTypeMap.getSingleton();
        intent.setAction(android.content.Intent.ACTION_VIEW);

        // The MIME type comes from the file extension, e.g. notes.pdf gives pdf; an unknown
        // extension yields a null type.
        String mimeType = myMime.getMimeTypeFromExtension(fileExt(path));
        // getUriForFile throws IllegalArgumentException unless the provider's configured paths
        // cover the folder holding the file.
        Uri uri = FileProvider.getUriForFile(getApplicationContext(), getApplicationContext().getPackageName() + ".provider", file);

        intent.setDataAndType(uri, mimeType);
        // setFlags replaces any earlier flags, so the intent ends up carrying only the read grant
        // that lets the viewer open the content URI.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // Reached when no installed app can view this type; the downloaded file stays where it
            // is.
            Toast.makeText(getApplicationContext(),
                    "File Downloaded but not supported.", Toast.LENGTH_LONG)
                    .show();

        }
    }

    // Returns the extension of the file path
    @NonNull
    private String fileExt(String url) {
        // Takes the text after the last dot, e.g. report.final.pdf gives pdf. With no dot,
        // lastIndexOf returns -1, so the whole string is returned.
        return url.substring(url.lastIndexOf(".") + 1, url.length());
    }


    // Handles errors in downloading
    private void errorDownload(String res) {
        // Maps the DownloadFile result to a message: Error means an exception occurred, and any
        // other value, such as Missing File, means the server reported a zero length.
        if(res.equals("Error")) {
            Toast.makeText(getApplicationContext(), "Error Downloading File..", Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(getApplicationContext(), "Missing File From Server..", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Runs the download off the main thread. onPreExecute, onProgressUpdate and onPostExecute run
     * on the main thread, which is why they may update views.
     */
    private class DownloadFile extends AsyncTask<String, Integer, String> {

        /**
         * Set in doInBackground and read in onPostExecute to open the finished file.
         */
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
            InputStream input = null;
            OutputStream output = null;
            try {
                // The URL is read from the attachmentLink field; strings[1] names the local file,
                // and strings[2] is kept as the type.
                URL url = new URL(attachmentLink);

                URLConnection connection = url.openConnection();
                connection.connect();

                // getContentLength returns -1 when the server sends no length, in which case the
                // download still runs but without progress; a length of exactly 0 is treated as a
                // missing file.
                int fileLength = connection.getContentLength();

                if (fileLength == 0) {
                    return "Missing File";
                }
                // download the file
                String imagePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Pictures/Sikkim Edutech/";
                // mkdir creates only the last folder level, so the Pictures folder itself must
                // already exist.
                File f = new File(imagePath);
                if(!f.exists()) {
                    f.mkdir();
                }
                downloadedFilePath = imagePath + strings[1];


                // The stream is opened again from the URL, which makes a second request after the
                // length probe.
                input = new BufferedInputStream(url.openStream());
                output = new FileOutputStream(downloadedFilePath);

                // Copies in chunks of 3 KB. Progress is total*100/fileLength computed in long
                // arithmetic, e.g. 3072 of 12288 bytes gives 25.
                byte data[] = new byte[3 * 1024];
                long total = 0;
                int count;
                while ((count = input.read(data)) != -1) {
                    total += count;
                    if (fileLength > 0) {
                        publishProgress((int) (total * 100 / fileLength));
                    }
                    output.write(data, 0, count);
                }
                // On success the streams are closed here, while the catch path closes them quietly
                // instead.
                output.flush();
                output.close();
                input.close();
            } catch (Exception e) {
                MediaStorageHelpers.closeQuietly(output);
                MediaStorageHelpers.closeQuietly(input);
                // A non-null output means the target file was created, so the partial file is
                // deleted before Error is returned.
                if (output != null) {
                    new File(downloadedFilePath).delete();
                }
                return "Error";
            }
            return "Done";
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            int currProgress = progress[0];

            // Shows the latest percentage, e.g. Downloading 25%...
            txtLoadMessage.setText("Downloading " + currProgress + "%...");
        }

        @Override
        protected void onPostExecute(String result) {

            Log.d(LOG_TAG, "Download: " + result);
            progressOverlay.setVisibility(View.GONE);

            // Only the result Done opens the file; every other result goes to errorDownload.
            if(result.equals("Done")) {
                // Launch the file specific intent
                launchIntent(downloadedFilePath);
            } else {
                errorDownload(result);
            }

        }
    }

    // Deletes Daily Feed on server
    private void deleteFeed() {
        // Same overlay pattern as the upload: it is shown before the call and hidden in both
        // callbacks.
        progressOverlay.setVisibility(View.VISIBLE);
        txtLoadMessage.setText("Deleting Feed..");

        DailyFeedService service = RestService.createService(DailyFeedService.class, prefManager.getUserId(), prefManager.getApiKey());

        // feedCode is passed as it is to DailyFeedService.deleteFeed; on success the server's text
        // is shown and the activity closes.
        service.deleteFeed(feedCode).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {

                // Hide the progress bar
                progressOverlay.setVisibility(View.GONE);

                if (response.isSuccessful()) {
                    Toast.makeText(getApplicationContext(), response.body(), Toast.LENGTH_LONG).show();
                    // Finish the current activity
                    ManageAssignmentsActivity.this.finish();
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
