/*
 * Shows one notice fetched from the server by the code passed in the launching intent, and lets
 * the user open its attachment. onCreate binds the views and then calls loadNoticeDetails, whose
 * Retrofit callback fills the text views and, only when the notice carries a file path, stores it
 * in attachmentLink and reveals the attachment label. Tapping that label checks write and then
 * read storage permission, then either opens a copy already saved under mediaStorageDir through
 * launchIntent or starts DownloadFile, which saves the file there and passes it to launchIntent on
 * success. The notice load and the download both use progressOverlay and txtLoadMessage to show
 * their status.
 */
package com.ralritia.sikkimedutech;

import android.content.ActivityNotFoundException;
import android.content.Intent;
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

import com.ralritia.sikkimedutech.dataModels.NoticeBoardModels.NoticeView;
import com.ralritia.sikkimedutech.dataServices.NoticeBoardService;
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

public class ViewNoticeActivity extends AppCompatActivity implements View.OnClickListener{
    /**
     * Folder name appended to the public Pictures directory; onClick and DownloadFile build paths
     * from the same mediaStorageDir, so a file saved once is found by the existence check on a
     * later tap.
     */
    private static final String IMAGE_DIRECTORY_NAME = "Sikkim Edutech";
    private static final String LOG_TAG ="Notice Details" ;
    PermissionManager permissionManager;
    TextView txtNoticeTitle, txtNoticeDate, txtNoticeDesc, txtNoticeSession, txtNoticeSchool, txtNoticeAttachment, txtLoadMessage;
    PrefManager prefManager;
    private String noticeCode;
    /**
     * Stays null until a response carries a non-empty file path; onClick splits it to name the
     * local file and DownloadFile opens its URL from this field.
     */
    private String attachmentLink;
    File mediaStorageDir;
    /**
     * Shown while the notice loads or a file downloads, and hidden when each of them ends.
     */
    View progressOverlay;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_notice);
        getSupportActionBar().setTitle("Notice Details");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        permissionManager=new PermissionManager(this);
        prefManager=new PrefManager(this);
        // Passed unchanged to getNoticeInfoByCode when the notice is loaded.
        noticeCode=getIntent().getStringExtra("NoticeCode");
        // Both the existence check in onClick and the download target in DownloadFile are built
        // from this directory.
        mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),IMAGE_DIRECTORY_NAME);
        txtNoticeTitle=(TextView)findViewById(R.id.txt_notice_title);
        txtNoticeDate=(TextView)findViewById(R.id.txt_notice_date);
        txtNoticeSession=(TextView)findViewById(R.id.txt_notice_session);
        txtNoticeDesc=(TextView)findViewById(R.id.txt_notice_desc);
        txtNoticeSchool=(TextView)findViewById(R.id.txt_notice_school);
        txtNoticeAttachment=(TextView) findViewById(R.id.txt_notice_attachment);
        // The activity is the listener, and onClick acts only when the tapped view is this label.
        txtNoticeAttachment.setOnClickListener(this);
        progressOverlay=(View)findViewById(R.id.progress_overlay);
        txtLoadMessage=(TextView)findViewById(R.id.txt_load_message);
        // Runs after every view is bound, because the callback writes straight into these fields.
        loadNoticeDetails();
    }

    @Override
    public void onClick(View view) {
        String [] parts;
        String path;
        //check write permission if not the request it
        if (view == txtNoticeAttachment) {
            // When a permission is requested, this tap ends without downloading, so the user must
            // tap again once it is granted.
            if(!permissionManager.checkWriteStoragePermission())
            {
                //Request permission if permission not allowed
                permissionManager.requestWriteStoragePermission();
            }
            else{
                //Check if permission is given for read storage
                if(!permissionManager.checkReadStoragePermission())
                {
                    permissionManager.requestReadStoragePermission();
                }
                else {
                    //permission is there.
                    //Check if file already exists or not
                    //attachment link
                    parts = attachmentLink.split("/");
                    //file path in the device - path
                    path =mediaStorageDir.getPath() + "/" + parts[parts.length - 1];
                    File file=new File(path);
                    if(file.exists())
                    {
                        //file already downloaded
                        launchIntent(path);
                    }
                    else {
                        //download the file
                        DownloadFile downloadFile = new DownloadFile();
                        // Arguments are the link, the file name and a type tag; doInBackground
                        // reads the name and tag from them but takes the URL from attachmentLink.
                        downloadFile.execute(attachmentLink, parts[parts.length - 1], "File");
                    }
                }

            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar's up arrow closes this screen.
        if(item.getItemId()==android.R.id.home)
        {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
    private void loadNoticeDetails()
    {
        progressOverlay.setVisibility(View.VISIBLE);
        txtLoadMessage.setText("Loading Notice...");
        // The service is built with the stored user id and API key, which authenticate this
        // request.
        NoticeBoardService noticeBoardService =
                RestService.createService(
                        NoticeBoardService.class,
                        prefManager.getUserId(),
                        prefManager.getApiKey());
        Call<NoticeView> NoticeViewCall = noticeBoardService.getNoticeInfoByCode(noticeCode);
        NoticeViewCall.enqueue(new Callback<NoticeView>() {
            @Override
            public void onResponse(Call<NoticeView> call, Response<NoticeView> response) {
                if (response.isSuccessful()) {
                    txtNoticeTitle.setText(response.body().NoticeTitle);

                    // The session name is shown with " Session" appended.
                    txtNoticeSession.setText(response.body().SessionName + " Session");

                    txtNoticeDesc.setText(response.body().NoticeDesc);

                    txtNoticeDate.setText(DateTimeHelper.getDateValue(response.body().NoticeDate));

                    // The attachment label is revealed only for a non-null, non-empty path;
                    // otherwise attachmentLink keeps its previous value.
                    if (response.body().NoticeFilePath != null && !response.body().NoticeFilePath.equals(""))//If there is a file,Display it
                    {
                        attachmentLink = response.body().NoticeFilePath;
                        txtNoticeAttachment.setVisibility(View.VISIBLE);
                        txtNoticeAttachment.setText("Attachment (Tap to open)");
                    }

                    txtNoticeSchool.setText("Posted By: " + response.body().SchoolName);
                    // The overlay is hidden only after every field has been filled.
                    progressOverlay.setVisibility(View.GONE);

                }
                else {
                    // A 401 or 403 is taken as an expired login: the stored school and basic user
                    // info are deleted, LoginActivity opens with CLEAR_TOP and NO_HISTORY, and
                    // this screen finishes, so the overlay is left as it is.
                    if (response.code() == 401 || response.code() == 403) {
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
                        // Any other unsuccessful HTTP status hides the overlay and asks the user
                        // to retry.
                        progressOverlay.setVisibility(View.GONE);
                        Toast.makeText(getApplicationContext(), "Error Fetching.. Try Again", Toast.LENGTH_LONG).show();
                        Log.v(LOG_TAG, "Response Unsuccessful");
                    }
                }
            }

            @Override
            public void onFailure(Call<NoticeView> call, Throwable t) {
                // Retrofit calls onFailure when the request gets no response, for example on a
                // network error.
                progressOverlay.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), "Network Error", Toast.LENGTH_LONG).show();
                Log.e(LOG_TAG, "Retrofit Failure");
            }
        });

    }
    //Helper Methods
    private void launchIntent(String path){
        // The MIME type comes from the file's extension through fileExt and MimeTypeMap, and the
        // file is shared as a content URI from the FileProvider whose authority is the package
        // name plus ".provider". If no installed app can view that type, the
        // ActivityNotFoundException is caught and a toast says so.
        File file=new File(path);
        Intent intent = new Intent();
        String partFile = path;
        final MimeTypeMap mime = MimeTypeMap.getSingleton();
        intent.setAction(Intent.ACTION_VIEW);
        String type = mime.getMimeTypeFromExtension(fileExt(partFile));
        intent.setDataAndType(FileProvider.getUriForFile(getApplicationContext(), getApplicationContext().getPackageName() + ".provider", file), type);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            startActivity(intent);
        }
        catch(ActivityNotFoundException e){
            Toast.makeText(getApplicationContext(),"File Downloaded but not supported.", Toast.LENGTH_LONG).show();
        }

    }
    @NonNull
    private String fileExt(String url) {
        // Returns the text after the last '.': "/x/notice.pdf" gives "pdf". With no dot,
        // lastIndexOf gives -1, so the start index is 0 and the whole string comes back.
        String ext = url.substring(url.lastIndexOf('.') + 1, url.length());
        return ext;
    }
    private void errorDownload(String result){
        // "Error" means the transfer failed; any other result, such as "Missing File " for a
        // zero-length response, is reported as a file missing on the server.
        if(result.equals("Error"))
            Toast.makeText(getApplicationContext(),"Error Downloading File..", Toast.LENGTH_LONG).show();
        else
            Toast.makeText(getApplicationContext(),"Missing File From Server..", Toast.LENGTH_LONG).show();
    }
    //Download the file
    private class DownloadFile extends AsyncTask<String, Integer, String> {
        String downloadedFileType;
        /**
         * Set before the output stream opens, so the catch block can delete a partial file and
         * onPostExecute can open the finished one.
         */
        String downloadedFilePath;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // onPreExecute runs on the UI thread before doInBackground starts, so the overlay is
            // up before any bytes arrive.
            txtLoadMessage.setText("Downloading...");
            progressOverlay.setVisibility(View.VISIBLE);
        }
        @Override
        protected String doInBackground(String... strings) {
            //File download code
            downloadedFileType=strings[2];
            int count;
            InputStream input = null;
            OutputStream output = null;
            try {
                String fileUrl = attachmentLink;
                URL url = new URL(fileUrl);
                URLConnection conn = url.openConnection();
                conn.connect();
                // getting file length
                int lengthOfFile = conn.getContentLength();
                // A declared length of zero ends the task before any file is created.
                if (lengthOfFile == 0) {
                    //server missing
                    return "Missing File ";
                }
                // create the media storage directory where we will store downloaded files
                String path =mediaStorageDir.getPath() + "/";

                File file = new File(path);
                // mkdir creates only the last folder, so this works only when the public Pictures
                // directory already exists.
                if (!file.exists())
                    file.mkdir();
                downloadedFilePath = path + strings[1];
                // input stream to read file
                input = new BufferedInputStream(url.openStream());
                // Output stream to write file
                output = new FileOutputStream(downloadedFilePath);
                // Bytes are copied in 3 KB chunks.
                byte data[] = new byte[3 * 1024];
                long total = 0;
                while ((count = input.read(data)) != -1) {
                    // total is a long, so total * 100 stays clear of int overflow for large files;
                    // 1536 bytes read of 3072 publishes (1536 * 100) / 3072 = 50.
                    total += count;
                    // publishing the progress....
                    // After this onProgressUpdate will be called
                    // Showing percentage
                    if (lengthOfFile > 0)
                        publishProgress((int) ((total * 100) / lengthOfFile));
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
                MediaStorageHelpers.closeQuietly(output);
                MediaStorageHelpers.closeQuietly(input);
                // A non-null output means the target file was opened, so the partial file is
                // deleted; if the failure came before that, no file exists to remove.
                if (output != null)
                    new File(downloadedFilePath).delete();
                return "Error";
            }
        }
        @Override
        protected void onProgressUpdate(Integer... values) {
            //update message
            Integer perc=values[0];
            // onProgressUpdate runs on the UI thread, so it can write to the label directly.
            txtLoadMessage.setText("Downloading "+perc+"%...");

        }

        @Override
        protected void onPostExecute(String result) {
            // Runs on the UI thread: the overlay is hidden in every case, "Done" opens the saved
            // file and any other result goes to errorDownload.
            Log.d(LOG_TAG,"Download: "+result);
            progressOverlay.setVisibility(View.GONE);
            if(result.equals("Done")) {
                //open the downloaded file
                launchIntent(downloadedFilePath);
            }
            else{
                errorDownload(result);
            }
        }
    }

}
