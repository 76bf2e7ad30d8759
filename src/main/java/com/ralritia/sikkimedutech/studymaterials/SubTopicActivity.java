/*
 * Shows the sub-topics for a class, subject, chapter and topic passed in the launching intent,
 * fetched through a Retrofit call and listed with SubTopicAdapter. onCreate reads the four extras,
 * then loadSubTopics checks connectivity before getSubTopics enqueues the request, and the
 * callback fills the list or handles empty, expired-session and failed responses. Tapping a row
 * reads the type and link text views of that row: YouTube links open in the in-app player, and
 * anything else is looked up in a folder under the shared Pictures directory and either opened
 * directly or fetched first by the DownloadFile task. The tapped link is kept in attachmentLink,
 * which the download task reads on its background thread.
 */
package com.ralritia.sikkimedutech.studymaterials;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.google.android.material.snackbar.Snackbar;
import com.ralritia.sikkimedutech.LoginActivity;
import com.ralritia.sikkimedutech.R;
import com.ralritia.sikkimedutech.YoutubePlayerActivity;
import com.ralritia.sikkimedutech.dataModels.StudyMaterialModels.SubTopicView;
import com.ralritia.sikkimedutech.dataServices.RestService;
import com.ralritia.sikkimedutech.dataServices.StudyMaterialService;
import com.ralritia.sikkimedutech.helpers.ConnectivityReceiver;
import com.ralritia.sikkimedutech.helpers.PermissionManager;
import com.ralritia.sikkimedutech.helpers.PrefManager;
import com.ralritia.sikkimedutech.helpers.YoutubeHelper;
import com.ralritia.sikkimedutech.helpers.MediaStorageHelpers;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SubTopicActivity extends AppCompatActivity {

    // Log Cat Tag
    private static final String LOG_TAG = "Sub Topic";

    // Base Directory name
    private static final String IMAGE_DIRECTORY_NAME = "Sikkim Edutech";

    // Variable to hold request parameters
    String mClass = "";
    String mSubject = "";
    String mChapter = "";
    String mTopic = "";

    // File Download Attributes

    private String attachmentLink;
    /**
     * Folder for downloaded attachments, used both to check for an existing copy before
     * downloading and as the download target.
     */
    File mediaStorageDir;

    PrefManager prefManager;
    PermissionManager permissionManager;

    TextView txtChapter;
    TextView txtTopic;
    TextView txtEmpty;
    TextView txtLoadMessage;

    View progressOverlay;

    ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Enables the up arrow, whose click is handled in onOptionsItemSelected as a back press.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setContentView(R.layout.activity_sub_topic);

        permissionManager = new PermissionManager(this);
        prefManager = new PrefManager(this);

        // Only the path is built here; DownloadFile creates the folder when it is missing.
        mediaStorageDir = new File(
                Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_PICTURES),
                IMAGE_DIRECTORY_NAME);

        progressOverlay = findViewById(R.id.progress_overlay);
        txtEmpty = (TextView)findViewById(R.id.txt_empty);
        txtLoadMessage = (TextView)findViewById(R.id.txt_load_message);
        txtChapter = (TextView)findViewById(R.id.txt_chapter);
        txtTopic = (TextView)findViewById(R.id.txt_topic);
        listView = (ListView)findViewById(R.id.list_sub_topic);

        // These four extras are the only inputs to the sub-topic request; they are read once here
        // and not refreshed later.
        mClass = getIntent().getStringExtra("Class");
        mSubject = getIntent().getStringExtra("Subject");
        mChapter = getIntent().getStringExtra("Chapter");
        mTopic = getIntent().getStringExtra("Topic");

        // Example: Class "10" and Subject "Physics" give the title "Class 10 : Physics".
        getSupportActionBar().setTitle("Class " + mClass + " : " + mSubject);
        txtChapter.setText(mChapter);
        txtTopic.setText(mTopic);

        // Called last so that every view and all four request values are set before the overlay or
        // the callbacks use them.
        loadSubTopics();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case android.R.id.home:
                // The up arrow behaves like the back button; after the switch every item still
                // goes to the superclass handler.
                super.onBackPressed();
                break;

        }

        return super.onOptionsItemSelected(item);

    }

    private void loadSubTopics() {

        // With no connection no request is made and only a snackbar is shown, anchored on the
        // empty-text view.
        if(ConnectivityReceiver.isConnected(this)) {

            progressOverlay.setVisibility(View.VISIBLE);
            // The same message view later shows download progress, so its text is reset here.
            txtLoadMessage.setText("Loading Content...");
            getSubTopics();

        } else {

            showDisconnectSnack(txtEmpty);

        }

    }

    public void getSubTopics() {

        // Repeated here so that a direct call to getSubTopics also shows the overlay.
        progressOverlay.setVisibility(View.VISIBLE);

        // A service is built on each call, with the user id and API key read from PrefManager at
        // that moment.
        StudyMaterialService studyMaterialService = RestService.createService(StudyMaterialService.class,
                prefManager.getUserId(), prefManager.getApiKey());
        // Retrofit runs the request off the main thread and delivers onResponse or onFailure on
        // the main thread, which is why the callbacks update views directly.
        studyMaterialService.getSubTopics(mClass, mSubject, mChapter, mTopic )
                .enqueue(new Callback<List<SubTopicView>>() {

                    @Override
                    public void onResponse(Call<List<SubTopicView>> call, Response<List<SubTopicView>> response) {

                        if(response.isSuccessful()) {

                            // A successful response with an empty list shows the empty message
                            // instead of the list.
                            if(response.body().size() != 0) {

                                // The adapter gets the application context, which it uses to
                                // inflate the rows.
                                SubTopicAdapter adapter = new SubTopicAdapter(getApplicationContext(), response.body());
                                listView.setAdapter(adapter);
                                listView.setVisibility(View.VISIBLE);

                                // The listener is attached on each successful load and reads
                                // values from the tapped row's views, not from the adapter's list.
                                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

                                        TextView txtType = (TextView) view.findViewById(R.id.txt_type);
                                        TextView txtLink = (TextView) view.findViewById(R.id.txt_link);
                                        attachmentLink = txtLink.getText().toString();

                                        // Only the exact text "Video" counts as a video; every
                                        // other type goes to the download branch.
                                        if(txtType.getText().toString().equals("Video")) {

                                            // If link is a youtube link play it in the in-app player
                                            if(attachmentLink.startsWith("https://youtu.be/")) {

                                                Intent intent = new Intent(SubTopicActivity.this, YoutubePlayerActivity.class);
                                                intent.putExtra("video_id", YoutubeHelper.getVideoIDFromShortLink(attachmentLink));
                                                startActivity(intent);

                                            } else if(attachmentLink.contains("www.youtube.com")) {

                                                Intent intent = new Intent(SubTopicActivity.this, YoutubePlayerActivity.class);
                                                intent.putExtra("video_id", YoutubeHelper.getVideoID(attachmentLink));
                                                startActivity(intent);

                                            } else {

                                                // Check for permissions and get to work if permissions granted
                                                if (!permissionManager.checkWriteStoragePermission()) {

                                                    // Write permission is asked first and read
                                                    // permission only once write is granted; this tap
                                                    // ends after the request, so a file is opened or
                                                    // downloaded only on a tap made while both
                                                    // permissions are held.
                                                    permissionManager.requestWriteStoragePermission();

                                                } else if(!permissionManager.checkReadStoragePermission()){

                                                    permissionManager.requestReadStoragePermission();

                                                } else {

                                                    // The local name is the last path segment of the
                                                    // link, for example .../notes/ch1.pdf gives ch1.pdf,
                                                    // so two links ending in the same name share one
                                                    // stored file.
                                                    String[] fileName = attachmentLink.split("/");
                                                    String path = mediaStorageDir.getPath() + "/" + fileName[fileName.length-1];
                                                    File file = new File(path);

                                                    // An existing file with that name is opened without
                                                    // downloading again.
                                                    if(file.exists()) {

                                                        launchIntent(path);

                                                    } else {

                                                        // The arguments are the link, the local file name
                                                        // and a type tag; doInBackground uses the name and
                                                        // the tag but downloads from the attachmentLink
                                                        // field.
                                                        new DownloadFile().execute(attachmentLink, fileName[fileName.length-1], "File");

                                                    }

                                                }

                                            }

                                        } else {

                                            // Check for permissions and get to work if permissions granted
                                            if (!permissionManager.checkWriteStoragePermission()) {

                                                // Non-video content follows the same permission,
                                                // existing-file and download steps as a video that
                                                // is not a YouTube link.
                                                permissionManager.requestWriteStoragePermission();

                                            } else if(!permissionManager.checkReadStoragePermission()){

                                                permissionManager.requestReadStoragePermission();

                                            } else {

                                                String[] fileName = attachmentLink.split("/");
                                                String path = mediaStorageDir.getPath() + "/" + fileName[fileName.length-1];
                                                File file = new File(path);

                                                if(file.exists()) {

                                                    launchIntent(path);

                                                } else {

                                                    new DownloadFile().execute(attachmentLink, fileName[fileName.length-1], "File");

                                                }

                                            }

                                        }

                                    }
                                });
                                
                            } else {

                                // The list is not made visible in this case.
                                txtEmpty.setText("No Contents Found.");
                                txtEmpty.setVisibility(View.VISIBLE);
                                Log.v(LOG_TAG, "Adapter Empty");

                            }

                            // Hidden for both the filled and the empty outcomes of a successful
                            // response.
                            progressOverlay.setVisibility(View.GONE);

                        } else if(response.code() == 401 || response.code() == 403) {

                            // A 401 or 403 is treated as an expired session: stored user info is
                            // cleared, login opens in a new task with the back stack cleared, and
                            // this activity finishes.
                            prefManager.deleteUserSchoolInfo();
                            prefManager.deleteUserBasicInfo();
                            Toast.makeText(getApplicationContext(), "Your login session has expired. Please login again.", Toast.LENGTH_LONG).show();
                            Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                            startActivity(intent);
                            finish();

                        } else {

                            // Any other error code only shows a message; the list is left as it
                            // was.
                            Toast.makeText(getApplicationContext(), "Failed to Retrieve Data", Toast.LENGTH_LONG).show();
                            Log.v(LOG_TAG, "Response Unsuccessful");
                            progressOverlay.setVisibility(View.GONE);

                        }

                    }

                    @Override
                    public void onFailure(Call<List<SubTopicView>> call, Throwable t) {

                        // Called for network or conversion errors; the overlay is hidden and
                        // nothing is retried.
                        progressOverlay.setVisibility(View.GONE);
                        Toast.makeText(getApplicationContext(), "Network Error", Toast.LENGTH_LONG).show();
                        Log.e(LOG_TAG, "Retrofit Failure");

                    }

                });

    }

    /**
     * Any view in the layout works as the anchor; the message text is coloured red by finding the
     * Material snackbar text view inside the snackbar's layout.
     */
    public void showDisconnectSnack(View view){

        Snackbar snackbar = Snackbar
                .make(view, "Internet connection not available !!", Snackbar.LENGTH_LONG);

        View sbView = snackbar.getView();
        TextView textView = (TextView) sbView.findViewById(com.google.android.material.R.id.snackbar_text);
        textView.setTextColor(Color.RED);
        snackbar.show();

    }

    /**
     * To Launch Intent passes file path
     */
    private void launchIntent(String file_path) {

        // The file is shared through a FileProvider whose authority is the package name plus
        // ".provider"; getUriForFile throws if that authority or the file's folder is not covered
        // by a declared provider.
        File file_packed = new File(file_path);
        Intent intent = new Intent();
        MimeTypeMap mime = MimeTypeMap.getSingleton();

        intent.setAction(Intent.ACTION_VIEW);
        // The type comes from the text after the last dot, for example report.pdf gives pdf and
        // then application/pdf; an unknown extension gives a null type.
        String type = mime.getMimeTypeFromExtension(fileExt(file_path));
        intent.setDataAndType(FileProvider.getUriForFile(getApplicationContext(),
                getApplicationContext().getPackageName()+".provider", file_packed), type);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        try {

            startActivity(intent);

        } catch (ActivityNotFoundException anf) {

            // The file stays on disk when no app handles it, so a later tap finds it and tries to
            // open it again.
            Toast.makeText(getApplicationContext(), "File Downloaded but not supported.", Toast.LENGTH_LONG).show();

        }

    }

    @NonNull
    private String fileExt(String url) {

        // With no dot, lastIndexOf returns -1 and the whole string is returned, for example
        // "notes" stays "notes".
        return url.substring(url.lastIndexOf('.') + 1, url.length());

    }

    /**
     * To handle download errors
     */
    private void errorDownload(String error) {

        // doInBackground returns only "Done", "Missing File" or "Error", so the else branch here
        // covers "Missing File", a zero content length.
        if(error.equals("Error")) {

            Toast.makeText(getApplicationContext(), "Error Downloading File." + ".", Toast.LENGTH_LONG).show();

        } else {

            Toast.makeText(getApplicationContext(), "Missing File From Server..", Toast.LENGTH_LONG).show();

        }

    }

    /**
     * Background Async Task to download file
     * */
    private class DownloadFile extends AsyncTask<String, Integer, String> {

        /**
         * Set in doInBackground and read in onPostExecute; AsyncTask makes writes from the
         * background step visible in the post-execute step on the main thread.
         */
        String downloadedFilePath;
        String downloadedFileType;

        /**
         * Before starting background thread
         * Show the progress overlay
         * */

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Reuses the content-loading overlay; its message is replaced by percentages as
            // progress arrives.
            txtLoadMessage.setText("Downloading...");
            progressOverlay.setVisibility(View.VISIBLE);
        }

        /**
         * Downloading file in background thread
         * */
        @Override
        protected String doInBackground(String... f_url) {

            // Index 2 is the type tag; index 0, the link, is not read because the download uses
            // the attachmentLink field.
            downloadedFileType = f_url[2];

            int count;
            try {

                // for absolute link
                String link = attachmentLink;

                //for relative link
                if(!attachmentLink.contains("http:") && !attachmentLink.contains("https:")) {

                    // A link with neither http: nor https: anywhere in it is treated as a path on
                    // the content server and prefixed with this fixed base address.
                    link = "http://studyportal.example" + attachmentLink;

                }

                URL url = new URL(link);
                // This connection is opened to read the length; url.openStream below opens another
                // connection for the body.
                URLConnection conection = url.openConnection();
                conection.connect();

                // getContentLength returns -1 when the server sends no length, so only an explicit
                // zero counts as a missing file; unknown lengths still download, just without
                // progress updates.
                int lenghtOfFile = conection.getContentLength();

                if(lenghtOfFile == 0) {

                    return "Missing File";

                }

                // download the file
                String filePath = mediaStorageDir.getPath() + "/";

                File file = new File(filePath);

                // mkdir creates only the last folder level; if it fails, opening the output stream
                // throws and the task returns "Error".
                if (!file.exists()) {

                    file.mkdir();

                }

                // The target is built the same way as the path the click handler checked, so the
                // next tap on this item finds the finished file.
                downloadedFilePath = filePath + f_url[1];
                InputStream input = new BufferedInputStream(url.openStream());
                OutputStream output = null;
                // complete turns true only after the whole body is written and closed; otherwise
                // the finally block deletes the partial file so a later tap does not open it as
                // already downloaded.
                boolean complete = false;

                try {

                    output = new FileOutputStream(downloadedFilePath);

                    byte data[] = new byte[3072];
                    long total = 0;

                    while ((count = input.read(data)) != -1) {

                        total += count;
                        // publishing the progress....
                        if (lenghtOfFile > 0) {
                            // Percent of bytes so far, for example 1536 of 6144 bytes gives (1536
                            // * 100) / 6144 = 25; total is a long, so total * 100 stays in range
                            // for large files.
                            publishProgress((int) ((total * 100) / lenghtOfFile));
                        }

                        // writing data to file
                        output.write(data, 0, count);

                    }

                    // flushing output
                    output.flush();

                    // closing streams
                    output.close();
                    complete = true;

                } finally {

                    // Runs on every exit, including a read or write exception, so both streams are
                    // closed before the outer catch returns "Error".
                    MediaStorageHelpers.closeQuietly(input);
                    MediaStorageHelpers.closeQuietly(output);
                    if (!complete) {
                        new File(downloadedFilePath).delete();
                    }

                }

                return "Done";

            } catch (Exception e) {

                // Any failure here, from a malformed URL to an I/O error, becomes "Error", so no
                // exception leaves the background thread.
                return "Error";

            }

        }

        /**
         * Updating the progress message
         * */
        @Override
        protected void onProgressUpdate(Integer... progress) {

            // Converted to float, so a progress of 25 is shown as "Downloading 25.0%...".
            float progressOfDownload = progress[0];

            // Display progress in the load message
            txtLoadMessage.setText("Downloading " + progressOfDownload + "%...");

        }

        /**
         * After completing background task
         * Hide the progress overlay
         * **/
        @Override
        protected void onPostExecute(String error) {

            // Log return
            Log.d(LOG_TAG, "Download: " + error);

            // hiding progress overlay
            progressOverlay.setVisibility(View.GONE);

            // If file is download launch Intent to open the file
            if(error.equals("Done")) {

                // downloadedFilePath was set before writing began, so on "Done" it names the
                // completed file.
                launchIntent(downloadedFilePath);

            } else {

                errorDownload(error);

            }

        }

    }

}
