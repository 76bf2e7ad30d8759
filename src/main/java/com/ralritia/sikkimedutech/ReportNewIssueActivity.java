/*
 * Collects an issue report made of a subject, a description and up to three cropped pictures, and
 * posts it to the server. Adding a picture takes three steps. selectImage records the target slot
 * and opens a chooser. onActivityResult sends the chosen image to UCrop, which writes to the file
 * at target. The crop result is then encoded into a large string and a thumbnail string for that
 * slot. removeImage keeps filled slots packed from slot one by shifting later pictures down.
 * checkAndProceed validates the text and copies all six strings into an IssueReportSave for
 * sendReportToServer, which posts it asynchronously.
 */
package com.ralritia.sikkimedutech;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.ralritia.sikkimedutech.dataModels.IssueReportModel.IssueReportSave;
import com.ralritia.sikkimedutech.dataServices.IssueService;
import com.ralritia.sikkimedutech.dataServices.RestService;
import com.ralritia.sikkimedutech.helpers.PhotoUtility;
import com.ralritia.sikkimedutech.helpers.PrefManager;
import com.yalantis.ucrop.UCrop;

import java.io.File;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ReportNewIssueActivity extends AppCompatActivity {

    private EditText subjectOfReport;
    private EditText descriptionOfProblem;

    /**
     * Slot one shows its picture here and also acts as the add target for the first picture, since
     * selectImage maps a tap on this view to slot one.
     */
    private ImageView pictureOne;

    /**
     * Display views for slots two and three; the matching Thumb views are the add buttons that
     * selectImage maps to slots two and three.
     */
    private ImageView pictureTwo;
    private ImageView pictureTwoThumb;
    private ImageView pictureThreeThumb;
    private ImageView pictureThree;

    /**
     * Remove buttons, one per slot, which removeImage tells apart by identity. removeOne is shown
     * after the first crop into slot one and hidden again when the last picture is removed.
     */
    private TextView removeOne;
    private TextView removeTwo;
    private TextView removeThree;

    /**
     * Per slot, the large picture read with bounds 400 by 767 and the 100 by 100 thumbnail, as
     * returned by PhotoUtility. Null marks an empty slot, and these values go into the report
     * unchanged.
     */
    public String pictureOneString;
    public String pictureOneThumbString;
    public String pictureTwoString;
    public String pictureTwoThumbString;
    public String pictureThreeString;
    public String pictureThreeThumbString;

    /**
     * Containers for slots two and three, made visible when the slot is filled and hidden when it
     * empties.
     */
    private LinearLayout layoutOne;
    private LinearLayout layoutTwo;
    private LinearLayout layoutThree;

    private PrefManager prefManager;

    /**
     * Crop output file URI, set when the picker returns and read again when the crop returns, so
     * it must keep its value between the two results.
     */
    private Uri target;
    /**
     * The number of filled slots, which removeImage relies on. pictureSlot is the slot that
     * selectImage opened the picker for; a crop fills it and only then counts it.
     */
    private int pictureCount;
    private int pictureSlot;
    /**
     * Request code for the chooser; the crop result arrives instead with UCrop.REQUEST_CROP.
     */
    private static final int SELECT_PICTURE = 0;

    private Boolean logoutCalled = false;
    private Boolean tokenRefreshed = false;
    long timestamp = 0;

    private FrameLayout progressoverlayissues;
    View progressoverlay;

    private LayoutInflater inflater;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_new_issue);

        getSupportActionBar().setTitle("Add New Issue");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        prefManager = new PrefManager(this);

        progressoverlay = findViewById(R.id.progress_overlay);
        progressoverlay.setVisibility(View.GONE);

        subjectOfReport = findViewById(R.id.textSubjectOfReport);

        descriptionOfProblem = findViewById(R.id.textReportProblem);

        pictureOne = findViewById(R.id.pictureIssueOne);

        pictureTwo = findViewById(R.id.pictureIssueTwo);

        pictureThree = findViewById(R.id.pictureIssueThree);

        pictureTwoThumb = findViewById(R.id.pictureIssueTwoThumb);
        pictureThreeThumb = findViewById(R.id.pictureIssueThreeThumb);

        removeOne = findViewById(R.id.removeImageOne);

        removeTwo = findViewById(R.id.removeImageTwo);

        removeThree = findViewById(R.id.removeImageThree);

        layoutOne = findViewById(R.id.layoutPictureOne);

        layoutTwo = findViewById(R.id.layoutPictureTwo);

        layoutThree = findViewById(R.id.layoutPictureThree);

        progressoverlay.setBackgroundColor(getResources().getColor(R.color.white));

        // All slots start empty and the count starts at zero, which removeImage and the crop
        // handler depend on.
        pictureOneString = null;
        pictureOneThumbString = null;

        pictureTwoString = null;
        pictureTwoThumbString = null;

        pictureThreeString = null;
        pictureThreeThumbString = null;

        pictureCount = 0;

        // setClipToOutline exists only from API 21, so older devices show the pictures unclipped.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            pictureOne.setClipToOutline(true);
            pictureTwo.setClipToOutline(true);
            pictureThree.setClipToOutline(true);
        }

        progressoverlayissues = findViewById(R.id.progress_overlay_issues);

        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Up navigation closes this screen and starts the issue list as a new activity instead
            // of relying on the back stack; onBackPressed does the same.
            case android.R.id.home:
                finish();

                Intent i;
                i = new Intent(this, ReportIssueAllActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);

                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        finish();

        Intent i;
        i = new Intent(this, ReportIssueAllActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
    }

    public void showSkeleton(boolean toShow) {
        if (toShow == true) {
            progressoverlay.setVisibility(View.VISIBLE);
        } else {
            progressoverlay.setVisibility(View.GONE);
        }
    }

    /**
     * Unlike Up and Back, this starts the list without FLAG_ACTIVITY_NEW_TASK.
     */
    public void goBack(View v) {
        finish();
        startActivity(new Intent(this, ReportIssueAllActivity.class));
    }

    /**
     * Records the target slot before the chooser opens. A view that is not one of the three add
     * targets leaves pictureSlot unchanged, so the result goes to the previous slot.
     */
    public void selectImage(View v) {
        Intent i = new Intent();
        i.setType("image/*");
        i.setAction(Intent.ACTION_GET_CONTENT);

        if(v == pictureOne) {
            pictureSlot = 1;
        } else if (v == pictureTwoThumb){
            pictureSlot = 2;
        } else if (v == pictureThreeThumb){
            pictureSlot = 3;
        }
        startActivityForResult(Intent.createChooser(i, "Select Picture"), SELECT_PICTURE);
    }

    /**
     * Removes the picture in the tapped slot and moves later pictures down so filled slots stay
     * contiguous from slot one, then updates which add targets and containers show. The branch is
     * chosen by the count after the decrement. For example, removing slot one with three pictures
     * gives 2, so slot two moves to one and slot three moves to two.
     */
    public void removeImage(View v) {
        if(v == removeOne) {
            pictureCount--;
            if(pictureCount == 2) {
                // Slot three becomes empty, so its container hides and its add target returns.
                layoutThree.setVisibility(View.GONE);
                pictureThreeThumb.setVisibility(View.VISIBLE);
                pictureOneString = pictureTwoString;
                pictureOneThumbString = pictureTwoThumbString;

                // The shown image is decoded from the Base64 thumbnail text. Slot three is copied
                // into slot two only when slot two held a picture.
                if (pictureTwoThumbString != null) {
                    byte[] decodedString = Base64.decode(PhotoUtility.getBase64String(pictureTwoThumbString), Base64.DEFAULT);
                    Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                    pictureOne.setImageBitmap(decodedByte);

                    pictureTwoString = pictureThreeString;
                    pictureTwoThumbString = pictureThreeThumbString;
                }

                // Slot three's picture now sits in slot two, so it is shown there and slot three
                // is cleared.
                if (pictureThreeThumbString != null) {
                    byte[] decodedString = Base64.decode(PhotoUtility.getBase64String(pictureThreeThumbString), Base64.DEFAULT);
                    Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                    pictureThreeString = null;
                    pictureThreeThumbString = null;
                    pictureTwo.setImageBitmap(decodedByte);
                }
            } else if(pictureCount == 1) {
                // With one picture left, the slot two container hides, its add target appears and
                // the slot three add target hides, since pictures are added in order.
                layoutTwo.setVisibility(View.GONE);
                pictureTwoThumb.setVisibility(View.VISIBLE);
                pictureThreeThumb.setVisibility(View.GONE);
                pictureOneString = pictureTwoString;
                pictureOneThumbString = pictureTwoThumbString;
                if (pictureTwoThumbString != null) {
                    byte[] decodedString = Base64.decode(PhotoUtility.getBase64String(pictureTwoThumbString), Base64.DEFAULT);
                    Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                    pictureTwoString = null;
                    pictureTwoThumbString = null;
                    pictureOne.setImageBitmap(decodedByte);
                }
            } else if (pictureCount == 0) {
                pictureOneString = null;
                pictureOneThumbString = null;
                pictureTwoThumb.setVisibility(View.GONE);
                pictureOne.setImageBitmap(null);
                pictureOne.setImageResource(R.drawable.ic_add_image);
                removeOne.setVisibility(View.GONE);
            }
        } else if (v == removeTwo) {
            pictureCount--;
            // Only slot three's picture moves down; slot one is untouched.
            if(pictureCount == 2) {
                layoutThree.setVisibility(View.GONE);
                pictureThreeThumb.setVisibility(View.VISIBLE);
                pictureTwoString = pictureThreeString;
                pictureTwoThumbString = pictureThreeThumbString;

                if (pictureThreeThumbString != null) {
                    byte[] decodedString = Base64.decode(PhotoUtility.getBase64String(pictureThreeThumbString), Base64.DEFAULT);
                    Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                    pictureThreeString = null;
                    pictureThreeThumbString = null;
                    pictureTwo.setImageBitmap(decodedByte);
                }
            } else if(pictureCount == 1) {
                layoutTwo.setVisibility(View.GONE);
                pictureTwoThumb.setVisibility(View.VISIBLE);
                pictureThreeThumb.setVisibility(View.GONE);
                pictureTwoString = null;
                pictureTwoThumbString = null;
                pictureTwo.setImageBitmap(null);
                pictureTwo.setImageResource(R.drawable.ic_add_image);
            }
        } else if (v == removeThree) {
            // Slot three is always the last slot, so nothing shifts.
            pictureCount--;
            layoutThree.setVisibility(View.GONE);
            pictureThreeString = null;
            pictureThreeThumbString = null;
            pictureThreeThumb.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picked image is not used directly. It goes through UCrop first, and the crop result
        // arrives as a second call with UCrop.REQUEST_CROP.
        if (resultCode == Activity.RESULT_OK && requestCode == SELECT_PICTURE && data != null) {
            final Uri sourceUri = data.getData();

            File file = PhotoUtility.getImageFile(this);

            // Without an output file the crop cannot start, so the pick is dropped.
            if(file == null){
                Toast.makeText(this, "Error during picture upload", Toast.LENGTH_SHORT).show();
                return;
            }
            target = Uri.fromFile(file);

            // Crops to a 3:5 frame and caps the output at 400 by 767 pixels; UCrop reports back
            // through this activity's onActivityResult.
            UCrop.of(sourceUri, target)
                    .withAspectRatio(3, 5)
                    .withMaxResultSize(400, 767)
                    .start(this);
        } else if (resultCode == Activity.RESULT_OK && requestCode == UCrop.REQUEST_CROP) {
            // Both strings are read from the cropped file at target, the large one with bounds 400
            // by 767 and the thumbnail with 100 by 100.
            final String imageStringLarge = PhotoUtility.getStringFromURILarge(this, target, 400, 767);
            final String imageStringThumbnail = PhotoUtility.getStringFromURI(this, target, 100, 100);
            // A null thumbnail leaves the slot as it was, and the user is asked to pick again.
            if (imageStringThumbnail != null) {
                byte[] decodedString = Base64.decode(PhotoUtility.getBase64String(imageStringThumbnail), Base64.DEFAULT);
                Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                if(pictureSlot == 1) {
                    pictureOneString = imageStringLarge;
                    pictureOneThumbString = imageStringThumbnail;
                    pictureOne.setImageBitmap(decodedByte);
                    removeOne.setVisibility(View.VISIBLE);
                    // Offers the second add target only while fewer than two pictures exist, so
                    // replacing slot one when two or three slots are filled does not show it.
                    if (pictureCount < 2) pictureTwoThumb.setVisibility(View.VISIBLE);
                } else if(pictureSlot == 2) {
                    pictureTwoString = imageStringLarge;
                    pictureTwoThumbString = imageStringThumbnail;
                    pictureTwo.setImageBitmap(decodedByte);
                    layoutTwo.setVisibility(View.VISIBLE);
                    pictureTwoThumb.setVisibility(View.GONE);
                    pictureThreeThumb.setVisibility(View.VISIBLE);
                } else if(pictureSlot == 3) {
                    pictureThreeString = imageStringLarge;
                    pictureThreeThumbString = imageStringThumbnail;
                    pictureThree.setImageBitmap(decodedByte);
                    layoutThree.setVisibility(View.VISIBLE);
                    pictureThreeThumb.setVisibility(View.GONE);
                }
                // The count is raised to the slot number and never lowered here. For example,
                // count 1 with slot 2 gives 2, while replacing slot one with count 3 keeps 3.
                pictureCount = Math.max(pictureCount, pictureSlot);
                Toast.makeText(this, "Picture uploaded", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, "Please reselect the picture", Toast.LENGTH_SHORT).show();
            }
        } else if (resultCode == UCrop.RESULT_ERROR) {
            final Throwable cropError = UCrop.getError(data);
            Toast.makeText(this, cropError.getMessage(), Toast.LENGTH_SHORT).show();
        } else if (resultCode != RESULT_CANCELED) {
            Toast.makeText(this, "Error during picture upload", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Validates the form and, if it passes, submits it. The overlay is shown and the Submit view
     * disabled first so a second tap cannot send a duplicate, and both are restored when
     * validation fails.
     */
    public void checkAndProceed(View v) {
        boolean haveError = false;

        progressoverlay.setVisibility(View.VISIBLE);

        v.setEnabled(false);

        String subjName = subjectOfReport.getText().toString().trim();
        String probDesc = descriptionOfProblem.getText().toString().trim();

        // The subject needs at least 4 characters after trimming. Here haveError means the form
        // may proceed, and it ends true only when both checks pass.
        if (subjName.isEmpty() || subjName.length() < 4) {
            subjectOfReport.setError("At least 4 characters");
            haveError = false;
        } else {
            haveError = true;
            subjectOfReport.setError(null);
        }

        // The description needs at least 10 characters after trimming; a failure here clears the
        // flag set by the subject check.
        if (probDesc.isEmpty() || probDesc.length() < 10) {
            descriptionOfProblem.setError("Describe your problem a little better");
            haveError = false;
        } else {
            descriptionOfProblem.setError(null);
        }

        if (haveError == true) {
            IssueReportSave rpti = new IssueReportSave();
            // ReportID is sent as zero, and empty picture slots are sent as null.
            rpti.ReportID = Long.valueOf("0");
            rpti.ReportUser = prefManager.getUserId();
            rpti.ReportSubject = subjName;
            rpti.ReportDesc = probDesc;
            rpti.ReportImage1Normal = pictureOneString;
            rpti.ReportImage1Thumb = pictureOneThumbString;
            rpti.ReportImage2Normal = pictureTwoString;
            rpti.ReportImage2Thumb = pictureTwoThumbString;
            rpti.ReportImage3Normal = pictureThreeString;
            rpti.ReportImage3Thumb = pictureThreeThumbString;
            sendReportToServer(rpti, v);
        } else {
            progressoverlay.setVisibility(View.GONE);
            v.setEnabled(true);
        }
    }

    /**
     * Posts the report asynchronously. Retrofit on Android delivers onResponse or onFailure on the
     * main thread, so the callbacks can touch views directly.
     */
    private void sendReportToServer(IssueReportSave rpti, final View submit) {
        progressoverlay.setVisibility(View.VISIBLE);

        // The service is built for each call with the stored user id and API key.
        IssueService iss = RestService.createService(
                IssueService.class,
                prefManager.getUserId(),
                prefManager.getApiKey()
        );

        Call<String> call = iss.saveissue(rpti);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if(response.isSuccessful()) {
                    // The server replies with a plain string. "success" in any letter case closes
                    // the screen, and any other text is shown to the user.
                    if (response.body().equalsIgnoreCase("success")) {
                        Toast.makeText(ReportNewIssueActivity.this, "Problem successfully reported", Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        Toast.makeText(ReportNewIssueActivity.this, response.body(), Toast.LENGTH_SHORT).show();
                    }
                    progressoverlay.setVisibility(View.GONE);
                } else {
                    // A 401 clears the stored school and basic user info, opens login as a fresh
                    // task with the old task cleared, and finishes this screen.
                    if(response.code() == 401) {
                        progressoverlay.setVisibility(View.GONE);
                        prefManager.deleteUserSchoolInfo();
                        prefManager.deleteUserBasicInfo();
                        Toast.makeText(
                                getApplicationContext(),
                                "Your login session has expired. Please login again.",
                                Toast.LENGTH_LONG
                        ).show();
                        Intent i = new Intent(getApplicationContext(), LoginActivity.class);
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                        startActivity(i);
                        finish();
                    } else {
                        Toast.makeText(ReportNewIssueActivity.this, "Could not report your problem. Try again", Toast.LENGTH_SHORT).show();
                        progressoverlay.setVisibility(View.GONE);
                    }
                }
                // Hides the overlay once more and enables Submit again, so every response path
                // ends with the form usable.
                progressoverlay.setVisibility(View.GONE);
                submit.setEnabled(true);
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // Covers a network failure or a response that could not be read; the form is
                // unlocked for another try.
                Toast.makeText(ReportNewIssueActivity.this, "Could not reach the server. Try again", Toast.LENGTH_SHORT).show();
                progressoverlay.setVisibility(View.GONE);
                submit.setEnabled(true);
            }
        });
    }
}
