/*
 * Lets a user attach one piece of teaching material (a photo, video, recorded audio or any file)
 * to a topic under a typed name, and upload it. Button clicks in onClick check connectivity, the
 * name field and runtime permissions, then launch a camera, gallery, file picker or recorder
 * activity. onActivityResult turns the returned content into a file path and hands it to
 * sendFileMessage, which builds a multipart request and enqueues it. The fileUri field carries the
 * capture target from launch to result and is kept in the saved instance state. Up and back cancel
 * a pending upload, and they and the cancel button reopen LessonPlanActivity with the same
 * topicCode extra.
 */
package com.ralritia.sikkimedutech;

import android.app.AlertDialog;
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
import android.view.MenuItem;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.google.android.material.snackbar.Snackbar;
import com.ralritia.sikkimedutech.dataModels.DailyFeedModels.DailyFeedModel;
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
import java.util.Date;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ManageMaterialsActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * onRequestPermissionsResult shows its granted or denied toast only for results that carry
     * this code.
     */
    private static final int PERMISSION_REQUEST_CODE = 1;
    /**
     * Folder name under the public Pictures directory, used to build mediaStorageDir; DownloadFile
     * writes into a folder of the same name.
     */
    private static final String IMAGE_DIRECTORY_NAME = "Sikkim Edutech";
    private static String LOG_TAG = "Manage Material";
    Button btnSave, btnCancel;
    ImageButton btnPhoto, btnVideo, btnAudio, btnFile;
    EditText edtmaterialname;
    File mediaStorageDir;
    PermissionManager permissionManager;
    /**
     * Request codes tell the results apart in onActivityResult; each gallery code is its matching
     * capture code plus one.
     */
    private static final int CAMERA_CAPTURE_IMAGE_REQUEST_CODE = 100;
    private static final int CAMERA_CAPTURE_VIDEO_REQUEST_CODE = 200;
    private static final int AUDIO_REQUEST_CODE = 300;
    private static final int FILE_REQUEST_CODE = 400;
    private static final int GALLERY_IMAGE_REQUEST_CODE = 101;
    private static final int GALLERY_VIDEO_REQUEST_CODE = 201;
    /**
     * Passed to MediaStorageHelpers.getOutputMediaFile to choose which kind of output file it
     * creates.
     */
    private static final int MEDIA_TYPE_IMAGE = 1;
    private static final int MEDIA_TYPE_VIDEO = 2;
    private static final int MEDIA_TYPE_AUDIO = 3;
    PrefManager prefManager;
    View progressOverlay;
    /**
     * Holds the most recent upload call so Up and back can cancel it; it stays null until
     * sendFileMessage runs.
     */
    Call<String> file_call;
    TextView txtLoadMessage, txtAttachLabel, txtCurrAttach, txtAttachName;
    String materialType;
    /**
     * Set by sendFileMessage to a date string, an underscore and the file name, and sent as the
     * multipart file name; DownloadFile reads it as the URL to fetch.
     */
    String attachmentLink;
    /**
     * Written just before a camera or recorder launch and read back in onActivityResult, so it
     * must outlive the activity if the system recreates it while the other app runs.
     */
    private Uri fileUri; // file url to store image/video/audio

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the capture target before anything else, so a result that arrives after the
        // activity was recreated still finds the file the camera or recorder wrote.
        if (savedInstanceState != null) {
            fileUri = savedInstanceState.getParcelable("file_uri");
        }
        setContentView(R.layout.activity_manage_materials);

        this.permissionManager = new PermissionManager(this);
        prefManager = new PrefManager(this);
        // Points at the Sikkim Edutech folder inside the shared Pictures directory.
        mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), IMAGE_DIRECTORY_NAME);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true); //will display back button at toolbar
        getSupportActionBar().setTitle("Manage Material");

        txtLoadMessage = findViewById(R.id.txt_load_message);
        txtAttachLabel = findViewById(R.id.txt_attachment_label);
        txtCurrAttach = findViewById(R.id.txt_current_attachment);
        txtAttachName = findViewById(R.id.txt_open_attachment);
        // Clicks on this label fall into onClick's last branch, where no media button matches, so
        // they end after the connectivity, name and write-permission checks.
        txtAttachName.setOnClickListener(this);

        btnPhoto = findViewById(R.id.btn_feed_image);
        btnPhoto.setOnClickListener(this);
        btnVideo = findViewById(R.id.btn_feed_video);
        btnVideo.setOnClickListener(this);
        btnAudio = findViewById(R.id.btn_feed_audio);
        btnAudio.setOnClickListener(this);
        btnFile = findViewById(R.id.btn_feed_file);
        btnFile.setOnClickListener(this);
        btnSave = findViewById(R.id.btn_feed_save);
        btnSave.setOnClickListener(this);
        edtmaterialname = findViewById(R.id.edt_material__name);
        btnCancel = findViewById(R.id.btn_feed_cancel);
        btnCancel.setOnClickListener(this);
        progressOverlay = findViewById(R.id.progress_overlay);
    }

    @Override
    public void onClick(View v) {

        // Finishes, then reopens the lesson plan through the application context.
        // FLAG_ACTIVITY_NEW_TASK is required when starting an activity from a non-activity
        // context.
        if (v == btnCancel) {
            finish();
            Intent intent = new Intent(getApplicationContext(), LessonPlanActivity.class);
            intent.putExtra("topicCode", getIntent().getStringExtra("topicCode"));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getApplicationContext().startActivity(intent);
        } else if (v == btnSave) {
            // Save uploads nothing itself. With a connection and a valid name it reaches
            // checkForm2's "Select Attachment" prompt, because uploads start from onActivityResult
            // once media has been chosen.
            if (ConnectivityReceiver.isConnected(ManageMaterialsActivity.this)) {
                if (checkForm())
                    checkForm2();
            } else {
                showDisconnectSnack(btnSave);
            }
        } else {
            // Every media button passes the same gates in order: connectivity, a non-empty name,
            // then write-storage permission. Requesting a permission ends the click, so the user
            // must tap again after granting it.
            if (!ConnectivityReceiver.isConnected(ManageMaterialsActivity.this)) {
                showDisconnectSnack(btnSave);
            } else {
                if (!checkForm())
                    return;
                if (!permissionManager.checkWriteStoragePermission()) {
                    permissionManager.requestWriteStoragePermission();
                } else if (v == btnPhoto) {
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
                        Intent intent = new Intent(this, AudioRecorderActivity.class);
                        // The output file is created and fileUri recorded before the recorder
                        // starts, so onActivityResult can upload from fileUri.getPath() once the
                        // recorder reports IsFilePresent.
                        fileUri = Uri.fromFile(MediaStorageHelpers.getOutputMediaFile(MEDIA_TYPE_AUDIO));
                        intent.putExtra("FileName", fileUri.getPath());
                        startActivityForResult(intent, AUDIO_REQUEST_CODE);
                    }
                }
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Respond to the action bar's Up/Home button
        if (id == android.R.id.home) {
            // Stops a running upload when the user leaves through Up.
            if (file_call != null) {
                file_call.cancel();
            }
            // Calling super runs the base Activity back handling, not this class's onBackPressed
            // override, so this path starts LessonPlanActivity just once.
            super.onBackPressed();
            finish();
            Intent intent = new Intent(getApplicationContext(), LessonPlanActivity.class);
            intent.putExtra("topicCode", getIntent().getStringExtra("topicCode"));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getApplicationContext().startActivity(intent);
        } else if (id == R.id.menu_delete) {
            new AlertDialog.Builder(ManageMaterialsActivity.this).setTitle("Confirmation").setMessage("Do you really want to delete the daily feed?").setIcon(android.R.drawable.ic_dialog_alert).setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int whichButton) {
                    deleteFeed();
                }
            }).setNegativeButton(android.R.string.no, null).show();
        }
        return super.onOptionsItemSelected(item);
    }

    /* Check that a material name has been entered */
    private Boolean checkForm() {
        // Trimming means a name made only of whitespace counts as empty: "  " trims to "" and is
        // rejected with a toast.
        if (edtmaterialname.getText().toString().trim().equals("")) {
            Toast.makeText(getApplicationContext(), "Enter Material Name", Toast.LENGTH_LONG).show();
            return false;
        } else {
            return true;
        }
    }

    /**
     * Shows the attachment prompt and returns false in every case.
     */
    private Boolean checkForm2() {
        Toast.makeText(getApplicationContext(), "Select Attachment", Toast.LENGTH_LONG).show();
        return false;
    }

    /**
     * Used for every offline case, anchored on btnSave whichever button was pressed.
     */
    public void showDisconnectSnack(View view) {
        Snackbar snackbar = Snackbar.make(view, "Internet connection not available !!", Snackbar.LENGTH_SHORT);

        // Finds the Snackbar's message view by its id so its text can be coloured red.
        TextView textView = snackbar.getView().findViewById(R.id.snackbar_text);
        textView.setTextColor(Color.RED);
        snackbar.show();
    }

    private DailyFeedModel getFeedModel() {
        DailyFeedModel feedModel = new DailyFeedModel();
        return feedModel;
    }

    /* Callback received when a permissions request has been completed. */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] pemissions, int[] grantResults) {
        if (requestCode == PERMISSION_REQUEST_CODE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(ManageMaterialsActivity.this, "Permission Granted To Perform Operation !!", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(ManageMaterialsActivity.this, "Permission Required To Perform Operation !!", Toast.LENGTH_LONG).show();
            }
        }
    }

    private void selectImage() {
        final CharSequence[] items = {"Take Photo", "Choose from Library", "Cancel"};
        AlertDialog.Builder builder = new AlertDialog.Builder(ManageMaterialsActivity.this);
        builder.setTitle("Add Photo!");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {

                // Options are told apart by their label text, so the strings here must match those
                // in items.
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

    /* Capture Image using device Camera */
    private void captureImage() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // With no app to handle image capture, or no output file, the method returns without
        // feedback.
        if (intent.resolveActivity(getPackageManager()) != null) {
            File photoFile = MediaStorageHelpers.getOutputMediaFile(MEDIA_TYPE_IMAGE);
            if (photoFile != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    fileUri = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider", photoFile);
                } else {
                    fileUri = getOutputMediaFileUri(MEDIA_TYPE_IMAGE);
                }
                // With EXTRA_OUTPUT set, the camera writes the full-size image to fileUri, which
                // is why onActivityResult reads fileUri rather than the returned intent.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
                startActivityForResult(intent, CAMERA_CAPTURE_IMAGE_REQUEST_CODE);
            }
        }
    }

    /* Pick Image from the gallery */
    private void pickPhoto() {
        Intent galleryIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        galleryIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        galleryIntent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/jpg", "image/png", "image/jpeg"});
        startActivityForResult(galleryIntent, GALLERY_IMAGE_REQUEST_CODE);
    }

    private Uri getOutputMediaFileUri(int type) {
        // The authority is hardcoded here, while other places build it as the package name plus
        // ".provider". The two agree only while the application id stays
        // com.ralritia.sikkimedutech.
        return FileProvider.getUriForFile(ManageMaterialsActivity.this, "com.ralritia.sikkimedutech.provider", MediaStorageHelpers.getOutputMediaFile(type));
    }

    private void selectVideo() {
        final CharSequence[] items = {"Take Video", "Choose from Library", "Cancel"};
        AlertDialog.Builder builder = new AlertDialog.Builder(ManageMaterialsActivity.this);
        builder.setTitle("Add Video!");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                // Same label-matching scheme as selectImage, with the video actions.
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

    /* Record Video using device Camera and hold in File */
    private void recordVideo() {
        // Checks read, write and camera permission in that order. Each missing one is requested
        // and the method returns, so it may take up to three taps before recording starts.
        if (!permissionManager.checkReadStoragePermission()) {
            permissionManager.requestReadStoragePermission();
        } else if (!permissionManager.checkWriteStoragePermission()) {
            permissionManager.requestWriteStoragePermission();
        } else if (!permissionManager.checkCameraPermission()) {
            permissionManager.requestCameraPermission();
        } else {
            Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
            fileUri = getOutputMediaFileUri(MEDIA_TYPE_VIDEO);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri); // set the video file name
            // Per MediaStore, a quality of 0 asks for low quality, and the duration limit is in
            // seconds, which caps clips at 15 seconds.
            intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
            intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 15);
            startActivityForResult(intent, CAMERA_CAPTURE_VIDEO_REQUEST_CODE);
        }
    }

    /* Pick Video from the gallery */
    private void pickVideo() {
        // The video pick has no MIME filter, unlike pickPhoto.
        Intent galleryIntent = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(galleryIntent, GALLERY_VIDEO_REQUEST_CODE);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Pairs with the "file_uri" key read in onCreate.
        outState.putParcelable("file_uri", fileUri);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Camera and recorder results take the path from fileUri; gallery and file results take it
        // from data.getData(). Results other than RESULT_OK for gallery, audio and file picks are
        // ignored without a message.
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
                // The resolved gallery path is passed to MediaStorageHelpers.copyFile, then
                // uploaded from that same path.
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
                // The recorder's IsFilePresent extra decides whether anything was saved. fileUri
                // is a file: Uri here, so getPath() gives a filesystem path.
                if (data.getBooleanExtra("IsFilePresent", false)) {
                    sendFileMessage(fileUri.getPath(), "Audio");
                } else {
                    Toast.makeText(getApplicationContext(), "File Absent", Toast.LENGTH_SHORT).show();
                }
            }
        } else if (requestCode == FILE_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                String realPath = getRealPathFromUri(data.getData());
                // A null path from RealPathUtil gives a retry toast instead of an upload.
                if (realPath != null)
                    sendFileMessage(realPath, "File");
                else
                    Toast.makeText(getApplicationContext(), "Failed to Get File Try Again !", Toast.LENGTH_LONG).show();
            }
        }
    }

    public String getRealPathFromUri(Uri uri) {
        // Delegates to RealPathUtil; only the FILE_REQUEST_CODE branch checks the result for null.
        return RealPathUtil.getRealPath(this, uri);
    }

    /* Send File Message to Server */
    private void sendFileMessage(String path, String type) {
        // Display a Progress
        progressOverlay.setVisibility(View.VISIBLE);
        // The overlay is shown and brought to the front before the request is built; the success,
        // failure and catch paths each hide it again.
        txtLoadMessage.setText("Sending Material To Server");
        progressOverlay.bringToFront();
        progressOverlay.invalidate();
        try {
            // Three text parts go with the file: the topicCode extra from the launching intent,
            // the typed title and the type label from onActivityResult.
            RequestBody tchid = RequestBody.create(MediaType.parse("multipart/form-data"), getIntent().getStringExtra("topicCode"));
            RequestBody title = RequestBody.create(MediaType.parse("multipart/form-data"), edtmaterialname.getText().toString());
            RequestBody material_type = RequestBody.create(MediaType.parse("multipart/form-data"), type);

            File file = new File(path);
            RequestBody requestFile;
            // Images are decoded and re-encoded as JPEG at quality 70 to shrink the upload. If the
            // file cannot be decoded, selectedImage is null, compress throws, and the catch block
            // reports "Operation Error". Other types are streamed from the file unchanged.
            if (type.equals("Image")) {
                Bitmap selectedImage = BitmapFactory.decodeFile(path);
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                selectedImage.compress(Bitmap.CompressFormat.JPEG, 70, stream);
                byte[] imageByteArray = stream.toByteArray();
                requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), imageByteArray);
            } else {
                // create RequestBody instance from file
                requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
            }

            // create attachment link
            attachmentLink = DateTimeHelper.getDateinYYYYMMDDStr(new Date()) + "_" + file.getName();
            // MultipartBody.Part is used to send also the actual file name
            MultipartBody.Part body = MultipartBody.Part.createFormData("fileupload", attachmentLink, requestFile);

            //create service
            LessonPlanService service = RestService.createService(LessonPlanService.class, prefManager.getUserId(), prefManager.getApiKey());
            // Kept in file_call so Up and back can cancel it. enqueue runs the request off the
            // main thread, and Retrofit on Android delivers the callbacks on the main thread.
            file_call = service.saveFileMaterial(body, tchid, title, material_type);
            file_call.enqueue(new Callback<String>() {
                @Override
                public void onResponse(@NonNull Call<String> call, @NonNull Response<String> response) {
                    // On success, the server's text body is shown as a toast, then the activity
                    // finishes and reopens the lesson plan.
                    if (response.isSuccessful()) {
                        Toast.makeText(getApplicationContext(), response.body(), Toast.LENGTH_LONG).show();
                        // go to lesson plan activity
                        finish();
                        Intent intent = new Intent(getApplicationContext(), LessonPlanActivity.class);
                        // String.valueOf turns a missing topicCode extra into the text "null"
                        // rather than passing null.
                        intent.putExtra("topicCode", String.valueOf(getIntent().getStringExtra("topicCode")));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getApplicationContext().startActivity(intent);
                    } else {
                        Toast.makeText(getApplicationContext(), "Error saving Material.", Toast.LENGTH_LONG).show();
                        Log.v(LOG_TAG, "Response Unsuccessful");
                    }
                    // Runs after both the success and the error branch.
                    progressOverlay.setVisibility(View.GONE);
                }

                @Override
                public void onFailure(@NonNull Call<String> call, @NonNull Throwable t) {
                    progressOverlay.setVisibility(View.GONE);
                    Toast.makeText(getApplicationContext(), "Failed !", Toast.LENGTH_LONG).show();
                    Log.e(LOG_TAG, "Retrofit Failure");
                }
            });
        } catch (Exception ex) {
            // Any exception while building the parts or the service lands here, before a call is
            // enqueued.
            progressOverlay.setVisibility(View.GONE);
            Toast.makeText(getApplicationContext(), "Operation Error !!", Toast.LENGTH_LONG).show();
            Log.e(LOG_TAG, String.valueOf(ex.getMessage()));
        }
    }

    /* launch intent to open the downloaded file */
    private void launchIntent(String path) {

        File file = new File(path);
        Intent newIntent = new Intent();
        MimeTypeMap mime = MimeTypeMap.getSingleton();
        newIntent.setAction(Intent.ACTION_VIEW);
        // The MIME type comes from the extension; an extension that MimeTypeMap does not know
        // gives null.
        String mimeType = mime.getMimeTypeFromExtension(fileExt(path));

        // Opens the file through the app's FileProvider authority, built from the package name.
        newIntent.setDataAndType(FileProvider.getUriForFile(getApplicationContext(), getApplicationContext().getPackageName() + ".provider", file), mimeType);
        newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        newIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            startActivity(newIntent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(getApplicationContext(), "File Downloaded but not supported.", Toast.LENGTH_LONG).show();
        }
    }

    @NonNull
    private String fileExt(String url) {
        // Returns the text after the last dot: "a/b.pdf" gives "pdf". With no dot, lastIndexOf
        // returns -1, so "a/readme" is returned whole, and "dir.x/file" gives "x/file".
        return url.substring(url.lastIndexOf('.') + 1, url.length());
    }

    private void errorDownload(String status) {
        // Maps DownloadFile's "Error" result to a download error, and any other non-"Done" result,
        // such as "Missing File", to a missing-file message.
        if (status.equals("Error")) {
            Toast.makeText(getApplicationContext(), "Error Downloading File..", Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(getApplicationContext(), "Missing File From Server..", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Downloads a file into the Sikkim Edutech folder under Pictures, reporting percentage
     * progress in txtLoadMessage, then opens the result.
     */
    private class DownloadFile extends AsyncTask<String, Integer, String> {

        /**
         * Set before the output stream opens, so the error path can delete a partial file and
         * onPostExecute can open a finished one.
         */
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
            // params[1] is the target file name and params[2] the type; the URL comes from
            // attachmentLink, not from params.
            downloadedFileType = params[2];
            InputStream is = null;
            OutputStream outputStream = null;
            try {
                String downloadUrl = attachmentLink;
                // Create a URL for the desired downloadUrl
                URL url = new URL(downloadUrl);

                // Open a connection to that URL.
                URLConnection ucon = url.openConnection();
                ucon.connect();
                // getContentLength returns -1 when the server gives no length. Zero is treated as
                // a missing file, and progress is published only when the length is positive.
                int contentLength = ucon.getContentLength();

                if (contentLength == 0) {
                    return "Missing File";
                }

                // Prepare the download directory
                String path = Environment.getExternalStorageDirectory().getAbsolutePath();
                path += "/Pictures/Sikkim Edutech/";

                File file = new File(path);
                if (!file.exists()) {
                    // mkdir creates only the last folder level.
                    file.mkdir();
                }
                path += params[1];
                downloadedFilePath = path;
                is = new BufferedInputStream(url.openStream());

                // Output stream to write file
                outputStream = new FileOutputStream(path);

                // Reads in 3 KB chunks.
                byte data[] = new byte[3 * 1024];
                long total = 0;
                int count;

                while ((count = is.read(data)) != -1) {
                    total += count;
                    if (contentLength > 0) {
                        // total is a long, so total * 100 does not overflow for large files. For a
                        // 9000-byte file, the first 3072-byte read gives 307200 / 9000 = 34%.
                        int progress = (int) ((total * 100) / contentLength);
                        publishProgress(progress);
                    }
                    outputStream.write(data, 0, count);
                }

                outputStream.flush();
                outputStream.close();
                is.close();
                return "Done";
            } catch (Exception e) {
                // Closes both streams and deletes the partial file when the output stream was
                // opened, then reports "Error".
                MediaStorageHelpers.closeQuietly(outputStream);
                MediaStorageHelpers.closeQuietly(is);
                if (outputStream != null) new File(downloadedFilePath).delete();
                return "Error";
            }
        }

        /**
         * Runs on the main thread with the value from publishProgress.
         */
        protected void onProgressUpdate(Integer... progress) {
            int temp = progress[0];
            txtLoadMessage.setText("Downloading " + temp + "%...");
        }

        @Override
        protected void onPostExecute(String result) {
            Log.d(LOG_TAG, "Download: " + result);
            progressOverlay.setVisibility(View.GONE);
            // Opens the file only when the result is "Done"; any other result goes to
            // errorDownload.
            if (result.equals("Done")) {
                launchIntent(downloadedFilePath);
            } else {
                errorDownload(result);
            }
        }
    }

    /* Delete the daily feed on the server */
    private void deleteFeed() {
        // Display a Progress
        progressOverlay.setVisibility(View.VISIBLE);
        // Shows the overlay while the delete request runs; both callbacks hide it.
        txtLoadMessage.setText("Deleting Feed..");
        //create service
        DailyFeedService service = RestService.createService(DailyFeedService.class, prefManager.getUserId(), prefManager.getApiKey());
        Call<String> deleteCall = service.deleteFeed(null);
        deleteCall.enqueue(new Callback<String>() {
            @Override
            public void onResponse(@NonNull Call<String> call, @NonNull Response<String> response) {
                progressOverlay.setVisibility(View.GONE);
                // On success it shows the server's message and finishes, without reopening
                // LessonPlanActivity as the upload path does.
                if (response.isSuccessful()) {
                    Toast.makeText(getApplicationContext(), response.body(), Toast.LENGTH_LONG).show();
                    finish();
                } else {
                    Toast.makeText(getApplicationContext(), "Error deleting daily feed.", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(@NonNull Call<String> call, @NonNull Throwable t) {
                progressOverlay.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), "Network Error", Toast.LENGTH_LONG).show();
                Log.e(LOG_TAG, "Retrofit Failure");
            }
        });
    }

    /**
     * Replaces the default back behaviour: cancels a pending upload, finishes and reopens
     * LessonPlanActivity with the same topicCode, like the cancel button and Up.
     */
    public void onBackPressed() {
        // Cancel any running upload
        if (file_call != null) {
            file_call.cancel();
        }
        finish();
        Intent intent = new Intent(getApplicationContext(), LessonPlanActivity.class);
        intent.putExtra("topicCode", getIntent().getStringExtra("topicCode"));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getApplicationContext().startActivity(intent);
    }
}
