/*
 * Creates a chat group from a list of contacts chosen earlier, with a group name and an optional
 * square group image. onCreate reads the contacts from the launching intent and shows them in a
 * grid. Tapping the image checks permissions, then offers the camera or the gallery; either source
 * goes through a UCrop square crop, and the cropped file is decoded, shown and kept as a string.
 * The floating button checks the name, rebuilds the member id list and calls postCommGroupInfo,
 * which sends getCommGroupFields() through RestService and shows progressOverlay until a callback
 * arrives.
 */
package com.ralritia.sikkimedutech;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.ralritia.sikkimedutech.dataModels.CommunicationModels.CommContactView;
import com.ralritia.sikkimedutech.dataModels.CommunicationModels.CreateGroupModel;
import com.ralritia.sikkimedutech.dataServices.CommunicationService;
import com.ralritia.sikkimedutech.dataServices.RestService;
import com.ralritia.sikkimedutech.helpers.ImageConversion;
import com.ralritia.sikkimedutech.helpers.MediaStorageHelpers;
import com.ralritia.sikkimedutech.helpers.PermissionManager;
import com.ralritia.sikkimedutech.helpers.PrefManager;
import com.ralritia.sikkimedutech.helpers.RealPathUtil;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PostGroupInfoActivity extends AppCompatActivity implements View.OnClickListener {
    private static final String LOG_TAG = "Post Group Info";
    /**
     * These two request codes tell camera and gallery results apart in onActivityResult; the crop
     * result arrives under UCrop.REQUEST_CROP instead.
     */
    private static final int GALLERY_IMAGE_REQUEST_CODE = 101;
    private static final int CAMERA_CAPTURE_IMAGE_REQUEST_CODE = 100;
    EditText et_groupName;
    View progressOverlay;
    ImageView groupImage;
    GridView gridview;
    PrefManager prefManager;
    ArrayList<CommContactView> commContactLists;
    FloatingActionButton fab;
    Context ctx;
    /**
     * Holds the ImageConversion string of the last decoded cropped bitmap, set only in
     * changePhoto.
     */
    String Image;
    private File file;
    /**
     * The camera writes its picture to this Uri in captureImage, and onActivityResult later reads
     * it back as the crop source, so it must still hold that value when the camera returns.
     */
    private Uri fileUri;
    ImageConversion imageConversion;
    /**
     * Stays null until a crop succeeds, so a group created without picking an image is sent with a
     * null GroupImage.
     */
    String groupImgSel;
    PermissionManager permissionManager;
    /**
     * Member ids sent with the request, rebuilt from commContactLists on every valid submit.
     */
    ArrayList<String> menbers = new ArrayList<>();
    String fileName;
    Intent cropIntent;
    Intent intent;
    /**
     * fileUritarget is the file UCrop writes the cropped image to, created fresh for each camera
     * or gallery result.
     */
    private Uri uri, fileUritarget;
    String curTime;
    Date currentTime;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_group_info);
        permissionManager = new PermissionManager(this);
        getSupportActionBar().setTitle("Create Group");
        imageConversion = new ImageConversion();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        prefManager = new PrefManager(this);
        // The launching intent must carry an ArrayList of CommContactView under "arrayList"; the
        // same list feeds both the grid and the member ids.
        commContactLists = (ArrayList<CommContactView>) getIntent().getExtras().getSerializable("arrayList");
        et_groupName = (EditText) findViewById(R.id.comm_group_info);

        progressOverlay = findViewById(R.id.progress_overlay);

        groupImage = (ImageView) findViewById(R.id.comm_group_image);
        groupImage.setOnClickListener(this);

        gridview = (GridView) findViewById(R.id.comm_gridview_group);
        CommGroupMembersAdapter adapter = new CommGroupMembersAdapter(getApplicationContext(), commContactLists);
        gridview.setAdapter(adapter);

        fab = (FloatingActionButton) findViewById(R.id.fab_commAddGroup);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // TextUtils.isEmpty is true only for a zero-length name, so a name of only spaces
                // passes this check.
                if (TextUtils.isEmpty(et_groupName.getText().toString())) {
                    Toast.makeText(getApplicationContext(), "Please Enter Group Name!", Toast.LENGTH_LONG).show();
                } else {
                    // Clearing first keeps a repeated tap, for example after a network error, from
                    // sending each id twice.
                    menbers.clear();
                    for (CommContactView item : commContactLists) {
                        String commContactViewId = item.Id;
                        menbers.add(commContactViewId);
                    }
                    postCommGroupInfo();
                }
            }
        });
    }

    private void postCommGroupInfo() {
        // The overlay is hidden again in every branch of both callbacks.
        progressOverlay.setVisibility(View.VISIBLE);

        // A service is built per request with the stored user id and API key.
        CommunicationService service = RestService.createService(CommunicationService.class, prefManager.getUserId(), prefManager.getApiKey());
        Call<String> call = service.creategroup(getCommGroupFields());
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response.isSuccessful()) {
                    progressOverlay.setVisibility(View.GONE);
                    // Only a body exactly 12 characters long shows the toast and finishes this
                    // screen; any successful response still launches CommunicationActivity below.
                    if (response.body().length() == 12) {
                        Toast.makeText(getApplicationContext(), "Group Created", Toast.LENGTH_SHORT).show();
                        finish();
                    }
                    Intent intent = new Intent(PostGroupInfoActivity.this, CommunicationActivity.class);
                    // NEW_TASK is set so the start does not depend on this activity still being
                    // open after finish().
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);

                } else {
                    progressOverlay.setVisibility(View.GONE);
                    // Reached for any non-2xx HTTP status; the body is not read.
                    Toast.makeText(getApplicationContext(), "Error Posting Enquiry", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // Retrofit calls onFailure when no usable response came back, such as on a
                // connection error.
                progressOverlay.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext().getApplicationContext(), "Network Error!", Toast.LENGTH_LONG).show();
                Log.e(LOG_TAG, "Retrofit Failure");
            }
        });
    }

    public CreateGroupModel getCommGroupFields() {
        currentTime = Calendar.getInstance().getTime();
        // Local device time formatted as a four-digit year, month, day and a 24-hour clock time
        // with seconds.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        curTime = df.format(currentTime);

        CreateGroupModel createGroupModel = new CreateGroupModel();

        createGroupModel.GroupName = et_groupName.getText().toString();
        createGroupModel.CreatedDate = curTime;
        createGroupModel.UserCode = prefManager.getUserName();
        // The model holds the activity's own list, not a copy, so it must not be changed while the
        // request is built.
        createGroupModel.Members = menbers;
        if (groupImgSel != null)
            createGroupModel.GroupImage = groupImgSel;
        else
            createGroupModel.GroupImage = null;
        createGroupModel.UserType = prefManager.getRole();
        createGroupModel.LastUpdatedBy = prefManager.getUserName();

        return createGroupModel;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item ) {
        int id = item.getItemId();
        // The action bar up arrow acts exactly like the back button.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        // Only the group image registers this listener, so there is one case.
        switch (v.getId()) {
            case R.id.comm_group_image:
                // Each tap asks only for the first missing permission, in the order read storage,
                // write storage, camera; the picker opens only once all three are granted, so the
                // user may need to tap again after granting.
                if (!permissionManager.checkReadStoragePermission()) {
                    permissionManager.requestReadStoragePermission();
                } else {
                    if (!permissionManager.checkWriteStoragePermission()) {
                        permissionManager.requestWriteStoragePermission();
                    } else {
                        if (!permissionManager.checkCameraPermission()) {
                            permissionManager.requestCameraPermission();
                        } else {
                            selectImage();
                        }
                    }
                }
        }
    }

    private void selectImage() {
        // Choices are matched by their label text below, so renaming a label means changing its
        // comparison as well.
        final CharSequence[] items = {"Take Photo", "Choose from Library", "Cancel"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Add Photo!");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (items[item].equals("Take Photo")) {
                    captureImage();
                } else if (items[item].equals("Choose from Library")) {
                    pickPhoto();
                } else if (items[item].equals("Cancel")) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    private void captureImage() {
        // If no app can handle the capture intent, the tap quietly does nothing.
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);


        // Ensure that there's a camera activity to handle the intent
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            // Create the File where the photo should go
            File imageFile = MediaStorageHelpers.getOutputMediaFile(1);
            if (imageFile != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    fileUri = FileProvider.getUriForFile(PostGroupInfoActivity.this, getApplicationContext().getPackageName() + ".provider", imageFile);
                } else {
                    fileUri = getOutputMediaFileUri(1);
                }
                // With EXTRA_OUTPUT the camera saves the full picture to fileUri instead of
                // returning a small thumbnail in the result intent.
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
                startActivityForResult(takePictureIntent, CAMERA_CAPTURE_IMAGE_REQUEST_CODE);
            }
        }
    }

    private Uri getOutputMediaFileUri(int type) {
        return Uri.fromFile(MediaStorageHelpers.getOutputMediaFile(type));
    }

    /**
     * If the query gives no cursor, the Uri's own path is returned; otherwise the DATA column of
     * the first row is read and the cursor is closed.
     */
    public String getRealPathFromUri(Uri contentUri) {
        Cursor cursor = getContentResolver().query(contentUri, null, null, null, null);
        if (cursor == null) {
            return contentUri.getPath();
        } else {
            cursor.moveToFirst();
            int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
            String filePath = cursor.getString(index);
            cursor.close();
            return filePath;
        }
    }

    private void pickPhoto() {
        // The picker targets the external images collection, and EXTRA_MIME_TYPES narrows it to
        // JPEG and PNG.
        Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        photoPickerIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        photoPickerIntent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/jpg", "image/png", "image/jpeg"});
        startActivityForResult(photoPickerIntent, GALLERY_IMAGE_REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // The crop result is checked first; the camera and gallery checks below are separate if
        // statements, so a crop result also goes through them.
        if (resultCode == RESULT_OK && requestCode == UCrop.REQUEST_CROP) {
            final Uri resultUri = UCrop.getOutput(data);
            // BitmapFactory needs a file path, so the cropped output Uri is turned into one here.
            String imgPath = RealPathUtil.getRealPath(this, resultUri);

            changePhoto(imgPath);
        } else if (resultCode == UCrop.RESULT_ERROR) {
            Toast.makeText(getApplicationContext().getApplicationContext(), "Crop Error !", Toast.LENGTH_SHORT).show();
            UCrop.getError(data);
        }

        if (requestCode == CAMERA_CAPTURE_IMAGE_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {

                // A new destination file is made for the crop, while the source stays the fileUri
                // the camera wrote to.
                File imageFile = MediaStorageHelpers.getOutputMediaFile(1);
                if (imageFile != null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        fileUritarget = FileProvider.getUriForFile(PostGroupInfoActivity.this, getApplicationContext().getPackageName() + ".provider", imageFile);
                    } else {
                        fileUritarget = getOutputMediaFileUri(1);
                    }
                }
                // The crop is forced to a square and scaled to at most 600 by 600, so a 3000 by
                // 4000 photo ends as a square no larger than 600 pixels a side; the result comes
                // back under UCrop.REQUEST_CROP.
                UCrop.of(fileUri, fileUritarget)
                        .withAspectRatio(1, 1)
                        .withMaxResultSize(600, 600)
                        .start(this);

            } else {
                // This also shows when the user cancels the camera.
                Toast.makeText(getApplicationContext(), "Sorry! Failed to capture image", Toast.LENGTH_SHORT).show();
            }

        } else if (requestCode == GALLERY_IMAGE_REQUEST_CODE) {

            if (resultCode == RESULT_OK) {
                File imageFile = MediaStorageHelpers.getOutputMediaFile(1);
                if (imageFile != null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        fileUritarget = FileProvider.getUriForFile(PostGroupInfoActivity.this, getApplicationContext().getPackageName() + ".provider", imageFile);
                    } else {
                        fileUritarget = getOutputMediaFileUri(1);
                    }
                }
                // For the gallery, the crop source is the Uri of the picked image in the result
                // intent.
                UCrop.of(data.getData(), fileUritarget)
                        .withAspectRatio(1, 1)
                        .withMaxResultSize(600, 600)
                        .start(this);
            }
        }
}

    public void changePhoto(String imgpath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The file is decoded at full size with default options, and decodeFile returns null if
        // the file cannot be decoded.
        Bitmap tmp = BitmapFactory.decodeFile(imgpath, options);
        Image = ImageConversion.BitMapToString(tmp);
        groupImage.setImageBitmap(tmp);
        // Only this step sets the image that getCommGroupFields sends.
        groupImgSel = Image;
    }
}
