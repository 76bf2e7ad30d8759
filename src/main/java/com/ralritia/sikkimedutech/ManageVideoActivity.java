/*
 * Lets a teacher add a new tutorial video or edit an existing one, chosen by whether the launching
 * intent carries a "video_code" extra. Setup chains server calls: classes, then subjects, then, in
 * edit mode only, the video's details and its class IDs. The loading overlay stays up until the
 * last call in that chain ends. The videoCode field doubles as the mode flag: null means nothing
 * chosen yet, "added" means a recorded or picked file waits to be uploaded, and any other value is
 * an existing video whose details are saved on Save. Tapping the file thumbnail either offers
 * record or select (new or added) or downloads the stored file into the public Pictures folder and
 * opens it in another app.
 */
package com.ralritia.sikkimedutech;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubeThumbnailLoader;
import com.google.android.youtube.player.YouTubeThumbnailView;
import com.ralritia.sikkimedutech.dataModels.ClassDropDownModel;
import com.ralritia.sikkimedutech.dataModels.SubjectDropDownModel;
import com.ralritia.sikkimedutech.dataModels.TutorialVideoModels.TutorialVideoSaveModel;
import com.ralritia.sikkimedutech.dataModels.TutorialVideoModels.TutorialVideoView;
import com.ralritia.sikkimedutech.dataServices.DailyFeedService;
import com.ralritia.sikkimedutech.dataServices.RestService;
import com.ralritia.sikkimedutech.dataServices.TutorialVideoService;
import com.ralritia.sikkimedutech.helpers.ConnectivityReceiver;
import com.ralritia.sikkimedutech.helpers.DateTimeHelper;
import com.ralritia.sikkimedutech.helpers.MediaStorageHelpers;
import com.ralritia.sikkimedutech.helpers.PermissionManager;
import com.ralritia.sikkimedutech.helpers.PrefManager;
import com.ralritia.sikkimedutech.helpers.RealPathUtil;
import com.ralritia.sikkimedutech.helpers.VideoHelper;
import com.ralritia.sikkimedutech.helpers.YoutubeHelper;
import com.ralritia.sikkimedutech.widgets.MultiSelectionSpinner;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.RandomAccess;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Serves as the click listener for both buttons and both thumbnails, and as the multi-select class
 * spinner's listener. selectedIndices and the edit-mode loader both write selectedClasses, and
 * checkForm and the save calls read it.
 */
public class ManageVideoActivity extends AppCompatActivity implements
        MultiSelectionSpinner.OnMultipleItemsSelectedListener,
        View.OnClickListener {
    //constants
    private static String LOG_TAG = "Manage Video";
    //vars
    String videoCode;
    /**
     * Base server address fetched in setapiurl; it is filled in asynchronously, so it may still be
     * null if Save is tapped before that call returns.
     */
    String APIURL;
    /**
     * Set by the subject spinner's listener. A value of 0 means the "Select Subject" placeholder,
     * and checkForm rejects it.
     */
    Long selSubjectID;
    EditText edtTitle;
    /**
     * Items are class names in the same order as arrClassIDs, so a spinner index doubles as an
     * index into that list.
     */
    MultiSelectionSpinner spnClass;
    Spinner spnSubject;
    YouTubeThumbnailView youTubeThumbnailView;
    View progressOverlay;
    /**
     * Filled only from the edit-mode video load. It picks which thumbnail view is shown and is
     * sent back unchanged by getVideoObject.
     */
    Boolean isYoutubeLink;
    /**
     * Link of the existing video in edit mode. It drives the YouTube thumbnail, the frame grab and
     * the download-and-open path.
     */
    String videoLink;
    List<Integer> positions;
    ArrayList<ClassDropDownModel> arrClass = new ArrayList<>();
    /**
     * Parallel to the class spinner's items: position i holds the ID of the class shown at
     * position i.
     */
    ArrayList<Long> arrClassIDs = new ArrayList<>();
    /**
     * Index 0 is always the "Select Subject" placeholder added in setSubjects, so spinner
     * positions map straight onto this list.
     */
    ArrayList<SubjectDropDownModel> arrSubject = new ArrayList<>();
    /**
     * IDs, not spinner positions, of the chosen classes; this is what is sent to the server on
     * save.
     */
    ArrayList<Long> selectedClasses = new ArrayList<>();
    ImageView videoThumbnailView;
    TextView txtLoadMessage;
    Button btnSave, btnCancel;
    PrefManager prefManager;

    /**
     * Builds the UI and then starts two independent requests. setClasses begins the chain that
     * ends with the overlay hidden, while setapiurl only fills APIURL.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The camera writes to fileUri, and the activity may be recreated while the camera app is
        // in front; restoring the URI here lets onActivityResult still read the output path.
        if(savedInstanceState != null){
            fileUri = savedInstanceState.getParcelable("file_uri");
        }
        setContentView(R.layout.activity_manage_video);
        // A null extra means add mode; edit mode gets the existing video's code here.
        videoCode = getIntent().getStringExtra("video_code");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        positions = new ArrayList<>();
        if(videoCode == null){
            getSupportActionBar().setTitle("Add Video ");
        }else{
            getSupportActionBar().setTitle("Edit Video Info");
        }

        //initialize Permission Manager
        permissionManager  = new PermissionManager(this);
        prefManager = new PrefManager(this);
        // Shared by the download path and the already-downloaded check in onClick, so both resolve
        // file names against the same folder.
        mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), IMAGE_DIRECTORY_NAME);

        //bind ui views
        spnClass = findViewById(R.id.multi_select);
        spnSubject = findViewById(R.id.spinner_subject);
        txtLoadMessage = findViewById(R.id.txt_load_message);
        edtTitle = findViewById(R.id.edt_video_title);
        youTubeThumbnailView = findViewById(R.id.video_thumbnail_image_view);
        videoThumbnailView = findViewById(R.id.video_file_thumbnail_image_view);
        progressOverlay = findViewById(R.id.progress_overlay);
        btnSave = findViewById(R.id.btn_video_save);
        btnCancel = findViewById(R.id.btn_video_cancel);
        //set on click listeners
        btnCancel.setOnClickListener(this);
        btnSave.setOnClickListener(this);
        youTubeThumbnailView.setOnClickListener(this);
        videoThumbnailView.setOnClickListener(this);
        spnClass.setListener(this);
        // Position i indexes arrSubject directly because the adapter is built from that list in
        // the same order.
        spnSubject.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                selSubjectID = arrSubject.get(i).SchSubjectID;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        // Classes must load before subjects and the edit data, because loadVideoClasses maps
        // server class IDs to spinner positions through arrClassIDs.
        setClasses();
        setapiurl();
    }
    /**
     * Fetches the server base URL used when building the upload link part. On success it only
     * stores the value and leaves the overlay to the class and subject chain.
     */
    private void setapiurl(){
        progressOverlay.setVisibility(View.VISIBLE);
        RestService.createService(DailyFeedService.class, prefManager.getUserId(),
                prefManager.getApiKey()).getapiurl().enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // A null body leaves APIURL unchanged.
                if(response.isSuccessful() && response.body()!=null){
                    APIURL=response.body();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                progressOverlay.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), "Error Fetching Data",
                        Toast.LENGTH_LONG).show();
                Log.e(LOG_TAG, "Retrofit Failure");
            }
        });
    }
    /**
     * First link of the load chain. Each class's name goes into the spinner and its ID into
     * arrClassIDs at the same index. The chain continues to setSubjects whether or not the
     * response was successful; only a network failure stops it.
     */
    private void setClasses(){
        //Load Classes
        progressOverlay.setVisibility(View.VISIBLE);
        RestService.createService(TutorialVideoService.class, prefManager.getUserId(),
                prefManager.getApiKey()).getAllClasses(prefManager.getSchoolId())
                .enqueue(new Callback<List<ClassDropDownModel>>() {
                    @Override
                    public void onResponse(Call<List<ClassDropDownModel>> call,
                                           Response<List<ClassDropDownModel>> response) {
                        // Items are added to arrClass and arrClassIDs without clearing them, so
                        // each call appends to what is already there.
                        if(response.isSuccessful()){
                            if(response.body().size()!=0){
                                arrClass.addAll(response.body());
                            }
                            List<String> itemsList = new ArrayList<>();
                            for (ClassDropDownModel model: arrClass){
                                itemsList.add(model.ClassName);
                                // Example: classes (10,"Class 1") and (20,"Class 2") give spinner
                                // items ["Class 1","Class 2"] and arrClassIDs [10,20].
                                arrClassIDs.add(model.SchClassID);
                            }
                            spnClass.setItems(itemsList);
                        }
                        // Called outside the success check, so subjects still load after an
                        // unsuccessful class response.
                        setSubjects();
                    }

                    @Override
                    public void onFailure(Call<List<ClassDropDownModel>> call, Throwable t) {
                        progressOverlay.setVisibility(View.GONE);
                        Toast.makeText(getApplicationContext(), "Error Fetching Data",
                                Toast.LENGTH_LONG).show();
                        Log.e(LOG_TAG, "Retrofit Failure");
                    }
                });
    }
    /**
     * Second link of the chain. It fills the subject spinner, then either ends loading (add mode)
     * or moves on to loading the video being edited.
     */
    private void setSubjects(){
        //Load Subjects
        RestService.createService(TutorialVideoService.class, prefManager.getUserId(),
                prefManager.getApiKey()).getAllSubjects( prefManager.getSchoolId() )
                .enqueue(new Callback<List<SubjectDropDownModel>>() {
                    @Override
                    public void onResponse(Call<List<SubjectDropDownModel>> call, Response<List<SubjectDropDownModel>> response) {
                        if(response.isSuccessful()){
                            // Placeholder with ID 0 at index 0, so an untouched spinner reports
                            // selSubjectID 0 and checkForm asks for a subject.
                            arrSubject.add(new SubjectDropDownModel((long) 0, "Select Subject"));
                            if(response.body().size()!=0){
                                arrSubject.addAll(response.body());
                            }
                            List<String> itemsList = new ArrayList<>();
                            for (SubjectDropDownModel model: arrSubject){
                                itemsList.add(model.SubjectName);
                            }
                            ArrayAdapter<String> adapter = new ArrayAdapter<>(getApplicationContext(),
                                    android.R.layout.simple_list_item_1, itemsList);
                            spnSubject.setAdapter(adapter);
                        }

                        // Add mode shows the plain file thumbnail, which opens the record or
                        // select dialog; the overlay is hidden here because nothing else is
                        // loading.
                        if(videoCode == null){
                            youTubeThumbnailView.setVisibility(View.GONE);
                            videoThumbnailView.setVisibility(View.VISIBLE);
                            progressOverlay.setVisibility(View.GONE);
                        }else{
                            // In edit mode the overlay stays visible until loadVideoClasses
                            // finishes.
                            loadVideoForUpdate();
                        }
                    }

                    @Override
                    public void onFailure(Call<List<SubjectDropDownModel>> call, Throwable t) {
                        progressOverlay.setVisibility(View.GONE);
                        Toast.makeText(getApplicationContext(), "Error Fetching Data",
                                Toast.LENGTH_LONG).show();
                        Log.e(LOG_TAG, "Retrofit Failure");
                    }
                });
    }
    /**
     * Third link in edit mode. It fills the title, subject, link and YouTube flag from the server,
     * shows the matching thumbnail and then loads the video's classes. An unsuccessful response
     * ends the chain with the overlay hidden.
     */
    private void loadVideoForUpdate(){
        //load video for update
        RestService.createService(TutorialVideoService.class, prefManager.getUserId(),
                prefManager.getApiKey()).getVideoByCode(videoCode).enqueue(
                new Callback<TutorialVideoView>() {
                    @Override
                    public void onResponse(final Call<TutorialVideoView> call, Response<TutorialVideoView> response) {
                        if(response.isSuccessful()){
                            // The subject is chosen by name rather than ID: the ID is turned into
                            // a name through arrSubject, then the adapter gives that name's
                            // position. The adapter is null if the subject call was not
                            // successful.
                            if (spnSubject.getAdapter() != null)
                                spnSubject.setSelection(((ArrayAdapter<String>) spnSubject.getAdapter()).getPosition(getSubjectName(response.body().SchSubjectID)));
                            edtTitle.setText(response.body().VideoTitle);
                            videoLink = response.body().VideoLink;
                            isYoutubeLink = response.body().IsYoutubeLink;

                            // Unboxes the Boolean from the response to decide between a YouTube
                            // thumbnail and a frame taken from the video file.
                            if(isYoutubeLink){
                                youTubeThumbnailView.setVisibility(View.VISIBLE);
                                videoThumbnailView.setVisibility(View.GONE);
                                // The thumbnail loader exists only after this asynchronous
                                // initialization succeeds, so the video ID is set inside the
                                // callback.
                                youTubeThumbnailView.initialize(YoutubeHelper.DEVELOPER_KEY, new YouTubeThumbnailView.OnInitializedListener() {
                                    @Override
                                    public void onInitializationSuccess(YouTubeThumbnailView youTubeThumbnailView, final YouTubeThumbnailLoader youTubeThumbnailLoader) {
                                        youTubeThumbnailLoader.setVideo(YoutubeHelper.getVideoID(videoLink));
                                        youTubeThumbnailLoader.setOnThumbnailLoadedListener(new YouTubeThumbnailLoader.OnThumbnailLoadedListener() {
                                            @Override
                                            public void onThumbnailLoaded(YouTubeThumbnailView youTubeThumbnailView, String s) {
                                                // The loader is released after one load, on both
                                                // success and error, since it is used for a single
                                                // thumbnail.
                                                youTubeThumbnailLoader.release();
                                            }

                                            @Override
                                            public void onThumbnailError(YouTubeThumbnailView youTubeThumbnailView, YouTubeThumbnailLoader.ErrorReason errorReason) {
                                                Log.e("Youtube", "Youtube Thumbnail Error");
                                                youTubeThumbnailLoader.release();
                                            }
                                        });
                                    }

                                    @Override
                                    public void onInitializationFailure(YouTubeThumbnailView youTubeThumbnailView, YouTubeInitializationResult youTubeInitializationResult) {
                                        Log.e("Youtube", "Youtube Initialization Failure");
                                    }
                                });
                            }else{
                                youTubeThumbnailView.setVisibility(View.GONE);
                                videoThumbnailView.setVisibility(View.VISIBLE);
                                if(videoThumbnailView != null){
                                    // Taking a frame from a remote video is slow, so it runs on
                                    // the AsyncTask's background thread and the bitmap is applied
                                    // on the UI thread.
                                    ImageDownloaderTask task = new ImageDownloaderTask(videoThumbnailView);
                                    task.execute(videoLink);
                                }
                            }
                            //load classes of VideoToEdit
                            loadVideoClasses();
                        }else{
                            progressOverlay.setVisibility(View.GONE);
                            Toast.makeText(getApplicationContext(), "Error Fetching.. Try Again",
                                    Toast.LENGTH_LONG).show();
                            Log.v(LOG_TAG, "Response Unsuccessful");
                        }
                    }

                    @Override
                    public void onFailure(Call<TutorialVideoView> call, Throwable t) {
                        progressOverlay.setVisibility(View.GONE);
                        Toast.makeText(getApplicationContext(), "Network Error",
                                Toast.LENGTH_LONG).show();
                        Log.e(LOG_TAG, "Retrofit Failure");
                    }
                });
    }
    /**
     * Last link in edit mode. Each class ID the video belongs to is turned into a spinner
     * position, the spinner is checked at those positions, and selectedClasses is seeded with the
     * same IDs so an unchanged spinner still passes checkForm.
     */
    private void loadVideoClasses(){
        RestService.createService(TutorialVideoService.class, prefManager.getUserId(),
                prefManager.getApiKey()).getVideoClasses(videoCode).enqueue(
                new Callback<List<Long>>() {
                    @Override
                    public void onResponse(Call<List<Long>> call, Response<List<Long>> response) {
                        if(response.isSuccessful()){
                            List<Integer> arrClasses = new ArrayList<>();
                            for (Long aClass :response.body()){
                                // Example: arrClassIDs [10,20,30] and response [30,10] give
                                // positions [2,0] and selectedClasses [30,10]. An ID not in
                                // arrClassIDs gives -1.
                                arrClasses.add(arrClassIDs.indexOf(aClass));
                                selectedClasses.add(aClass);
                            }
                            // The spinner takes an int array, hence the conversion from the boxed
                            // list.
                            spnClass.setSelection(convertListToArray(arrClasses));
                        }
                        // Hidden whether or not the response succeeded, which ends the edit-mode
                        // load chain.
                        progressOverlay.setVisibility(View.GONE);
                    }

                    @Override
                    public void onFailure(Call<List<Long>> call, Throwable t) {
                        progressOverlay.setVisibility(View.GONE);
                        Toast.makeText(getApplicationContext(), "Error Fetching Data",
                                Toast.LENGTH_LONG).show();
                        Log.e(LOG_TAG, "Retrofit Failure");
                    }
                }
        );
    }

    //imageThumbnail Download Async Task
    private class ImageDownloaderTask extends AsyncTask<String, Void, Bitmap> {
        /**
         * A weak reference lets the view and its activity be collected if the screen closes before
         * the frame arrives; onPostExecute then finds null and does nothing.
         */
        private final WeakReference<ImageView> imageViewReference;
        ImageDownloaderTask(ImageView imageView) {
            imageViewReference = new WeakReference<ImageView>(imageView);
        }
        @Override
        protected Bitmap doInBackground(String... params) {
            try {
                // Any Throwable from the frame grab, including errors, becomes a null result, so a
                // failed grab leaves the thumbnail as it was.
                return VideoHelper.retriveVideoFrameFromVideo(params[0]);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
                return null;
            }
        }
        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // A cancelled task drops its bitmap so it is never shown.
            if (isCancelled()) {
                bitmap = null;
            }
            ImageView imageView = imageViewReference.get();
            if (imageView != null && bitmap != null) {
                imageView.setImageBitmap(bitmap);
            }
        }
    }

    //action bar back button
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
    //onItemSelected of selectClass Spinner
    @Override
    public void selectedIndices(List<Integer> indices) {
        // Rebuilt from scratch on every change, replacing any IDs seeded by loadVideoClasses.
        // Example: indices [0,2] with arrClassIDs [10,20,30] give [10,30].
        selectedClasses = new ArrayList<>();
        for (int index:indices){
            selectedClasses.add(arrClassIDs.get(index));
        }
    }

    //onclick Listeners
    @Override
    public void onClick(View view) {
        // Compares view identity, so each branch matches exactly one of the four views registered
        // in onCreate.
        if(view == btnCancel){
            finish();
        }else if(view == btnSave){
            // Connectivity is checked before validation, so offline users see only the snackbar.
            if(ConnectivityReceiver.isConnected(ManageVideoActivity.this)) {
                if (checkForm()) {
                    progressOverlay.setVisibility(View.VISIBLE);
                    // checkForm has already rejected a null videoCode, so equals is called on a
                    // non-null value here. "added" is set only by onActivityResult after a video
                    // is recorded or picked.
                    if (videoCode.equals("added")) {
                        // If a new video file was added (upload)
                        progressOverlay.bringToFront();
                        progressOverlay.invalidate();
                        // filepath was set by onActivityResult from either the camera output URI
                        // or the gallery item's resolved path.
                        MediaStorageHelpers.copyFile(filepath);
                        File file = new File(filepath);
                        Log.d(LOG_TAG, "Filename " + file.getName());
                        // create RequestBody instance from file
                        RequestBody requestFile =
                                RequestBody.create(MediaType.parse("image/*"), file);

                        // MultipartBody.Part is used to send also the actual file name
                        MultipartBody.Part body =
                                MultipartBody.Part.createFormData("file", prefManager.getTeacherCode() + DateTimeHelper.getDateinYYYYMMDDStr(new Date()) + "_" + file.getName(), requestFile);

                        // add another part within the multipart request
                        RequestBody fullName =
                                RequestBody.create(MediaType.parse("text/plain"), edtTitle.getText().toString());
                        RequestBody link =
                                RequestBody.create(MediaType.parse("text/plain"), APIURL + "/Uploads/" + file.getName());
                        RequestBody userCode =
                                RequestBody.create(MediaType.parse("text/plain"), prefManager.getTeacherCode());

                        // Arguments are positional and must follow the order of the service
                        // method's declared parameters. The classes are sent as IDs from
                        // selectedClasses and the subject as selSubjectID.
                        RestService.createService(TutorialVideoService.class, prefManager.getUserId(),
                                prefManager.getApiKey()).uploadtutorialvideo(
                                body,
                                null,
                                fullName,
                                null,
                                userCode,
                                false,
                                prefManager.getSchoolId(),
                                selSubjectID,
                                selectedClasses
                        ).enqueue(new Callback<String>() {
                            @Override
                            public void onResponse(Call<String> call, Response<String> response) {
                                progressOverlay.setVisibility(View.GONE);
                                // On success the server's reply text is shown as the toast and the
                                // screen closes; on failure it stays open so the user can retry.
                                if (response.isSuccessful()) {
                                    Toast.makeText(getApplicationContext(),
                                            response.body(), Toast.LENGTH_LONG).show();
                                    finish();
                                } else {
                                    Toast.makeText(getApplicationContext(),
                                            "Error saving tutorial video.",
                                            Toast.LENGTH_LONG).show();
                                }
                            }

                            @Override
                            public void onFailure(Call<String> call, Throwable t) {
                                progressOverlay.setVisibility(View.GONE);
                                Toast.makeText(getApplicationContext(),
                                        "Network Error", Toast.LENGTH_LONG).show();
                                Log.e(LOG_TAG, "Retrofit Failure");
                            }
                        });
                    } else {
                        // If Edit
                        RestService.createService(TutorialVideoService.class,
                                prefManager.getUserId(), prefManager.getApiKey()).saveVideo(getVideoObject())
                                .enqueue(new Callback<String>() {
                                    // Edit mode sends only the metadata from getVideoObject, with
                                    // the stored link and YouTube flag unchanged.
                                    @Override
                                    public void onResponse(Call<String> call, Response<String> response) {
                                        progressOverlay.setVisibility(View.GONE);
                                        if (response.isSuccessful()) {
                                            Toast.makeText(getApplicationContext(),
                                                    response.body(), Toast.LENGTH_LONG).show();
                                            finish();
                                        } else {
                                            Toast.makeText(getApplicationContext(),
                                                    "Error saving tutorial video.", Toast.LENGTH_LONG).show();
                                        }
                                    }

                                    @Override
                                    public void onFailure(Call<String> call, Throwable t) {
                                        progressOverlay.setVisibility(View.GONE);
                                        Toast.makeText(getApplicationContext(), "Network Error",
                                                Toast.LENGTH_LONG).show();
                                        Log.e(LOG_TAG, "Retrofit Failure");
                                    }
                                });
                    }
                }
            }else{
                showDisconnectSnack(btnSave);
            }
        }else if(view == youTubeThumbnailView){
            Intent intent = new Intent(this, YoutubePlayerActivity.class);
            intent.putExtra("video_id", YoutubeHelper.getVideoID(videoLink));
            startActivity(intent);
        }else if(view == videoThumbnailView){
            // Before a file is chosen, and also after one has been added, the tap opens the record
            // or select dialog, so a chosen file can be replaced before saving.
            if( videoCode == null || videoCode.equals("added") ) choosemethod();
            else{
                // DownloadFile reads its URL from attachmentLink, so this must be set before the
                // task starts.
                attachmentLink = videoLink;
                // Only the first missing permission is requested and nothing else happens; the
                // user must tap again once it is granted.
                if(!permissionManager.checkWriteStoragePermission()){
                    permissionManager.requestWriteStoragePermission();
                }else if(!permissionManager.checkReadStoragePermission()){
                    permissionManager.requestReadStoragePermission();
                }else{
                    //load local path to check if already exits
                    String[] filenames = videoLink.split("/");
                    // The local name is the last path segment of the link. Example:
                    // ".../Uploads/clip.mp4" becomes mediaStorageDir + "/clip.mp4".
                    String filepath = mediaStorageDir.getPath() + "/" + filenames[filenames.length-1];
                    File file= new File(filepath);
                    // A file already downloaded is opened straight away instead of being fetched
                    // again.
                    if(file.exists()){
                        launchIntent(filepath);
                    }else{
                        // Arguments are the link, the target file name and a type tag; the task's
                        // result decides whether the file is opened or an error toast is shown.
                        new DownloadFile().execute(videoLink,filenames[filenames.length-1],"File");
                    }
                }
            }
        }
    }
    //check form for empty vars
    private Boolean checkForm(){
        // Checks run in order (title, classes, subject, chosen video), and only the first failure
        // shows its toast. A title of only spaces counts as empty because it is trimmed first.
        if(edtTitle.getText().toString().trim().equals("")){
            Toast.makeText(getApplicationContext(), "Enter Video Title", Toast.LENGTH_LONG).show();
            return false;
        }else if(selectedClasses.size() == 0){
            Toast.makeText(getApplicationContext(), "Select at least a class", Toast.LENGTH_LONG).show();
            return false;
        }else if(selSubjectID == null || selSubjectID == 0){
            Toast.makeText(getApplicationContext(), "Select Subject", Toast.LENGTH_LONG).show();
            return false;
        }else if(videoCode == null){
            Toast.makeText(getApplicationContext(), "Add Video", Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }
    /**
     * Builds the edit payload from the current form and the fields loaded in loadVideoForUpdate.
     * The title is trimmed as in checkForm, and the class list is the same list object as
     * selectedClasses.
     */
    private TutorialVideoSaveModel getVideoObject(){
        TutorialVideoSaveModel model = new TutorialVideoSaveModel();
        model.TutorialVideoCode = videoCode;
        model.SchoolID = prefManager.getSchoolId();
        model.SchSubjectID = selSubjectID;
        model.VideoTitle = edtTitle.getText().toString().trim();
        model.IsYoutubeLink = isYoutubeLink;
        model.VideoLink = videoLink;
        model.PostedBy = prefManager.getTeacherCode();
        model.Classes = selectedClasses;
        return model;
    }

    //get subject name from subject id
    public String getSubjectName(long SchSubjectID){
        // Linear search over the loaded subjects. It returns null when the ID is not in the list,
        // including when subjects failed to load.
        for (SubjectDropDownModel model: arrSubject){
            if(model.SchSubjectID == SchSubjectID){
                return model.SubjectName;
            }
        }
        return null;
    }

    //load video helpers
    /**
     * convert a list of integers to int array
     */
    public static int[] convertListToArray(List<Integer> list) {
        // The array has the list's size, so every slot is filled by one of the two loops below.
        int[] result = new int[list.size()];
        // Indexed access is used only for RandomAccess lists; other lists are walked with an
        // iterator so each element is reached in one step. A null element would throw on unboxing.
        if (list instanceof RandomAccess) {
            for (int i=0; i<result.length; i++)
                result[i] = list.get(i);
        } else {
            Iterator<Integer> i = list.iterator();
            for (int j=0; i.hasNext(); j++)
                result[j] = i.next();
        }
        return result;
    }
    /**
     * Left empty because class choice is tracked by index through selectedIndices.
     */
    @Override
    public void selectedStrings(List<String> strings) {
    }

    /**
     * Shows the offline notice tied to the given view, with its text recolored red.
     */
    public void showDisconnectSnack(View view) {
        Snackbar snackbar = Snackbar
                .make(view, "Internet connection not available !!", Snackbar.LENGTH_LONG);

        View sb = snackbar.getView();
        // Reaches the Material snackbar's own text view by its library ID to change its color.
        TextView textView = (TextView)sb.findViewById(R.id.snackbar_text);
        textView.setTextColor(Color.RED);
        snackbar.show();

    }

    /**
     * Add Video Code Starts here
     */


    PermissionManager permissionManager;
    /**
     * Folder name under the public Pictures directory where downloaded videos are stored and later
     * looked up.
     */
    private static final String IMAGE_DIRECTORY_NAME = "Sikkim Edutech";
    File mediaStorageDir;
    /**
     * Request codes that let onActivityResult tell a camera recording from a gallery pick.
     */
    private static final int CAMERA_CAPTURE_VIDEO_REQUEST_CODE = 200;
    private static final int GALLERY_VIDEO_REQUEST_CODE = 201;
    /**
     * Set just before launching the camera and read back when it returns; it is kept across
     * recreation through onSaveInstanceState.
     */
    private Uri fileUri; // file url to store image/video

    /**
     * Passed to MediaStorageHelpers.getOutputMediaFile to ask for a video output file.
     */
    private static final int MEDIA_TYPE_VIDEO = 2;
    String filepath;
    /**
     * The dialog branches on label text, so the labels in the items array and in the comparisons
     * must stay identical.
     */
    private void choosemethod() {
        final CharSequence[] items = { "Record Video", "Select Video",
                "Cancel" };
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
        builder.setTitle("Select Attachment!");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (items[item].equals("Record Video")) {
                    recordVideo();
                } else if (items[item].equals("Select Video")) {
                    selectVideo();
                } else if (items[item].equals("Cancel")) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }
    /**
     * Each call either requests the first missing permission (read, write, then camera) or
     * launches the camera, never both. After granting, the user must choose Record Video again.
     */
    public void recordVideo(){
        if(!permissionManager.checkReadStoragePermission()){
            permissionManager.requestReadStoragePermission();
        }else if(!permissionManager.checkWriteStoragePermission()){
            permissionManager.requestWriteStoragePermission();
        }else if(!permissionManager.checkCameraPermission()){
            permissionManager.requestCameraPermission();
        }else{
            Intent videoIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);

            // The output file is created before the launch so the camera app has a location to
            // write to.
            fileUri = getOutputMediaFileUri(MEDIA_TYPE_VIDEO);

            // output file
            videoIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
            // set video quality
            videoIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);

            // limit duration
            videoIntent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 15); //15sec
            // EXTRA_VIDEO_QUALITY 0 asks for low quality and EXTRA_DURATION_LIMIT is in seconds;
            // this flag lets the camera app read the given URI.
            videoIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // allow passing a file:// uri to the camera app
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
            startActivityForResult(videoIntent, CAMERA_CAPTURE_VIDEO_REQUEST_CODE);
        }
    }
    /**
     * Same permission pattern as recordVideo, without the camera check; the picked item's URI
     * comes back through onActivityResult.
     */
    public void selectVideo(){
        if(!permissionManager.checkReadStoragePermission()){
            permissionManager.requestReadStoragePermission();
        }else if(!permissionManager.checkWriteStoragePermission()){
            permissionManager.requestWriteStoragePermission();
        }else{
            Intent videoIntent = new Intent(Intent.ACTION_PICK,
                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(videoIntent,GALLERY_VIDEO_REQUEST_CODE);
        }
    }
    private Uri getOutputMediaFileUri(int type) {
        return Uri.fromFile(MediaStorageHelpers.getOutputMediaFile(type));
    }
    /**
     * Turns a content URI into a file system path through RealPathUtil. Null is possible and is
     * handled by onActivityResult.
     */
    public String getRealPathFromUri(Uri uri){
        return RealPathUtil.getRealPath(ManageVideoActivity.this, uri);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Pairs with the restore in onCreate so the camera's output location survives recreation.
        outState.putParcelable("file_uri", fileUri);
    }

    /**
     * On success both branches store filepath and set videoCode to "added", which switches Save to
     * the upload branch and makes the thumbnail tap reopen the chooser.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // if the result is capturing video
        if (requestCode == CAMERA_CAPTURE_VIDEO_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                filepath = fileUri.getPath();
                if(filepath != null){
                    videoCode = "added";
                    Toast.makeText(getApplicationContext(), "Video Added !", Toast.LENGTH_LONG).show();
                }else{
                    Toast.makeText(getApplicationContext(), "Failed to Get Video Try Again !", Toast.LENGTH_LONG).show();
                }

            } else {
                // failed or cancelled video recording
                Toast.makeText(getApplicationContext(),
                        "Sorry! Failed to record video", Toast.LENGTH_SHORT)
                        .show();
            }
        }else if(requestCode == GALLERY_VIDEO_REQUEST_CODE){
            if(resultCode == RESULT_OK){
                // Only the gallery result carries its URI in the returned intent; a cancelled pick
                // falls through without a toast.
                Uri videoUri = data.getData();
                filepath = getRealPathFromUri(videoUri);
                if(filepath != null){
                    videoCode = "added";
                    Toast.makeText(getApplicationContext(), "Video Added !", Toast.LENGTH_LONG).show();
                }else{
                    Toast.makeText(getApplicationContext(), "Failed to Get Video Try Again !", Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Download Of Files Starts here
     */


    String attachmentLink;
    /**
     * Downloads the stored video into mediaStorageDir on a background thread, shows progress in
     * the overlay text and opens the file when done. The result string "Done", "Error" or "Missing
     * File" tells onPostExecute what to do.
     */
    private class DownloadFile extends AsyncTask<String, Integer, String> {
        /**
         * Full local path, set before writing starts, so both the error cleanup and launchIntent
         * use it.
         */
        String downloadedFilePath;
        String downloadedFileType;
        /**
         * Runs on the UI thread before the download, so the overlay is visible before any progress
         * arrives.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            txtLoadMessage.setText("Downloading...");
            progressOverlay.setVisibility(View.VISIBLE);
        }
        @Override
        protected String doInBackground(String... strings) {
            // strings[1] is the file name and strings[2] a type tag; the URL itself comes from
            // attachmentLink.
            downloadedFileType = strings[2];
            try  {
                // The first connection is used only to read the content length; the data is read
                // through a second stream opened from the same URL.
                URL url = new URL(attachmentLink);
                URLConnection connection = url.openConnection();
                connection.connect();
                // this will be useful so that you can show a typical 0-100% progress bar
                int fileLength = connection.getContentLength();
                // A length of 0 counts as a missing file. An unknown length (-1) still downloads,
                // just without progress updates.
                if(fileLength == 0){
                    return "Missing File";
                }
                // download the file

                String path = mediaStorageDir.getPath() + "/";
                File file = new File(path);

                if (!file.exists()) {
                    file.mkdir();
                }
                downloadedFilePath = path + strings[1];
                // Both streams are closed by the try-with-resources even if a read or write
                // throws.
                try (InputStream input = new BufferedInputStream(url.openStream());
                     OutputStream output = new FileOutputStream(downloadedFilePath)) {

                    // Reads in 3 KB chunks, and write uses count so a short last read writes only
                    // the bytes received.
                    byte data[] = new byte[3*1024];
                    long total = 0;
                    int count;
                    while ((count = input.read(data)) != -1) {
                        total += count;
                        if (fileLength > 0) {
                            // total is a long, so total*100 cannot overflow for large files.
                            // Example: 3072 of 12288 bytes gives 25.
                            publishProgress((int) (total * 100 / fileLength));
                        }
                        output.write(data, 0, count);
                    }

                    output.flush();
                    output.close();
                    input.close();
                }
            } catch (Exception e) {
                if (downloadedFilePath != null) {
                    // An incomplete file is removed so a later tap downloads it again.
                    new File(downloadedFilePath).delete();
                }
                return "Error";
            }
            return "Done";
        }
        /**
         * Example: a value of 25 becomes the float 25.0 and shows as "Downloading 25.0%...".
         */
        @Override
        protected void onProgressUpdate(Integer... values) {
            float progress = values[0];
            txtLoadMessage.setText("Downloading " + progress + "%...");
        }
        @Override
        protected void onPostExecute(String result) {
            Log.d(LOG_TAG, "Download: " + result);
            progressOverlay.setVisibility(View.GONE);
            // Any result other than "Done" goes to errorDownload, which splits "Error" from
            // "Missing File".
            if(result.equals("Done")){
                launchIntent(downloadedFilePath);
            }else{
                errorDownload(result);
            }

        }
    }
    /**
     * Returns the text after the last dot. Example: ".../clip.mp4" gives "mp4"; with no dot,
     * lastIndexOf is -1, so the whole string comes back.
     */
    @NonNull
    private String fileExt(String url) {
        return url.substring(url.lastIndexOf(".") + 1, url.length());
    }
    /**
     * Opens a local file in another app through a content URI from FileProvider. The MIME type is
     * looked up from the file extension and is null when the extension is unknown.
     */
    private void launchIntent(String downloadedFilePath) {
        File file=new File(downloadedFilePath);
        final Intent Myintent = new Intent();
        final MimeTypeMap mime = MimeTypeMap.getSingleton();
        Myintent.setAction(android.content.Intent.ACTION_VIEW);
        String mimeType = mime.getMimeTypeFromExtension(fileExt(downloadedFilePath));
        // The authority is the package name plus ".provider" and must match the provider declared
        // for the app, or getUriForFile throws.
        Uri uri = FileProvider.getUriForFile(getApplicationContext(),getApplicationContext().getPackageName() + ".provider", file);
        Myintent.setDataAndType(uri, mimeType);
        Myintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Myintent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // With no app able to view the type, the file stays downloaded and only a toast is shown.
        try {
            startActivity(Myintent);
        }catch (ActivityNotFoundException e) {
            Toast.makeText(getApplicationContext(),"File Downloaded but not supported.", Toast.LENGTH_LONG).show();
        }
    }
    /**
     * Maps the task's result string to a message; anything other than "Error" reaches here only as
     * "Missing File".
     */
    private void errorDownload(String error){
        if(error.equals("Error")){
            Toast.makeText(getApplicationContext(), "Error Downloading File..", Toast.LENGTH_LONG).show();
        }else{
            Toast.makeText(getApplicationContext(), "Missing File From Server..", Toast.LENGTH_LONG).show();
        }

    }
}
