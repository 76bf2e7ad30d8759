/*
 * Shows the signed-in user's tutorial videos in a list and opens the one tapped. Each resume or
 * swipe-refresh calls loadVideos, which checks connectivity and then fetches from the REST service
 * by role: teachers get their own shared videos and students get their class's videos. Each
 * successful result replaces mVideos and builds a new VideoAdapter. A tap on a YouTube link opens
 * the player screen; any other link is opened from the local media folder, or first downloaded
 * there by the DownloadFile task and then handed to a viewer app through launchIntent.
 */
package com.ralritia.sikkimedutech;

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
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.ralritia.sikkimedutech.dataModels.TutorialVideoModels.TutorialVideoView;
import com.ralritia.sikkimedutech.dataModels.TutorialVideoModels.TutorialVideoViewModel;
import com.ralritia.sikkimedutech.dataServices.RestService;
import com.ralritia.sikkimedutech.dataServices.TutorialVideoService;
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
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TutorialVideoActivity extends AppCompatActivity implements View.OnClickListener {

    TutorialVideoDynamicAdapter adapter;
    FloatingActionButton fab;
    ArrayList<TutorialVideoView> listOfStrings;
    SwipeRefreshLayout mSwipeRefreshLayout;
    VideoAdapter videoAdapter;
    PermissionManager permissionManager;

    /**
     * Holds the list last handed to the adapter, so a position passed to onItemClickListener
     * indexes the same rows the user sees.
     */
    List<TutorialVideoView> mVideos;
    RecyclerView listView;
    /**
     * Full-screen loading cover, also given to VideoAdapter together with txtLoadMessage, so the
     * adapter can show and relabel the same overlay.
     */
    View progressOverlay;
    TextView txtEmpty,txtLoadMessage;
    int totalUsers;
    PrefManager prefManager;
    private static final String LOG_TAG = "Videos";
    String attachmentLink;
    private static final String IMAGE_DIRECTORY_NAME = "Sikkim Edutech";
    /**
     * Public pictures folder plus IMAGE_DIRECTORY_NAME. Both the tap handler and DownloadFile
     * build file paths under it, so a file is found by the same name it was saved with.
     */
    File mediaStorageDir;
    /**
     * Routes a tapped row either to the YouTube player or to the local-file flow, based on the
     * row's IsYoutubeLink flag.
     */
    VideoAdapter.OnItemClickListener onItemClickListener = new VideoAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            TutorialVideoView singleVideo = mVideos.get(position);
            Intent intent;
            if (singleVideo.IsYoutubeLink) {
                intent = new Intent(TutorialVideoActivity.this, YoutubePlayerActivity.class);
                intent.putExtra("video_id", YoutubeHelper.getVideoID(singleVideo.VideoLink));
                TutorialVideoActivity.this.startActivity(intent);
            } else {
                // The tapped link is kept here; DownloadFile reads the URL from its own params.
                attachmentLink = singleVideo.VideoLink;
                // Write permission is checked before read permission, and each request ends this
                // tap; the file is only opened or downloaded on a later tap once both are granted.
                if (!permissionManager.checkWriteStoragePermission()) {
                    permissionManager.requestWriteStoragePermission();
                } else if (!permissionManager.checkReadStoragePermission()) {
                    permissionManager.requestReadStoragePermission();
                } else {
                    // The local name is the last path segment of the link, e.g. "a/b/lesson1.mp4"
                    // gives "lesson1.mp4" saved as mediaStorageDir/lesson1.mp4. Java's split drops
                    // trailing empty strings, so a link ending in "/" uses the segment before it.
                    String[] stringSplitter = singleVideo.VideoLink.split("/");
                    String newFileName = mediaStorageDir.getPath() + "/" + stringSplitter[stringSplitter.length - 1];
                    File file = new File(newFileName);
                    // An earlier download with the same name is reused without checking whether
                    // its content is complete or current.
                    if (file.exists()) {
                        launchIntent(newFileName);
                    } else {
                        // FINALLY LETS START DOWNLOAD TASK
                        new DownloadFile().execute(singleVideo.VideoLink, stringSplitter[stringSplitter.length - 1], "File");
                    }
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefManager = new PrefManager(getApplicationContext());
        permissionManager = new PermissionManager(getApplicationContext());
        // The action bar comes from the theme, so it can be set before the content view is
        // inflated.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setContentView(R.layout.activity_tutorial_video);
        mVideos = new ArrayList<>();
        progressOverlay = findViewById(R.id.progress_overlay);
        txtEmpty = (TextView) findViewById(R.id.txt_empty);
        txtLoadMessage = (TextView) findViewById(R.id.txt_load_message);

        mediaStorageDir = new File(
                Environment
                        .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                IMAGE_DIRECTORY_NAME);

        listView = (RecyclerView) findViewById(R.id.list_tutorial_video);
        fab = (FloatingActionButton) findViewById(R.id.btn_add_video);
        String userId = prefManager.getUserId();

        // Without a stored user id the saved session data is wiped and the login screen is started
        // as a fresh task. finish() does not return from onCreate, so the listener setup below
        // still runs before the activity closes.
        if (userId == null) {
            prefManager.deleteUserSchoolInfo();
            prefManager.deleteUserBasicInfo();
            Toast.makeText(this, "Your login session has expired. Please login again.", Toast.LENGTH_LONG).show();
            Intent i = new Intent(TutorialVideoActivity.this, LoginActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            startActivity(i);
            finish();
        } else {
            // Only the Teacher role makes the add button visible, and that button is the only way
            // here to reach ManageVideoActivity.
            if (prefManager.getRole().equals("Teacher")) {
                getSupportActionBar().setTitle("My Shared Videos");
                fab.setVisibility(View.VISIBLE);

            } else {
                getSupportActionBar().setTitle("Tutorial Videos");

            }
        }
        fab.setOnClickListener(this);
        // This listener replaces the one set on the line above, so a tap on the button opens
        // ManageVideoActivity. The application context has no task of its own, which is why the
        // new-task flag is set.
        fab.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent i = new Intent(getApplicationContext(), ManageVideoActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getApplicationContext().startActivity(i);
            }

        });
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorAccent);
        // The spinner is stopped at once because loadVideos shows its own progress overlay while
        // the request runs.
        mSwipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        loadVideos();
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                }
        );
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            // The up arrow acts as back, so it returns to whatever screen opened this one.
            super.onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        // Loading here rather than in onCreate means the list is fetched again each time the
        // screen comes back, e.g. after returning from ManageVideoActivity.
        super.onResume();
        loadVideos();
    }
    private void loadVideos() {
        if (ConnectivityReceiver.isConnected(TutorialVideoActivity.this)) {
            progressOverlay.setVisibility(View.VISIBLE);
            txtLoadMessage.setText("Loading Videos...");
            getVideos();
        } else {
            // The snackbar is anchored on the add button, which exists for every role even when
            // hidden.
            showDisconnectSnack(fab);
        }
    }

    /**
     * Both branches use the same stored user id and API key. Teachers pass their teacher code, and
     * students pass their user name and class id, each with the fixed arguments 1, 50 and an empty
     * string plus zero values. Results arrive asynchronously on the main thread through Retrofit
     * callbacks.
     */
    private void getVideos() {
        TutorialVideoService modal;
        if (prefManager.getRole().equals("Teacher")) {
            modal = RestService.createService(TutorialVideoService.class, prefManager.getUserId(), prefManager.getApiKey());
            Call<TutorialVideoViewModel> call = modal.getTeacherVideos(prefManager.getTeacherCode(), 1, 50, "", 0L, 0L);
            call.enqueue(new Callback<TutorialVideoViewModel>() {
                @Override
                public void onResponse(Call<TutorialVideoViewModel> call, Response<TutorialVideoViewModel> response) {
                    if (response.isSuccessful()) {
                        if (response.body() != null) {
                            // An empty or missing list shows the empty message and leaves the
                            // previous list and adapter in place.
                            if (response.body().VideoList.size() != 0) {
                                mVideos = response.body().VideoList;
                                listView.setVisibility(View.VISIBLE);
                                // The check keeps repeated loads from stacking one more divider
                                // per refresh.
                                if (listView.getItemDecorationCount() == 0) {
                                    listView.addItemDecoration(new DividerItemDecoration(getApplicationContext(), DividerItemDecoration.VERTICAL));
                                }
                                listView.setHasFixedSize(true);
                                listView.setLayoutManager(new LinearLayoutManager(TutorialVideoActivity.this));
                                txtEmpty.setVisibility(View.GONE);
                                // A fresh adapter is built on each load, so the click listener
                                // must be attached again each time.
                                videoAdapter = new VideoAdapter(getApplicationContext(), mVideos, prefManager.getRole(), progressOverlay, prefManager,txtLoadMessage);
                                listView.setAdapter(videoAdapter);
                                videoAdapter.setOnItemClickListener(onItemClickListener);
                            } else {
                                txtEmpty.setText("No Tutorial Videos Found.");
                                txtEmpty.setVisibility(View.VISIBLE);
                                Log.v(LOG_TAG, "Adapter Empty");
                            }
                        } else {
                            txtEmpty.setText("No Tutorial Videos Found.");
                            txtEmpty.setVisibility(View.VISIBLE);
                            Log.v(LOG_TAG, "Adapter Empty");
                        }
                        progressOverlay.setVisibility(View.GONE);
                    } else if (response.code() == 401 || response.code() == 403) {
                        Toast.makeText(getApplicationContext(), "Your Login Session Has Expired. Login Again", Toast.LENGTH_LONG).show();
                        prefManager.deleteUserSchoolInfo();
                        prefManager.deleteUserBasicInfo();
                        Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                        startActivity(intent);
                        finish();
                    } else {
                        progressOverlay.setVisibility(View.GONE);
                        Toast.makeText(getApplicationContext(), "Error Fetching.. Try Again", Toast.LENGTH_LONG).show();
                        Log.v(LOG_TAG, "Response Unsuccessful");
                    }
                }

                @Override
                public void onFailure(Call<TutorialVideoViewModel> call, Throwable t) {
                    progressOverlay.setVisibility(View.GONE);
                    Toast.makeText(getApplicationContext(), "Network Error", Toast.LENGTH_LONG).show();
                    Log.e(LOG_TAG, "Retrofit Failure");
                }
            });
        } else {
            modal = RestService.createService(TutorialVideoService.class, prefManager.getUserId(), prefManager.getApiKey());
            // Identical handling to the teacher branch; only the service method and its arguments
            // differ.
            Call<TutorialVideoViewModel> call = modal.getStudentVideos(prefManager.getUserName(), 1, 50, "", prefManager.getSchClassId(), 0L);
            call.enqueue(new Callback<TutorialVideoViewModel>() {
                @Override
                public void onResponse(Call<TutorialVideoViewModel> call, Response<TutorialVideoViewModel> response) {
                    if (response.isSuccessful()) {
                        if (response.body() != null) {
                            if (response.body().VideoList.size() != 0) {
                                mVideos = response.body().VideoList;
                                listView.setVisibility(View.VISIBLE);
                                if (listView.getItemDecorationCount() == 0) {
                                    listView.addItemDecoration(new DividerItemDecoration(getApplicationContext(), DividerItemDecoration.VERTICAL));
                                }
                                listView.setHasFixedSize(true);
                                listView.setLayoutManager(new LinearLayoutManager(TutorialVideoActivity.this));
                                txtEmpty.setVisibility(View.GONE);
                                videoAdapter = new VideoAdapter(getApplicationContext(), mVideos, prefManager.getRole(), progressOverlay, prefManager,txtLoadMessage);
                                listView.setAdapter(videoAdapter);
                                videoAdapter.setOnItemClickListener(onItemClickListener);
                            } else {
                                txtEmpty.setText("No Tutorial Videos Found.");
                                txtEmpty.setVisibility(View.VISIBLE);
                                Log.v(LOG_TAG, "Adapter Empty");
                            }
                        } else {
                            txtEmpty.setText("No Tutorial Videos Found.");
                            txtEmpty.setVisibility(View.VISIBLE);
                            Log.v(LOG_TAG, "Adapter Empty");
                        }
                        progressOverlay.setVisibility(View.GONE);
                    } else if (response.code() == 401 || response.code() == 403) {
                        Toast.makeText(getApplicationContext(), "Your Login Session Has Expired. Login Again", Toast.LENGTH_LONG).show();
                        prefManager.deleteUserSchoolInfo();
                        prefManager.deleteUserBasicInfo();
                        Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                        startActivity(intent);
                        finish();
                    } else {
                        progressOverlay.setVisibility(View.GONE);
                        Toast.makeText(getApplicationContext(), "Error Fetching.. Try Again", Toast.LENGTH_LONG).show();
                        Log.v(LOG_TAG, "Response Unsuccessful");
                    }
                }

                @Override
                public void onFailure(Call<TutorialVideoViewModel> call, Throwable t) {
                    progressOverlay.setVisibility(View.GONE);
                    Toast.makeText(getApplicationContext(), "Network Error", Toast.LENGTH_LONG).show();
                    Log.e(LOG_TAG, "Retrofit Failure");
                }
            });
        }
    }

    /**
     * Downloads one URL into mediaStorageDir and opens it. It returns "Done", "Missing File" or
     * "Error", and onPostExecute turns these into either a launch or a toast. It reads activity
     * fields directly, so it depends on the activity's views.
     */
    private class DownloadFile extends AsyncTask<String, Integer, String> {

        String downloadedFilePath,downloadedFileType;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            txtLoadMessage.setText("Downloading...");
            progressOverlay.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... params) {
            int count;
            // The type label is stored but not used further in this task.
            downloadedFileType = params[2];
            InputStream input = null;
            OutputStream output = null;
            try {
                String fileName;
                URL url = new URL(params[0]);
                URLConnection connection = url.openConnection();
                // This first connection is only used to read the content length; the body is read
                // below through a second connection opened by url.openStream.
                connection.connect();

                // this will be useful so that you can show a tipical 0-100% progress bar
                int lenghtOfFile = connection.getContentLength();

                // Only a length of exactly zero counts as a missing file. An unknown length (-1)
                // still downloads, just without progress updates.
                if (lenghtOfFile == 0) {
                    return "Missing File";
                } else {

                    // Output stream to write file

                    fileName = mediaStorageDir.getPath() + "/";
                    File file = new File(fileName);

                    if (!file.exists()) {
                        // mkdir creates only the last folder, so the parent pictures directory
                        // must already exist.
                        file.mkdir();
                    }
                    // The path is set before any bytes are written, so the catch block can delete
                    // a partly written file.
                    downloadedFilePath = fileName + params[1];

                    input = new BufferedInputStream(url.openStream());
                    output = new FileOutputStream(downloadedFilePath);

                    byte data[] = new byte[3072];
                    long total = 0;

                    while ((count = input.read(data)) != -1) {
                        total += count;
                        // publishing the progress....
                        if (lenghtOfFile > 0) {
                            // total is a long, so total * 100 is computed without int overflow.
                            // For example, 1536 of 3072 bytes gives 153600 / 3072 = 50.
                            publishProgress((int) (total * 100 / lenghtOfFile));
                        }
                        output.write(data, 0, count);
                    }

                    // flushing output
                    output.flush();

                    // closing streams
                    output.close();
                    input.close();
                    return "Done";
                }
            } catch (Exception e) {
                // Removes the partial file so that a later tap does not find it and open it as if
                // it were complete.
                if (downloadedFilePath != null) {
                    new File(downloadedFilePath).delete();
                }
                return "Error";
            } finally {
                // Runs on every path, including the early "Missing File" return, where both
                // streams are still null.
                MediaStorageHelpers.closeQuietly(output);
                MediaStorageHelpers.closeQuietly(input);
            }
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            // The int is widened to float, so a value of 50 is shown as "Downloading 50.0%...".
            float per = progress[0];
            txtLoadMessage.setText("Downloading "+per+"%...");
        }


        @Override
        protected void onPostExecute(String status) {
            Log.d(LOG_TAG, "Download: " + status);
            progressOverlay.setVisibility(View.GONE);
            // Runs on the main thread. Only "Done" opens the file; every other status goes to
            // errorDownload.
            if (status.equals("Done")) {
                launchIntent(downloadedFilePath);
            } else {
                errorDownload(status);
            }
        }

    }

    /**
     * Opens a local file in an external app by wrapping it in a content URI from FileProvider. The
     * authority is the package name plus ".provider" and must match the provider declared for the
     * app.
     */
    private void launchIntent(String fileName) {
        File newFile = new File(fileName);
        Intent intent = new Intent();
        MimeTypeMap map = MimeTypeMap.getSingleton();
        intent.setAction(Intent.ACTION_VIEW);
        // For an extension the MIME map does not know, type is null and the intent carries the URI
        // with no type.
        String type = map
                .getMimeTypeFromExtension(fileExt(fileName));

        intent.setDataAndType(FileProvider.getUriForFile(getApplicationContext(), getApplicationContext().getPackageName() + ".provider", newFile), type);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // setFlags replaces the flags set on the previous line, so the intent keeps only the
        // read-permission grant.
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        // No app may be able to open this file type
        try {
            startActivity(intent);
        }catch (ActivityNotFoundException e){
            Toast.makeText(getApplicationContext(),"File Downloaded but not supported.",Toast.LENGTH_LONG).show();
        }

    }

    @NonNull
    private String fileExt(String url) {
        // Returns the text after the last dot, e.g. "/x/lesson1.mp4" gives "mp4". With no dot,
        // lastIndexOf gives -1, so the whole string is returned.
        return url.substring(url.lastIndexOf('.') + 1, url.length());
    }

    @Override
    public void onClick(View v) {

    }

    private void errorDownload(String status) {
        // Any status other than "Error" is reported as missing, which in practice is the "Missing
        // File" result from DownloadFile.
        if (status.equals("Error")) {
            Toast.makeText(getApplicationContext(), "Error Downloading File..", Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(getApplicationContext(), "Missing File From Server..", Toast.LENGTH_LONG).show();
        }
    }
    public void showDisconnectSnack(View view) {
        Snackbar snackbar = Snackbar
                .make(view, "Internet connection not available !!", Snackbar.LENGTH_LONG);
        View sbView = snackbar.getView();
        // snackbar_text is the Material library's id for the snackbar's message view, used here to
        // turn the message red.
        TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
        textView.setTextColor(Color.RED);
        snackbar.show();
    }
}
