/*
 * Shows one issue report with its comment thread and lets the user post a reply with up to three
 * cropped pictures. onCreate reads the report id and the stored role. onResume checks connectivity
 * and fetches the report through IssueService, and loadIssue turns the report head into row 0 of a
 * comment list shown by IssueDetailsAdapter. Tapping a picture in a row goes through openImage,
 * openPopup, DownloadImageTask and loadFullImage, which share the pictureBitmap and image fields.
 * Adding pictures runs selectImage, a chooser, UCrop and onActivityResult, which fill the slot
 * strings that removeImage compacts and saveComment sends; a 401 from either server call clears
 * the stored user info and opens LoginActivity.
 */
package com.ralritia.sikkimedutech;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ralritia.sikkimedutech.dataModels.IssueReportModel.IssueReportCommSave;
import com.ralritia.sikkimedutech.dataModels.IssueReportModel.IssueReportView;
import com.ralritia.sikkimedutech.dataModels.IssueReportModel.ReportCommView;
import com.ralritia.sikkimedutech.dataModels.IssueReportModel.ReportDetailsVM;
import com.ralritia.sikkimedutech.dataServices.IssueService;
import com.ralritia.sikkimedutech.dataServices.RestService;
import com.ralritia.sikkimedutech.helpers.PhotoUtility;
import com.ralritia.sikkimedutech.helpers.PrefManager;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.InetAddress;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Several public methods taking a single View are wired as onClick handlers from layouts, so their
 * names and signatures must stay as they are.
 */
public class ReportSingleViewActivity extends AppCompatActivity {


    private RelativeLayout mainIssueLayout;
    private LinearLayout noIssueLayout, userLayout;
    private View progressoverlay;
    /**
     * Receives a new IssueDetailsAdapter on every successful load; its rows are what openImage
     * climbs through to find a comment index.
     */
    public ListView listofcomments;
    private EditText textComment;
    /**
     * The three remove controls are TextViews; removeImage tells them apart by comparing the
     * clicked view's identity, not its id.
     */
    private TextView textSubject, textUser, textUserType,removeOne, removeTwo, removeThree;
    /**
     * image points at the full-size ImageView of the most recently opened popup; loadFullImage
     * writes the downloaded picture into it.
     */
    private ImageView pictureOne, pictureTwo, pictureThree, pictureTwoThumb, pictureThreeThumb,sendComment,addImage, image;
    /**
     * Set once in onCreate from a case-insensitive match of the stored role against "Super Admin";
     * it picks the request flag sent to the server, whether the reporter's name is shown, and the
     * seen flags on a saved comment.
     */
    private boolean isAdmin;
    private PrefManager prefManager;
    /**
     * Parsed from the REPORT_ID string extra; it is also written into row 0's ReportCommID, so the
     * report itself can be told apart in the list.
     */
    private long reportID;
    /**
     * Last successful server response; loadIssue reads it only after getIssueDetails has stored a
     * fresh body.
     */
    private ReportDetailsVM issueDetails;
    private Boolean networkAvailable = false;
    private Boolean logoutCalled = false;
    private Boolean tokenRefreshed = false;
    private int loadCount = 0;
    private int refreshLoad = 0;
    /**
     * Row 0 is built from the report head and the server's replies follow it; openPopup indexes
     * this list by the number in a row's tag, so its order must match the adapter's rows.
     */
    private List<ReportCommView> comments;
    private String reportUserID;
    private SwipeRefreshLayout issueSwipe;
    private Lock lock ;
    /**
     * Toggle state for showImageAdder.
     */
    private boolean  isImageBarShown;
    private LinearLayout imageBarLayout, commentsList, layoutTwo, layoutThree;
    /**
     * File Uri that UCrop writes the cropped picture to; the crop-result branch of
     * onActivityResult reads it back.
     */
    private Uri target;
    private FrameLayout progressoverlayissues;
    private LayoutInflater inflater;

    /**
     * One large and one thumbnail encoding per slot; null means the slot is empty, and saveComment
     * sends these values as they are.
     */
    private String pictureOneString, pictureOneThumbString, pictureTwoString, pictureTwoThumbString, pictureThreeString, pictureThreeThumbString;
    /**
     * pictureCount is how many slots are filled, from 0 to 3, and filled slots are kept contiguous
     * from slot 1; pictureSlot is the slot the pending crop result will fill.
     */
    private int pictureCount;
    private int pictureSlot;
    /**
     * Request code for the image chooser, kept apart from UCrop.REQUEST_CROP so onActivityResult
     * can tell the two stages apart.
     */
    private static final int SELECT_PICTURE = 0;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_single_view);
        // getSupportActionBar returns null when the theme has no action bar, and this call would
        // then throw.
        getSupportActionBar().setTitle("Issue Details");


        prefManager = new PrefManager(this);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mainIssueLayout = findViewById(R.id.mainLayoutIssue);
        noIssueLayout = findViewById(R.id.noIssueLayout);
        progressoverlay = findViewById(R.id.progress_overlay);
        userLayout = findViewById(R.id.userLayout);

        textSubject = findViewById(R.id.issueSubject);
        textUser = findViewById(R.id.issueUser);
        textUserType = findViewById(R.id.issueUserType);
        commentsList = findViewById(R.id.listOfComments);

        progressoverlayissues = findViewById(R.id.progress_overlay_issues);
        textComment = findViewById(R.id.textComment);
        addImage = findViewById(R.id.addImageComment);
        sendComment = findViewById(R.id.sendComment);
        pictureOne = findViewById(R.id.pictureIssueOne);
        pictureTwo = findViewById(R.id.pictureIssueTwo);
        pictureThree = findViewById(R.id.pictureIssueThree);
        pictureTwoThumb = findViewById(R.id.pictureIssueTwoThumb);
        pictureThreeThumb = findViewById(R.id.pictureIssueThreeThumb);
        listofcomments = findViewById(R.id.list_of_comments);

        removeOne = findViewById(R.id.removeImageOne);
        removeTwo = findViewById(R.id.removeImageTwo);
        removeThree = findViewById(R.id.removeImageThree);

        imageBarLayout = findViewById(R.id.imageBarLayout);
        layoutTwo = findViewById(R.id.layoutPictureTwo);
        layoutThree = findViewById(R.id.layoutPictureThree);

        // White rather than translucent, so the overlay hides stale content while a request runs.
        progressoverlay.setBackgroundColor(getResources().getColor(R.color.white));
        issueSwipe = findViewById(R.id.issuesSwipeRefresh);
        // Pull-to-refresh reruns the whole resume path: connectivity check, skeleton and fetch;
        // loadIssue stops the spinner afterwards.
        issueSwipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                onResume();
            }
        });

        // Every slot starts empty, so a comment with no pictures is sent with all six image fields
        // null.
        pictureOneString = null; pictureOneThumbString = null;
        pictureTwoString = null; pictureTwoThumbString = null;
        pictureThreeString = null; pictureThreeThumbString = null;

        pictureCount = 0;

        // REPORT_ID must be a decimal string: a missing extra makes requireNonNull throw, and text
        // such as "abc" throws NumberFormatException; "42" gives 42.
        reportID = Long.parseLong(Objects.requireNonNull(getIntent().getStringExtra("REPORT_ID")));

        // finish() only schedules closing, so the rest of onCreate still runs after this branch.
        if(reportID ==0) {
            Toast.makeText(this, "Please go back to the list of issues and try again", Toast.LENGTH_SHORT).show();
            finish();
        }

        if(prefManager.getRole().equalsIgnoreCase("Super Admin")){
            isAdmin = true;
        }else{
            isAdmin=false;
        }

        inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    // OnClick functions defined
    // ToolBar button pressed
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The Up arrow closes this activity instead of navigating to a parent; other items fall
        // through to the superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    // Phone's back button pressed
    @Override
    public void onBackPressed() {
        // Closes directly without calling the superclass.
        finish();
    }

    // What to do when activity loads
    @Override
    protected void onResume() {
        super.onResume();

        lock = new ReentrantLock();

        loadCount=loadCount+1;
        refreshLoad = loadCount;

        // Resets only the flag; showImageAdder reads it to decide whether the next tap shows or
        // hides the bar.
        isImageBarShown = false;

        // The label set here is replaced in loadIssue by the reporter's own type once the data
        // arrives.
        if(prefManager.getRole().equalsIgnoreCase("Super Admin")){
            textUserType.setText("Reported by: ");
            userLayout.setVisibility(View.VISIBLE);
        }else{
            userLayout.setVisibility(View.GONE);
        }

        try {
            // The lookup runs in the background and its result is stored when it finishes. Any
            // exception counts as no network.
            new NetworkCheck(ReportSingleViewActivity.this).execute();
        } catch (Exception e) {
            e.printStackTrace();
            networkAvailable = false;
        }

        // Whether to load rests on this synchronous check alone; the NetworkCheck result arrives
        // later and is not waited for.
        if (haveNetworkConnection()) {
            // The skeleton stays visible until loadIssue hides it, on success and on failure
            // alike.
            showSkeleton(true);
            getIssueDetails();

        }else{
            Toast.makeText(this, "Please check your internet connectivity", Toast.LENGTH_SHORT).show();
            mainIssueLayout.setVisibility(View.GONE);
            noIssueLayout.setVisibility(View.VISIBLE);
        }
    }

    // Get the details of the report from the server
    private void getIssueDetails() {

        // The full overlay is hidden again in both branches of loadIssue.
        progressoverlay.setVisibility(View.VISIBLE);
        // A service is built for each request, carrying the stored user id and API key.
        IssueService service = RestService.createService(IssueService.class, prefManager.getUserId(), prefManager.getApiKey());
        // Retrofit on Android delivers these callbacks on the main thread, so they can update
        // views directly.
        service.getreportdetails(reportID, isAdmin).enqueue(new Callback<ReportDetailsVM>() {
            @Override
            public void onResponse(Call<ReportDetailsVM> call, Response<ReportDetailsVM> response) {
                if (response.isSuccessful()) {
                    // The body must be stored before loadIssue runs, because loadIssue reads this
                    // field rather than taking a parameter.
                    issueDetails = response.body();
                    loadIssue(true);
                }
                else if (response.code() == 401)  // if the token is not valid, navigate to login screen
                {
                    // Both stored info sets are cleared before LoginActivity starts; the
                    // clear-task flags make login the only activity left in the task.
                    prefManager.deleteUserSchoolInfo();
                    prefManager.deleteUserBasicInfo();
                    Toast.makeText(getApplicationContext(), "Your login session has expired. Please login again.", Toast.LENGTH_LONG).show();
                    Intent intent = new Intent(getApplicationContext(), com.ralritia.sikkimedutech.LoginActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_TASK_ON_HOME);
                    startActivity(intent);
                    finish();
                }
                else {
                    // Any other HTTP status shows the empty view through the same path as a
                    // transport failure.
                    loadIssue(false);
                    Toast.makeText(ReportSingleViewActivity.this, "Could not get issue details", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ReportDetailsVM> call, Throwable t) {
                loadIssue(false);
                Toast.makeText(ReportSingleViewActivity.this, "Network issue: Try again", Toast.LENGTH_SHORT).show();

            }
        });
    }


    // load the details when received, or show the empty view if they could not be loaded
    private void loadIssue(boolean loadAll) {

        // Only a refresh started by a swipe has a spinner to stop.
        if (issueSwipe.isRefreshing()) {
            issueSwipe.setRefreshing(false);
        }

        showSkeleton(false);

        if (loadAll) {

            // This container is emptied, while the thread itself is shown through listofcomments
            // and its adapter.
            commentsList.removeAllViews();
            mainIssueLayout.setVisibility(View.VISIBLE);
            noIssueLayout.setVisibility(View.GONE);

            textSubject.setText(issueDetails.IssueReport.ReportSubject);

            if (isAdmin) {
                textUser.setText(issueDetails.IssueReport.ReportUserName);
            } else {
                textUser.setVisibility(View.GONE);
            }

            IssueReportView issueHead = issueDetails.IssueReport;
            reportUserID = issueHead.ReportUserID;

            // A new list on each load keeps repeated refreshes from stacking rows; row 0 copies
            // the report head into a comment model so the adapter draws the original report like
            // any reply.
            comments = new ArrayList<ReportCommView>();
            // This local variable hides the issueDetails field, which is why the replies further
            // down are read through this.issueDetails.
            ReportCommView issueDetails = new ReportCommView();
            // ReportID 0 together with ReportCommID set to the report id marks this row as the
            // report itself.
            issueDetails.ReportID = 0;
            issueDetails.ReportCommID = reportID;
            issueDetails.CommUserID = reportUserID;
            issueDetails.CommUserName = issueHead.ReportUserName;
            issueDetails.CommUserImage = issueHead.ReportUserImage;
            issueDetails.CommDesc = issueHead.ReportDesc;
            issueDetails.CommImage1Normal = issueHead.ReportImage1Normal;
            issueDetails.CommImage1Thumb = issueHead.ReportImage1Thumb;
            issueDetails.CommImage2Normal = issueHead.ReportImage2Normal;
            issueDetails.CommImage2Thumb = issueHead.ReportImage2Thumb;
            issueDetails.CommImage3Normal = issueHead.ReportImage3Normal;
            issueDetails.CommImage3Thumb = issueHead.ReportImage3Thumb;
            issueDetails.CommDate = issueHead.ReportDate;
            issueDetails.HasSeenUser = true;
            issueDetails.HasSeenAdmin = issueHead.HasSeenAdmin;

            comments.add(issueDetails);
            // A reporter type X gives the label "X: ", which replaces the role-based label set in
            // onResume.
            textUserType.setText(issueHead.ReportUserType + ": ");

            // The replies come after row 0 in server order; addAll throws if ReportComments is
            // null.
            comments.addAll(this.issueDetails.ReportComments);
            IssueDetailsAdapter commentsAdapter = new IssueDetailsAdapter(ReportSingleViewActivity.this, comments, isAdmin, reportUserID, prefManager);
            listofcomments.setAdapter(commentsAdapter);
            progressoverlay.setVisibility(View.GONE);

        } else {
            mainIssueLayout.setVisibility(View.GONE);
            noIssueLayout.setVisibility(View.VISIBLE);
            progressoverlay.setVisibility(View.GONE);
        }
    }


    // Opening an image and loading it in a popup
    // step 1
    // function being called from XML layout
    // Clicking on a comment
    public void openImage(View view) {
        // Called from an onClick in the row layout: the image's grandparent must be the row's
        // RelativeLayout, whose tag carries the row index; any other nesting only shows a toast.
        ViewParent parentLayout = view.getParent();
        if (parentLayout != null) {
            ViewParent commentLayout = parentLayout.getParent();
            if (commentLayout instanceof RelativeLayout) {
                openPopup((RelativeLayout) commentLayout, view);
            } else {
                Toast.makeText(ReportSingleViewActivity.this, "Cannot open the image", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(ReportSingleViewActivity.this, "Cannot open the image", Toast.LENGTH_SHORT).show();
        }


    }

    // step 2
    // function to create a popup dialog
    public void openPopup(RelativeLayout commentLayout, View currentView) {

        ((ImageView) currentView).getDrawable();
        // The tapped view's tag names the slot: "FirstImage", "SecondImage" or "ThirdImage"; any
        // other tag leaves the URL null.
        String imageTag = (String) currentView.getTag();

        AlertDialog.Builder myDialog = new AlertDialog.Builder(ReportSingleViewActivity.this);

        LayoutInflater inflater = getLayoutInflater();
        final View imageLayout = inflater.inflate(R.layout.activity_image_popup,null);
        // Keeping this view in a field lets the background download find the popup it should fill;
        // a second popup opened before the first download ends takes over the field.
        image = imageLayout.findViewById(R.id.fullSizeImage);

        final Button popupButton = imageLayout.findViewById(R.id.buttonCloseImagePopup);

        myDialog.setView(imageLayout);

        final AlertDialog popupDialog = myDialog.create();

        // Back and outside taps do not close the popup; only the close button does.
        popupDialog.setCancelable(false);
        popupDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        popupButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupDialog.cancel();
            }
        });

        // The dialog appears empty at once, and the picture is added when DownloadImageTask
        // finishes.
        popupDialog.show();

        String imageURL = null;

        // The row tag is split on "-" and its second part is the index: a tag such as "x-3" gives
        // comments index 3, the third reply, since index 0 is the report itself. A tag with no
        // dash or a non-numeric second part throws.
        if (commentLayout.getTag() != null) {
            String layoutTag = commentLayout.getTag().toString();
            String[] layoutTagSplit = layoutTag.split("-");
            int currentLayout = Integer.parseInt(layoutTagSplit[1]);
            switch (imageTag) {
                case "FirstImage":
                    // trim() requires the chosen URL field to be non-null.
                    imageURL = comments.get(currentLayout).CommImage1Normal.trim();
                    break;
                case "SecondImage":
                    imageURL = comments.get(currentLayout).CommImage2Normal.trim();
                    break;
                case "ThirdImage":
                    imageURL = comments.get(currentLayout).CommImage3Normal.trim();
                    break;
            }

            if (imageURL != null) {
                // The download runs off the main thread; its result goes to pictureBitmap and then
                // loadFullImage.
                new DownloadImageTask(this).execute(imageURL);
            } else {
                Toast.makeText(ReportSingleViewActivity.this, "Cannot open the image", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(ReportSingleViewActivity.this, "Cannot open the image", Toast.LENGTH_SHORT).show();
        }
    }


    // step 4
    // load the downloaded image in the dialog
    public void loadFullImage() {
        // A failed download leaves pictureBitmap null, so the popup stays blank.
        if (pictureBitmap != null) {

            // The bitmap goes through PhotoUtility's string encoding and getBase64String, is
            // decoded back to bytes and rebuilt as a new Bitmap, and that copy is what gets
            // displayed.
            String pictureString = PhotoUtility.getStringFromBitmap(pictureBitmap);
            String pictureEncoded = PhotoUtility.getBase64String(pictureString);

            byte[] loadFromArray = Base64.decode(pictureEncoded, 0);
            Bitmap loadResizedImage = BitmapFactory.decodeByteArray(loadFromArray, 0, loadFromArray.length);

            image.setImageBitmap(loadResizedImage);
            image.setVisibility(View.VISIBLE);
        }
    }


// Adding Image Code

    // the bitmap image
    private Bitmap pictureBitmap;

    // function to open the media library for selecting image
    public void selectImage(View noChange) {

        // ACTION_GET_CONTENT with an image MIME type lets any installed picker return an image
        // Uri; the chooser lets the user pick one.
        Intent photoPickerIntent = new Intent();
        photoPickerIntent.setType("image/*");
        photoPickerIntent.setAction(Intent.ACTION_GET_CONTENT);

        // pictureSlot records which slot the next crop result fills; pictureCount counts it only
        // once filled. Views other than these three leave it unchanged.
        if (noChange == pictureOne) {
            pictureSlot = 1;
        } else if (noChange == pictureTwoThumb) {
            pictureSlot = 2;
        } else if (noChange == pictureThreeThumb) {
            pictureSlot = 3;
        }
        // The picked Uri comes back in onActivityResult under SELECT_PICTURE.
        startActivityForResult(Intent.createChooser(photoPickerIntent, "Select Picture"), SELECT_PICTURE);
    }


    // function to remove the image added
    public void removeImage(View view) {

        // Slots behave like a compacting list: pictureCount drops first, then the branch chosen by
        // the new count shifts later pictures down so filled slots stay contiguous from slot 1.
        // With three pictures, removing the first gives count 2: slot 2 moves into slot 1, slot 3
        // into slot 2, slot 3 is cleared and its adder shown.
        if (view == removeOne) {

            pictureCount = pictureCount - 1;

            // A new count of 2 means all three slots were filled.
            if (pictureCount == 2) {
                layoutThree.setVisibility(View.GONE);
                pictureThreeThumb.setVisibility(View.VISIBLE);
                pictureOneString = pictureTwoString;
                pictureOneThumbString = pictureTwoThumbString;
                if (pictureOneThumbString != null) {
                    byte[] loadFromArray = Base64.decode(PhotoUtility.getBase64String(pictureOneThumbString), 0);
                    Bitmap loadResizedImage = BitmapFactory.decodeByteArray(loadFromArray, 0, loadFromArray.length);
                    pictureOne.setImageBitmap(loadResizedImage);
                    pictureTwoString = pictureThreeString;
                    pictureTwoThumbString = pictureThreeThumbString;
                }
                // Slot 3's thumbnail is still set at this point, so it is drawn into slot 2's view
                // and then both slot 3 strings are cleared.
                if (pictureThreeThumbString != null) {
                    byte[] loadFromArray = Base64.decode(PhotoUtility.getBase64String(pictureThreeThumbString), 0);
                    Bitmap loadResizedImage = BitmapFactory.decodeByteArray(loadFromArray, 0, loadFromArray.length);
                    pictureThreeString = null;
                    pictureThreeThumbString = null;
                    pictureTwo.setImageBitmap(loadResizedImage);
                }
            } else if (pictureCount == 1) {
                layoutTwo.setVisibility(View.GONE);
                pictureTwoThumb.setVisibility(View.VISIBLE);
                pictureThreeThumb.setVisibility(View.GONE);
                pictureOneString = pictureTwoString;
                pictureOneThumbString = pictureTwoThumbString;
                if (pictureOneThumbString != null) {
                    byte[] loadFromArray = Base64.decode(PhotoUtility.getBase64String(pictureOneThumbString), 0);
                    Bitmap loadResizedImage = BitmapFactory.decodeByteArray(loadFromArray, 0, loadFromArray.length);
                    pictureTwoString = null;
                    pictureTwoThumbString = null;
                    pictureOne.setImageBitmap(loadResizedImage);
                }
            } else if (pictureCount == 0) {
                pictureOneString = null;
                pictureOneThumbString = null;
                pictureTwoThumb.setVisibility(View.GONE);
                pictureOne.setImageBitmap(null);
                pictureOne.setImageResource(R.drawable.ic_add_image);
                removeOne.setVisibility(View.GONE);
            }
        } else if (view == removeTwo) {
            // Removing slot 2 from three pictures pulls slot 3 down into it; from two pictures,
            // slot 2 is reset to the add icon.
            pictureCount = pictureCount - 1;
            if (pictureCount == 2) {
                layoutThree.setVisibility(View.GONE);
                pictureThreeThumb.setVisibility(View.VISIBLE);
                pictureTwoString = pictureThreeString;
                pictureTwoThumbString = pictureThreeThumbString;
                if (pictureTwoString != null) {
                    byte[] loadFromArray = Base64.decode(PhotoUtility.getBase64String(pictureTwoThumbString), 0);
                    Bitmap loadResizedImage = BitmapFactory.decodeByteArray(loadFromArray, 0, loadFromArray.length);
                    pictureThreeString = null;
                    pictureThreeThumbString = null;
                    pictureTwo.setImageBitmap(loadResizedImage);
                }
            } else if (pictureCount == 1) {
                layoutTwo.setVisibility(View.GONE);
                pictureTwoThumb.setVisibility(View.VISIBLE);
                pictureThreeThumb.setVisibility(View.GONE);
                pictureTwoString = null;
                pictureTwoThumbString = null;
                pictureTwo.setImageBitmap(null);
                pictureTwo.setImageResource(R.drawable.ic_add_image);
            }
        } else if (view == removeThree) {
            // The last slot needs no shifting: its strings are cleared, its layout hidden and its
            // adder shown again.
            pictureCount = pictureCount - 1;
            layoutThree.setVisibility(View.GONE);
            pictureThreeString = null;
            pictureThreeThumbString = null;
            pictureThreeThumb.setVisibility(View.VISIBLE);
        }
    }

    // called when image is selected or cropped


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Picking is two stages: the chooser result starts UCrop here, and the crop result is
        // handled in the next branch.
        if (resultCode == RESULT_OK && requestCode == SELECT_PICTURE && data != null) {
            Uri source = data.getData();

            // PhotoUtility supplies the file UCrop writes into; when it returns null the crop is
            // never started.
            File photoFile = PhotoUtility.getImageFile(this);
            if (photoFile == null) {
                Toast.makeText(this, "Error during picture upload", Toast.LENGTH_SHORT).show();
            } else {
                target = Uri.fromFile(photoFile);
                // Crops to a 3:5 shape capped at 400 by 767; UCrop reports back under
                // UCrop.REQUEST_CROP.
                UCrop.of(source, target)
                        .withAspectRatio(3f, 5f)
                        .withMaxResultSize(400, 767)
                        .start(ReportSingleViewActivity.this);
            }
        } else if (resultCode == RESULT_OK && requestCode == UCrop.REQUEST_CROP) {

            // Two encodings come from the same cropped file: the large one with the crop's bounds
            // for upload and a 100 by 100 one for preview.
            String pictureStringLarge = PhotoUtility.getStringFromURILarge(this, target, 400, 767);
            String pictureStringThumb = PhotoUtility.getStringFromURI(this, target, 100, 100);

            // Only the thumbnail is checked; a null large encoding would still be stored in the
            // slot.
            if (pictureStringThumb != null) {

                byte[] loadFromArray = Base64.decode(PhotoUtility.getBase64String(pictureStringThumb), 0);
                Bitmap resizedImage = BitmapFactory.decodeByteArray(loadFromArray, 0, loadFromArray.length);

                // pictureSlot, set in selectImage, picks which slot the result fills; each branch
                // also shows the adder for the next slot.
                if (pictureSlot == 1) {
                    pictureOneString = pictureStringLarge;
                    pictureOneThumbString = pictureStringThumb;
                    pictureOne.setImageBitmap(resizedImage);
                    removeOne.setVisibility(View.VISIBLE);
                    // Slot 2's adder is shown only while fewer than two pictures exist, so
                    // replacing picture 1 does not bring it back when slot 2 is already filled.
                    if (pictureCount < 2) pictureTwoThumb.setVisibility(View.VISIBLE);

                } else if (pictureSlot == 2) {
                    pictureTwoString = pictureStringLarge;
                    pictureTwoThumbString = pictureStringThumb;
                    pictureTwo.setImageBitmap(resizedImage);
                    layoutTwo.setVisibility(View.VISIBLE);
                    pictureTwoThumb.setVisibility(View.GONE);
                    pictureThreeThumb.setVisibility(View.VISIBLE);

                } else if (pictureSlot == 3) {
                    pictureThreeString = pictureStringLarge;
                    pictureThreeThumbString = pictureStringThumb;
                    pictureThree.setImageBitmap(resizedImage);
                    layoutThree.setVisibility(View.VISIBLE);
                    pictureThreeThumb.setVisibility(View.GONE);
                }

                // max keeps a replacement from inflating the count: with two pictures, replacing
                // slot 1 leaves 2, while filling slot 3 raises it to 3.
                pictureCount = Math.max(pictureCount, pictureSlot);
                Toast.makeText(this, "Picture uploaded", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, "Please reselect the picture", Toast.LENGTH_SHORT).show();
            }
        } else if (resultCode == UCrop.RESULT_ERROR) {
            // UCrop carries the error inside the result Intent, and its message is shown as it is.
            final Throwable cropError = UCrop.getError(data);
            Toast.makeText(this, cropError.getMessage(), Toast.LENGTH_SHORT).show();
        } else if (resultCode != RESULT_CANCELED) {
            Toast.makeText(this, "Error during picture upload", Toast.LENGTH_SHORT).show();
        }
    }


    public void saveComment(View view) {

        // Text is required after trimming, so whitespace alone is rejected; pictures are optional.
        String comment = textComment.getText().toString().trim();
        if (comment.isEmpty()) {
            Toast.makeText(this, "You need to comment before sending", Toast.LENGTH_SHORT).show();
        } else {

            progressoverlay.setVisibility(View.VISIBLE);

            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date dateNow = new Date();
            String todayDate = dateFormat.format(dateNow);

            IssueReportCommSave reportComment;

            // Both branches fill the same fields; they differ only in the seen flags, which mark
            // the comment as seen by the sender's side and unseen by the other side.
            if(isAdmin){
                reportComment = new IssueReportCommSave();
                // ReportCommID 0 marks a new comment rather than an edit.
                reportComment.ReportCommID = 0;
                reportComment.ReportID = reportID;
                reportComment.CommUser = prefManager.getUserId();
                reportComment.CommDesc = comment;
                reportComment.CommImage1Normal = pictureOneString;
                reportComment.CommImage1Thumb = pictureOneThumbString;
                reportComment.CommImage2Normal = pictureTwoString;
                reportComment.CommImage2Thumb = pictureTwoThumbString;
                reportComment.CommImage3Normal = pictureThreeString;
                reportComment.CommImage3Thumb = pictureThreeThumbString;
                reportComment.HasSeenUser = false;
                reportComment.HasSeenAdmin = true;
            }else {
                reportComment = new IssueReportCommSave();
                reportComment.ReportCommID = 0;
                reportComment.ReportID = reportID;
                reportComment.CommUser = prefManager.getUserId();
                reportComment.CommDesc = comment;
                reportComment.CommImage1Normal = pictureOneString;
                reportComment.CommImage1Thumb = pictureOneThumbString;
                reportComment.CommImage2Normal = pictureTwoString;
                reportComment.CommImage2Thumb = pictureTwoThumbString;
                reportComment.CommImage3Normal = pictureThreeString;
                reportComment.CommImage3Thumb = pictureThreeThumbString;
                if (prefManager.getRole().equals("Super Admin")){
                    reportComment.HasSeenUser = false;
                    reportComment.HasSeenAdmin = true;
                }else{
                    reportComment.HasSeenUser = true;
                    reportComment.HasSeenAdmin = false;
                }
            }
            saveCommentToDB(reportComment);
        }
    }

    public void saveCommentToDB(IssueReportCommSave reportComment) {

        IssueService service = RestService.createService(IssueService.class, prefManager.getUserId(), prefManager.getApiKey());
        // The server answers with a plain string, and only "success" (any case) counts as saved;
        // any other text is shown to the user as a toast.
        service.savecomment(reportComment).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response.isSuccessful()) {
                    if (response.body().equalsIgnoreCase("success")) {
                        // The activity closes and reopens with the same REPORT_ID extra, so the
                        // thread reloads with the new comment and the composer and picture slots
                        // start empty.
                        finish();
                        Intent intent = new Intent(getApplicationContext(), ReportSingleViewActivity.class);
                        intent.putExtra("REPORT_ID", getIntent().getStringExtra("REPORT_ID"));
                        startActivity(intent);
                    } else {
                        Toast.makeText(ReportSingleViewActivity.this, response.body(), Toast.LENGTH_SHORT).show();
                    }
                    progressoverlay.setVisibility(View.GONE);
                }
                else if (response.code() == 401)  // if the token is not valid, navigate to login screen
                {
                    // Same session-expiry handling as in getIssueDetails.
                    prefManager.deleteUserSchoolInfo();
                    prefManager.deleteUserBasicInfo();
                    Toast.makeText(getApplicationContext(), "Your login session has expired. Please login again.", Toast.LENGTH_LONG).show();
                    Intent intent = new Intent(getApplicationContext(), com.ralritia.sikkimedutech.LoginActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_TASK_ON_HOME);
                    startActivity(intent);
                    finish();
                    progressoverlay.setVisibility(View.GONE);
                }else {
                    Toast.makeText(ReportSingleViewActivity.this, "Could not send your comment ..Try Again !", Toast.LENGTH_SHORT).show();
                    progressoverlay.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // On a transport failure the typed comment and pictures stay in place so the user
                // can try again.
                Toast.makeText(ReportSingleViewActivity.this, "Network issue: Try again", Toast.LENGTH_SHORT).show();
                progressoverlay.setVisibility(View.GONE);
            }
        });
    }


    /**
     * Called from the layout; shows or hides the picture bar and records which state it is in.
     */
    public void showImageAdder(View view) {
        if(isImageBarShown){
            imageBarLayout.setVisibility(View.GONE);
            isImageBarShown = false;
        }else{
            imageBarLayout.setVisibility(View.VISIBLE);
            isImageBarShown = true;
        }
    }

    /**
     * onClick handler, likely for the empty view's back control; it closes the activity as the
     * back button does.
     */
    public void goBack(View view) {
        finish();
    }

    // to show the skeletal view while data is being loaded
    public void showSkeleton(boolean status){
        // Controls only the skeleton overlay; the full progress overlay is handled by the load and
        // save methods.
        if(status){
            progressoverlayissues.setVisibility(View.VISIBLE);
        }else{
            progressoverlayissues.setVisibility(View.GONE);
        }
    }


    // network check by resolving a public host name
    private static class NetworkCheck extends AsyncTask<Void, Void, Boolean> {
        /**
         * A weak reference lets a finished activity be freed while the lookup is still running;
         * onPostExecute writes the result only if the activity is still reachable.
         */
        private WeakReference<ReportSingleViewActivity> reference;

        NetworkCheck(ReportSingleViewActivity context) {
            reference = new WeakReference<>(context);
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            // Runs off the main thread, because Android throws NetworkOnMainThreadException for
            // network work on the main thread.
            return isNetworkAvailable();
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            ReportSingleViewActivity activity = reference.get();
            if (activity != null) {
                activity.networkAvailable = result;
            }
        }

        /**
         * A successful DNS resolution of a public host counts as network access; any exception,
         * such as no DNS reply, returns false.
         */
        static boolean isNetworkAvailable() {

            try {
                InetAddress ipAddress = InetAddress.getByName("www.google.com");
                return !ipAddress.toString().equals("");
            } catch (Exception e) {
                return false;
            }
        }
    }


    /**
     * Synchronous and cheap: asks the system for the active network, and a network still
     * connecting counts as connected.
     */
    private boolean haveNetworkConnection() {
        ConnectivityManager connectivityManager = (ConnectivityManager)
                getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnectedOrConnecting();
    }


    // step 3
    // class to get the image from a web URL
    private static class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
        /**
         * Weak reference for the same reason as in NetworkCheck: the download must not keep a
         * closed activity alive.
         */
        WeakReference<ReportSingleViewActivity> reference;

        DownloadImageTask(ReportSingleViewActivity context) {
            reference = new WeakReference<>(context);
        }

        protected Bitmap doInBackground(String... urls) {

            // Only the first URL is used.
            String urlDisplay = urls[0];
            Bitmap fullSizePic = null;

            // try-with-resources closes the stream; any failure, such as a bad URL or a stream
            // that is not an image, leaves the result null.
            try (InputStream is = new URL(urlDisplay).openStream()) {
                fullSizePic = BitmapFactory.decodeStream(is);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return fullSizePic;
        }

        /**
         * Runs on the main thread after the download, so it can touch the popup's view; the result
         * is stored before loadFullImage reads it.
         */
        protected void onPostExecute(Bitmap fullScale) {
            ReportSingleViewActivity activity = reference.get();
            if (activity != null) {
                activity.pictureBitmap = fullScale;
                activity.loadFullImage();
            }
        }
    }

}
