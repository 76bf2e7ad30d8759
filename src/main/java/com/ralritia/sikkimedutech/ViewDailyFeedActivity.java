/*
 * Shows one daily feed item, fetched by the "FeedCode" intent extra, and lets the user open its
 * attachment. Details load asynchronously, and a 401 or 403 clears the stored login and sends the
 * user to the login screen. Tapping the attachment requires write and then read storage
 * permission. It then either opens a copy already stored under the public Pictures folder in
 * "Sikkim Edutech", or downloads it there with DownloadFile and opens it through FileProvider. The
 * saved file is named after the last path segment of the attachment URL, so a copy found under
 * that name is opened without downloading again.
 */
package com.ralritia.sikkimedutech;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.ralritia.sikkimedutech.dataModels.DailyFeedModels.DailyFeedModel;
import com.ralritia.sikkimedutech.dataServices.DailyFeedService;
import com.ralritia.sikkimedutech.dataServices.RestService;
import com.ralritia.sikkimedutech.helpers.DateTimeHelper;
import com.ralritia.sikkimedutech.helpers.PermissionManager;
import com.ralritia.sikkimedutech.helpers.PrefManager;
import com.ralritia.sikkimedutech.helpers.MediaStorageHelpers;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ViewDailyFeedActivity extends AppCompatActivity implements View.OnClickListener {

    private static final String LOG_TAG = "Feed Details";

    TextView txtFeedTitle, txtFeedDate, txtFeedSubject, txtFeedDesc, txtFeedTeacher, txtFeedAttachment;
    View progressOverlay;
    TextView txtLoadMessage;

    /**
     * Read from the intent once in onCreate and used as the lookup key for the details request.
     */
    private String feedCode;

    /**
     * Set only when the loaded feed is not of type "Text". It is both the download source and the
     * source of the local file name.
     */
    private String attachmentLink;

    PermissionManager permissionManager;
    PrefManager prefManager;

    private static final String IMAGE_DIRECTORY_NAME = "Sikkim Edutech";
    File mediaStorageDir;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_daily_feed);
        getSupportActionBar().setTitle(LOG_TAG);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        permissionManager = new PermissionManager(this);
        prefManager = new PrefManager(this);

        Intent i = getIntent();
        feedCode = i.getStringExtra("FeedCode");

        // Attachments are stored, and looked up later, in this subfolder of the public Pictures
        // directory.
        mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), IMAGE_DIRECTORY_NAME);


        txtFeedTitle = findViewById(R.id.txt_feed_title);
        txtFeedDate = findViewById(R.id.txt_feed_date);
        txtFeedSubject = findViewById(R.id.txt_feed_subject);
        txtFeedDesc = findViewById(R.id.txt_feed_desc);
        txtFeedTeacher = findViewById(R.id.txt_feed_teacher);
        txtFeedAttachment = findViewById(R.id.txt_feed_attachment);
        txtFeedAttachment.setOnClickListener(this);

        progressOverlay = findViewById(R.id.progress_overlay);
        txtLoadMessage = findViewById(R.id.txt_load_message);

        loadFeedDetails();
    }

    private void loadFeedDetails() {
        progressOverlay.setVisibility(View.VISIBLE);
        // The request carries the stored user ID and API key. The overlay stays up until a
        // response or failure arrives.
        RestService.createService(DailyFeedService.class, prefManager.getUserId(), prefManager.getApiKey()).getFeedInfoByCode(feedCode).enqueue(new Callback<DailyFeedModel>() {
            @Override
            public void onResponse(Call<DailyFeedModel> call, Response<DailyFeedModel> response) {
                if(response.isSuccessful()) {
                    txtFeedTitle.setText(response.body().FeedTitle);
                    txtFeedSubject.setText(response.body().SubjectName);
                    txtFeedDesc.setText(response.body().FeedMessage);
                    txtFeedDate.setText(DateTimeHelper.getDateValue(response.body().FeedDate));
                    // Any type other than "Text" is treated as having a file, and the type name is
                    // shown in the label, e.g. "PDF Attached (Tap to open)".
                    if(!response.body().FeedType.equals("Text")) {
                        attachmentLink = response.body().FeedFilePath;
                        txtFeedAttachment.setVisibility(View.VISIBLE);
                        txtFeedAttachment.setText(response.body().FeedType + " Attached (Tap to open)");
                    }
                    txtFeedTeacher.setText("Posted By: " + response.body().TeacherName);
                    progressOverlay.setVisibility(View.GONE);
                }
                else {
                    // An expired or rejected session clears both stored info sets and opens login
                    // with CLEAR_TOP and NO_HISTORY. The overlay is left as is because this screen
                    // finishes.
                    if(response.code() == 401 || response.code() == 403) {
                        Toast.makeText(getApplicationContext(), "Your Login Session Has Expired. Login Again", Toast.LENGTH_LONG).show();
                        prefManager.deleteUserSchoolInfo();
                        prefManager.deleteUserBasicInfo();
                        Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                        startActivity(intent);
                        finish();
                    }
                    else {
                        progressOverlay.setVisibility(View.GONE);
                        Toast.makeText(getApplicationContext(), "Error Fetching.. Try Again", Toast.LENGTH_LONG).show();
                        Log.v(LOG_TAG, "Response Unsuccessful");
                    }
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

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        // When a permission is missing, only the request is made and this tap ends. The open is
        // not continued in this method.
        if(v == txtFeedAttachment) {
            if(!permissionManager.checkWriteStoragePermission()) {
                permissionManager.requestWriteStoragePermission();
                return;
            }

            if(!permissionManager.checkReadStoragePermission()) {
                permissionManager.requestReadStoragePermission();
                return;
            }
            // The last segment of the link is the local file name. For example, a link ending in
            // "files/notes.pdf" maps to the path ".../Sikkim Edutech/notes.pdf".
            String[] filenameTemp = attachmentLink.split("/");
            String fileUrlPath = mediaStorageDir.getPath() + "/" + filenameTemp[filenameTemp.length-1];
            File file = new File(fileUrlPath);
            if(file.exists())
                launchIntent(fileUrlPath);
            else {
                // The first argument is not the URL the task reads (it reads attachmentLink). The
                // second is the file name, and the third is stored as the download type.
                new DownloadFile().execute(attachmentLink, filenameTemp[filenameTemp.length - 1], "File");
            }
        }
    }

    /**
     * The MIME type is derived from the file extension, and the file is exposed through the app's
     * FileProvider under the authority packageName + ".provider". If no installed app can handle
     * the intent, a toast is shown instead.
     */
    private void launchIntent(String filePath) {
        File file = new File(filePath);
        Intent intent = new Intent();
        MimeTypeMap mime = MimeTypeMap.getSingleton();
        intent.setAction(Intent.ACTION_VIEW);
        // For an extension MimeTypeMap does not know, type is null.
        String type = mime.getMimeTypeFromExtension(fileExt(filePath));
        Uri fileUri = FileProvider.getUriForFile(this.getApplicationContext(), this.getApplicationContext().getPackageName() + ".provider", file);
        intent.setDataAndType(fileUri, type);

        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(getApplicationContext(), "File Downloaded but not supported.", Toast.LENGTH_LONG).show();
        }
    }

    @NonNull
    private String fileExt(String url) {
        // Takes the text after the last dot, e.g. "notes.pdf" gives "pdf". If there is no dot,
        // lastIndexOf gives -1, so the whole string is returned.
        return url.substring(url.lastIndexOf('.') + 1, url.length());
    }

    /**
     * Maps the task's result code to a toast. "Error" means the transfer failed, and any other
     * code, in practice "Missing File", means the server reported an empty file.
     */
    private void errorDownload(String message) {
        if(message.equals("Error")) {
            Toast.makeText(getApplicationContext(), "Error Downloading File..", Toast.LENGTH_LONG).show();
        }
        else {
            Toast.makeText(getApplicationContext(), "Missing File From Server..", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Runs the download off the UI thread. Its pre, progress and post callbacks update the shared
     * overlay and message on the UI thread, and on success the saved file is opened.
     */
    private class DownloadFile extends AsyncTask<String, Integer, String> {
        /**
         * Set in the background. downloadedFilePath stays null if the failure happens before the
         * target path is chosen.
         */
        String downloadedFilePath, downloadedFileType;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            txtLoadMessage.setText("Downloading...");
            progressOverlay.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... f_url) {
            int count;
            InputStream input = null;
            OutputStream output = null;
            // The type is stored but never read within this task.
            downloadedFileType = f_url[2];
            try {
                String fPath = attachmentLink;
                URL url = new URL(fPath);
                URLConnection conection = url.openConnection();
                conection.connect();
                // this will be useful so that you can show a tipical 0-100% progress bar
                int lengthOfFile = conection.getContentLength();

                // A reported length of 0 is treated as a missing file, and nothing is created on
                // disk. A length of -1 means unknown and still downloads, just without progress
                // updates.
                if(lengthOfFile == 0) {
                    return "Missing File";
                }

                String path = mediaStorageDir.getPath() + "/";
                File file = new File(path);
                if (!file.exists()) {
                    // mkdir creates only the last folder, so it relies on the public Pictures
                    // directory already existing.
                    file.mkdir();
                }
                downloadedFilePath = path + f_url[1];

                // input stream to read file
                input = new BufferedInputStream(url.openStream());

                // Output stream to write file

                output = new FileOutputStream(downloadedFilePath);

                byte data[] = new byte[3072];

                long total = 0;

                while ((count = input.read(data)) != -1) {
                    total += count;
                    // publishing the progress....
                    if (lengthOfFile > 0) {
                        // total is a long, so total * 100 cannot overflow for large files. For
                        // example, 1500 of 3000 bytes gives 50.
                        publishProgress((int) (total * 100 / lengthOfFile));
                    }

                    // writing data to file
                    output.write(data, 0, count);
                }

                // flushing output
                output.flush();

                // closing streams
                output.close();
                input.close();
                return "Done";
            } catch (Exception e) {
                // The partial file is deleted. Otherwise, a later tap would find it by name and
                // open a truncated copy without downloading again.
                if (downloadedFilePath != null) {
                    MediaStorageHelpers.closeQuietly(output);
                    new File(downloadedFilePath).delete();
                }
                return "Error";
            } finally {
                MediaStorageHelpers.closeQuietly(output);
                MediaStorageHelpers.closeQuietly(input);
            }
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            // progress[0] is the 0 to 100 value published above, e.g. "Downloading 50%...".
            txtLoadMessage.setText("Downloading " + progress[0] + "%...");
        }

        @Override
        protected void onPostExecute(String message) {
            Log.d ("Feed Details", "Download: " + message);
            progressOverlay.setVisibility(View.GONE);
            // Only "Done" opens the file. The other results are turned into toasts by
            // errorDownload.
            if(message.equals("Done")) {
                launchIntent(downloadedFilePath);
            }
            else {
                errorDownload(message);
            }
        }

    }


}
