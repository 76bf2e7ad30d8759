/*
 * Lets the user write a comment on a lesson plan and post it to a REST service, then go back to
 * the lesson plan screen. onCreate wires up the views and helpers. A Save click checks
 * connectivity, then checks for non-blank text, then shows a progress overlay. It then builds a
 * LessonPlanComment from the "topicCode" intent extra and the role stored in PrefManager, and
 * sends it with an asynchronous Retrofit call. Cancel, the Up button, Back and a successful save
 * all finish this screen and relaunch LessonPlanActivity with the same "topicCode" extra, so that
 * screen opens on the same lesson plan.
 */
package com.ralritia.sikkimedutech;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.snackbar.Snackbar;
import com.ralritia.sikkimedutech.dataModels.LessonPlanModels.LessonPlanComment;
import com.ralritia.sikkimedutech.dataServices.LessonPlanService;
import com.ralritia.sikkimedutech.dataServices.RestService;
import com.ralritia.sikkimedutech.helpers.ConnectivityReceiver;
import com.ralritia.sikkimedutech.helpers.PermissionManager;
import com.ralritia.sikkimedutech.helpers.PrefManager;
import com.ralritia.sikkimedutech.helpers.RealPathUtil;

import java.io.File;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ManageCommentsActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Used as the tag when the Retrofit failure callback logs an error.
     */
    private static String LOG_TAG = "Manage Material";

    // Camera activity request codes
    private static final int CAMERA_CAPTURE_IMAGE_REQUEST_CODE = 100;
    private static final int GALLERY_IMAGE_REQUEST_CODE = 101;
    private static final int CAMERA_CAPTURE_VIDEO_REQUEST_CODE = 200;
    private static final int GALLERY_VIDEO_REQUEST_CODE = 201;
    private static final int AUDIO_REQUEST_CODE = 300;
    private static final int FILE_REQUEST_CODE = 400;

    private static final int MEDIA_TYPE_IMAGE = 1;
    private static final int MEDIA_TYPE_VIDEO = 2;
    private static final int MEDIA_TYPE_AUDIO = 3;
    /**
     * Matched in onRequestPermissionsResult to pick out the answer to this screen's permission
     * request.
     */
    private static final int PERMISSION_REQUEST_CODE = 1;

    // Directory name to store captured images and videos
    private static final String IMAGE_DIRECTORY_NAME = "Sikkim Edutech";

    private Uri fileUri; // file url to store image/video

    EditText comment;
    Button btnSave;
    Button btnCancel;
    String materialType;
    String attachmentLink;
    View progressOverlay;
    TextView txtLoadMessage;
    PermissionManager permissionManager;
    File mediaStorageDir;
    PrefManager prefManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manage_comments);

        // Bound to this activity so permission requests and their results go through it.
        permissionManager = new PermissionManager(ManageCommentsActivity.this);
        // Supplies the user id and API key for the REST service, plus the role and the teacher
        // code, student code or email used to name the commenter.
        prefManager = new PrefManager(this);
        // Points to a "Sikkim Edutech" folder inside the shared public Pictures directory.
        mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), IMAGE_DIRECTORY_NAME);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Manage Comments");

        txtLoadMessage = findViewById(R.id.txt_load_message);
        btnSave = (Button) findViewById(R.id.btn_comment_save);
        btnSave.setOnClickListener(this);
        comment = (EditText) findViewById(R.id.edt_comment);
        btnCancel = (Button) findViewById(R.id.btn_comment_cancel);
        btnCancel.setOnClickListener(this);
        progressOverlay = findViewById(R.id.progress_overlay);
    }

    @Override
    public void onClick(View v) {
        // Views are compared by reference, so only the two buttons registered in onCreate take
        // part.
        if (v == btnCancel) {
            finish();
            Intent intent = new Intent(getApplicationContext(), LessonPlanActivity.class);
            intent.putExtra("topicCode", getIntent().getStringExtra("topicCode"));
            // The intent is started from the application context, which is not an Activity, and
            // Android requires FLAG_ACTIVITY_NEW_TASK for such starts.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getApplicationContext().startActivity(intent);
        } else if (v == btnSave) {
            // check for connectivity
            if (ConnectivityReceiver.isConnected(ManageCommentsActivity.this)) {
                // check for validation
                if (checkForm()) {
                    // show the progress bar
                    progressOverlay.setVisibility(View.VISIBLE);
                    // The message appears on the overlay for as long as the request is pending.
                    txtLoadMessage.setText("Saving Comment..");
                    // set the api for saving the comment
                    LessonPlanService service = RestService.createService(LessonPlanService.class, prefManager.getUserId(), prefManager.getApiKey());
                    // The comment model is built here, before the call is queued. Long.valueOf
                    // throws NumberFormatException if "topicCode" is missing or not a number.
                    Call<String> call = service.savecomment(getcommentmodel());
                    // enqueue returns at once. On Android, Retrofit delivers the callbacks on the
                    // main thread, so they can touch views directly.
                    call.enqueue(new Callback<String>() {
                        @Override
                        public void onResponse(Call<String> call, Response<String> response) {
                            // The overlay is hidden before the result is checked, so the screen is
                            // unblocked whether the save succeeded or not.
                            progressOverlay.setVisibility(View.GONE);
                            // isSuccessful covers only 2xx responses. In that case the server's
                            // string body is shown to the user as the confirmation text.
                            if (response.isSuccessful()) {
                                Toast.makeText(getApplicationContext(), response.body(), Toast.LENGTH_LONG).show();
                                finish();
                                Intent intent = new Intent(getApplicationContext(), LessonPlanActivity.class);
                                intent.putExtra("topicCode", getIntent().getStringExtra("topicCode"));
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                getApplicationContext().startActivity(intent);
                            } else {
                                // A non-2xx reply keeps the screen open with the typed comment, so
                                // the user can press Save again.
                                Toast.makeText(getApplicationContext(), "Error saving comment", Toast.LENGTH_LONG).show();
                            }
                        }

                        @Override
                        public void onFailure(Call<String> call, Throwable t) {
                            // Reached when the request never got a response, for example on a
                            // dropped connection.
                            progressOverlay.setVisibility(View.GONE);
                            Toast.makeText(getApplicationContext(), "Network Error", Toast.LENGTH_LONG).show();
                            Log.e(LOG_TAG, "Retrofit Failure");
                        }
                    });
                }
            } else {
                // The snackbar is anchored to the Save button; no request is made and the overlay
                // stays hidden.
                showDisconnectSnack(btnSave);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The action bar Up arrow, enabled in onCreate, returns to the lesson plan screen just
        // like Cancel.
        if (id == android.R.id.home) {
            finish();
            Intent intent = new Intent(getApplicationContext(), LessonPlanActivity.class);
            intent.putExtra("topicCode", getIntent().getStringExtra("topicCode"));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getApplicationContext().startActivity(intent);
            // Returning true marks the event as handled, so the superclass never sees it.
            return true;
        } else if (id == R.id.menu_delete) {
            // Shows a Yes/No confirmation; pressing either button dismisses the dialog.
            new AlertDialog.Builder(this)
                    .setTitle("Confirmation")
                    .setMessage("Do you really want to delete the daily feed?")
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                        }
                    })
                    .setNegativeButton(android.R.string.no, null).show();
        }

        // Menu items other than Up, including the delete item after its dialog is shown, fall
        // through to the superclass.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back uses the same relaunch path as Cancel instead of just popping this activity.
        finish();
        Intent intent = new Intent(getApplicationContext(), LessonPlanActivity.class);
        intent.putExtra("topicCode", getIntent().getStringExtra("topicCode"));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getApplicationContext().startActivity(intent);
    }

    /**
     * Returns false and shows a toast when the comment is empty after trimming. For example, "   "
     * trims to "" and is rejected, while " ok " passes.
     */
    private Boolean checkForm() {
        if (comment.getText().toString().trim().equals("")) {
            Toast.makeText(getApplicationContext(), "Enter Comment", Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }

    // show the snack bar for no net connectivity
    public void showDisconnectSnack(View view) {
        // Create snackbar
        Snackbar snackbar = Snackbar.make(view, "Internet connection not available !!", Snackbar.LENGTH_LONG);

        // Get snackbar view
        View snackbarView = snackbar.getView();

        // Get textview inside snackbar view
        TextView text = snackbarView.findViewById(R.id.snackbar_text);

        // Set the text color of textview
        text.setTextColor(Color.RED);

        // Show snackbar
        snackbar.show();
    }

    // get comment model for api call
    private LessonPlanComment getcommentmodel() {
        // Initialize a new instance of LessonPlanComment
        LessonPlanComment commentmodel = new LessonPlanComment();

        // Get the text from text fields
        commentmodel.LessonPlanID = Long.valueOf(getIntent().getStringExtra("topicCode"));
        // The untrimmed text is sent, so " ok " keeps its spaces even though validation trimmed
        // them.
        commentmodel.LPComment = comment.getText().toString();
        // The role decides the commenter id. Teacher uses the teacher code, Student and Parent use
        // the student code, and School Admin sends "SA-" plus the email. Any other role leaves
        // LPCommentedBy unset.
        if (prefManager.getRole().equals("Teacher")) {
            commentmodel.LPCommentedBy = prefManager.getTeacherCode();
        } else if (prefManager.getRole().equals("Student") || prefManager.getRole().equals("Parent")) {
            commentmodel.LPCommentedBy = prefManager.getStudentCode();
        } else if (prefManager.getRole().equals("School Admin")) {
            commentmodel.LPCommentedBy = "SA-" + prefManager.getEmailId();
        }

        return commentmodel;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if(requestCode == PERMISSION_REQUEST_CODE) {
            // Only the first permission in the result is checked, and an empty result counts as
            // denied.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(ManageCommentsActivity.this, "Permission Granted To Perform Operation !!", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(ManageCommentsActivity.this, "Permission Required To Perform Operation !!", Toast.LENGTH_LONG).show();
            }
        }
    }

    public String getRealPathFromUri(final Uri uri) {
        // RealPathUtil does the lookup, with this activity as its context.
        return RealPathUtil.getRealPath(this, uri);
    }

    /**
     * Static, so any activity can use it to close the soft keyboard.
     */
    public static void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        //Find the currently focused view, so we can grab the correct window token from it.
        View view = activity.getCurrentFocus();
        //If no view currently has focus, create a new one, just so we can grab a window token from it
        if (view == null) {
            view = new View(activity);
        }
        // A flags value of 0 hides the keyboard with no extra conditions.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
