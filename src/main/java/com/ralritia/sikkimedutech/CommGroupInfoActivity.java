/*
 * Shows one communication group's details and member list, both fetched from the REST service
 * using the group code passed in the "commGroup" intent extra, and lets a user who has not left
 * the group rename it or replace its icon. onCreate and onResume start getGroupInfo and
 * getGroupMember as two independent asynchronous calls, and the member response decides whether
 * the add-user button is shown. An icon change goes through the option dialog, the permission
 * checks, the camera or gallery, onActivityResult, a square UCrop crop and then changePhoto. Both
 * edit paths build their request from getCompName, which reads the shared fields newGroup and
 * groupImgSel.
 */
package com.ralritia.sikkimedutech;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralritia.sikkimedutech.dataModels.CommunicationModels.CommGroupEditModel;
import com.ralritia.sikkimedutech.dataModels.CommunicationModels.CommGroupInfo;
import com.ralritia.sikkimedutech.dataModels.CommunicationModels.GroupCommMemberInfo;
import com.ralritia.sikkimedutech.dataServices.CommunicationService;
import com.ralritia.sikkimedutech.dataServices.RestService;
import com.ralritia.sikkimedutech.helpers.DateTimeHelper;
import com.ralritia.sikkimedutech.helpers.ImageConversion;
import com.ralritia.sikkimedutech.helpers.MediaStorageHelpers;
import com.ralritia.sikkimedutech.helpers.PermissionManager;
import com.ralritia.sikkimedutech.helpers.PrefManager;
import com.ralritia.sikkimedutech.helpers.RealPathUtil;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CommGroupInfoActivity extends AppCompatActivity implements View.OnClickListener {
    private ProgressDialog progressDialog;
    private static final String LOG_TAG = "GroupInfo";
    /**
     * The request codes route results in onActivityResult, so they must differ from each other and
     * from UCrop.REQUEST_CROP, which is checked in the same method.
     */
    private static final int CAMERA_CAPTURE_IMAGE_REQUEST_CODE = 100;
    private static final int GALLERY_IMAGE_REQUEST_CODE = 101;
    /**
     * fileUri is where the camera writes its photo and is later used as the crop source;
     * fileUritarget is the crop destination. Both are fields because they are set before another
     * activity starts and read when its result returns.
     */
    private Uri fileUri, fileUritarget;
    /**
     * Passed to MediaStorageHelpers.getOutputMediaFile whenever an output file is requested.
     */
    private static final int MEDIA_TYPE_IMAGE = 1;
    private Uri uri ;
    private Uri imageUri;
    private File file;
    Intent intent,cropIntent;
    /**
     * The key for every service call in this class, read from the "commGroup" extra.
     */
    String groupCode;
    ImageButton imgBtnE_Name;
    ImageView imgGIcon;
    TextView g_Name, g_Creator,totalUsers;
    View progressOverlay;
    Button addg_User;
    /**
     * String form of the cropped icon, produced by ImageConversion.BitMapToString. It is null
     * until a crop succeeds and is then kept, so later edits send it again.
     */
    private String groupImgSel;
    /**
     * Text from the last rename dialog. It is null until a rename, and getCompName prefers it over
     * the displayed name.
     */
    String newGroup;
    PrefManager prefManager;
    ImageConversion imageConversion;
    PermissionManager permissionManager;
    String lastupdatedby;
    /**
     * Read from the "hasLeft" extra, defaulting to false. It is checked when each edit action is
     * tapped.
     */
    Boolean hasLeft;
    Bundle extras;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comm_group_info);
        prefManager=new PrefManager(CommGroupInfoActivity.this);
        permissionManager=new PermissionManager(this);

         // The up arrow is handled in onOptionsItemSelected, which routes it to onBackPressed.
         this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Group Information");

        extras = getIntent().getExtras();

        progressOverlay = findViewById(R.id.progress_overlay);
        g_Name = (TextView) findViewById(R.id.gEdit_Name);
        g_Creator = (TextView) findViewById(R.id.gEdit_Creator);
        imgGIcon = (ImageView) findViewById(R.id.gEdit_Image);
        imgGIcon.setOnClickListener(this);
        imgBtnE_Name = (ImageButton) findViewById(R.id.gEdit_BtnName);
        imgBtnE_Name.setOnClickListener(this);
        totalUsers = (TextView) findViewById(R.id.gE_total);
        addg_User = (Button) findViewById(R.id.addgE_User);

        // The loads start only when the group code extra is present; otherwise the views keep
        // their layout defaults.
        if (extras.containsKey("commGroup")) {
            groupCode = getIntent().getExtras().getString("commGroup", null);
            hasLeft = getIntent().getExtras().getBoolean("hasLeft", false);

            // The two calls run at the same time and their callbacks can arrive in either order.
            // Each callback fills only its own views, but both share progressOverlay.
            getGroupInfo();
            getGroupMember();
        }

    }

    /**
     * Loads the member list into a new CommGroupMemberAdapter, then looks for the current user's
     * entry by comparing each MemberCode with prefManager.getUserName(). If that entry is an
     * admin, the add-user button is shown and wired to open CommAddUserActivity.
     */
    private void getGroupMember() {
        progressOverlay.setVisibility(View.VISIBLE);
        CommunicationService commService = RestService.createService(CommunicationService.class, prefManager.getUserId(), prefManager.getApiKey());
        Call<List<GroupCommMemberInfo>> call=commService.getgroupmemberinfo(groupCode);
        call.enqueue(new Callback<List<GroupCommMemberInfo>>() {
            @Override
            public void onResponse(Call<List<GroupCommMemberInfo>> call, Response<List<GroupCommMemberInfo>> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null) {

                        // A new adapter is built on every response, so a reload from onResume or
                        // after an edit replaces the whole list.
                        RecyclerView rv = (RecyclerView)findViewById(R.id.comm_GMember);
                        CommGroupMemberAdapter gAdapter = new CommGroupMemberAdapter(getApplicationContext(), response.body());
                        rv.setLayoutManager(new LinearLayoutManager(getApplication()));
                        rv.setAdapter(gAdapter);

                        // Visibility changes only when the user's own entry is found. For example,
                        // with members A (admin) and B, user A sees the button and user B gets
                        // GONE. A user missing from the list leaves the button as it was.
                        for (int g=0; g<response.body().size(); g++) {
                            if (response.body().get(g).MemberCode.equals(prefManager.getUserName())) {
                                if (response.body().get(g).IsAdmin==true) {
                                    addg_User.setVisibility(View.VISIBLE);

                                    addg_User.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // hasLeft is read when the button is tapped, not when
                                            // the listener is attached.
                                            if (hasLeft==true) {
                                                Toast.makeText(getApplicationContext(),"You have left this group!",Toast.LENGTH_SHORT).show();
                                            } else {
                                                // The group code and the name currently shown are
                                                // passed on, so the add screen matches what is
                                                // displayed.
                                                Intent startin = new Intent(getApplicationContext(), CommAddUserActivity.class);
                                                startin.putExtra("GroupCode", groupCode);
                                                startin.putExtra("GroupName", g_Name.getText().toString());
                                                startActivity(startin);
                                            }
                                        }
                                    });

                                } else {
                                    addg_User.setVisibility(View.GONE);
                                }
                            }
                        }
                    }
                }else{
                    Toast.makeText(getApplicationContext(), "Failed to Retrieve Data",Toast.LENGTH_LONG).show();
                    Log.v(LOG_TAG, "Response Unsuccessful");
                    progressOverlay.setVisibility(View.GONE);
                }
            }
            @Override
            public void onFailure(Call<List<GroupCommMemberInfo>> call, Throwable t) {
                progressOverlay.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), "Network Error!",Toast.LENGTH_LONG).show();
                Log.e(LOG_TAG, "Retrofit Failure");
            }
        });
    }

    /**
     * Fills the header from the group record. The creator and formatted creation date are joined
     * with " , ". A MemberCount of 5 shows "5 Users Involved". A non-null icon string is decoded
     * to a bitmap; otherwise the default group image is used.
     */
    private void getGroupInfo() {
        progressOverlay.setVisibility(View.VISIBLE);
        CommunicationService commService = RestService.createService(CommunicationService.class, prefManager.getUserId(), prefManager.getApiKey());
        Call<CommGroupInfo> call = commService.getgroupinfo(groupCode);
        call.enqueue(new Callback<CommGroupInfo>() {
            @Override
            public void onResponse(Call<CommGroupInfo> call, Response<CommGroupInfo> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        g_Name.setText(response.body().CommGroupName);
                        g_Creator.setText(response.body().CreatorName + " , " + DateTimeHelper.CustomDateStr(response.body().CreatedDate));
                        totalUsers.setText(response.body().MemberCount + " Users Involved");
                        if (response.body().CommGroupIcon != null) {
                            Bitmap bitmap=ImageConversion.StringToBitMap(response.body().CommGroupIcon);
                            imgGIcon.setImageBitmap(bitmap);
                        } else {
                            imgGIcon.setImageResource(R.drawable.groupimg);
                        }
                    }
                    // The overlay is hidden on any successful response, even one with an empty
                    // body.
                    progressOverlay.setVisibility(View.GONE);
                }else{
                    Toast.makeText(getApplicationContext(), "Failed to Retrieve Data",Toast.LENGTH_LONG).show();
                    Log.v(LOG_TAG, "Response Unsuccessful");
                    progressOverlay.setVisibility(View.GONE);
                }
            }
            @Override
            public void onFailure(Call<CommGroupInfo> call, Throwable t) {
                progressOverlay.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), "Network Error!",Toast.LENGTH_LONG).show();
                Log.e(LOG_TAG, "Retrofit Failure");
            }
        });
    }

    /**
     * Routes taps on the icon and the rename button. Both actions are refused with a toast once
     * hasLeft is true.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.gEdit_Image:
                if (hasLeft==false) {
                    final CharSequence[] items = {"Select Image", "Take Photo",
                            "Cancel"};

                    AlertDialog.Builder builder = new AlertDialog.Builder(CommGroupInfoActivity.this);
                    builder.setTitle("Add Photo!");
                    builder.setItems(items, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int item) {
                            // Branches match on the label text, so renaming an entry in items
                            // requires the same change here.
                            if (items[item].equals("Select Image")) {
                                // Permissions are checked one at a time. When one is missing, this
                                // tap only requests it and the picker does not open, so the user
                                // chooses the option again after granting.
                                if (!permissionManager.checkReadStoragePermission()) {
                                    permissionManager.requestReadStoragePermission();
                                } else {
                                    if (!permissionManager.checkWriteStoragePermission()) {
                                        permissionManager.requestWriteStoragePermission();
                                    } else {
                                        pickPhoto();
                                    }
                                }
                            } else if (items[item].equals("Take Photo")) {
                                // Taking a photo needs camera permission as well as read and write
                                // storage permission, checked in that order.
                                if (!permissionManager.checkReadStoragePermission()) {
                                    permissionManager.requestReadStoragePermission();
                                } else {
                                    if (!permissionManager.checkWriteStoragePermission()) {
                                        permissionManager.requestWriteStoragePermission();
                                    } else {
                                        if (!permissionManager.checkCameraPermission()) {
                                            permissionManager.requestCameraPermission();
                                        } else {
                                            captureImage();
                                        }
                                    }
                                }
                            } else if (items[item].equals("Cancel")) {
                                dialog.dismiss();
                            }
                        }
                    });
                    builder.show();
                } else {
                    Toast.makeText(getApplicationContext(),"You have left this group!",Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.gEdit_BtnName:
                if (hasLeft==false) {
                    changeGroupName();
                } else {
                    Toast.makeText(getApplicationContext(), "You have left this group!", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
        }

    }

    private Uri getOutputMediaFileUri(int type){
        return Uri.fromFile(MediaStorageHelpers.getOutputMediaFile(type));
    }

    /**
     * Queries the content resolver for the Uri. If there is no cursor, it returns the Uri's own
     * path; otherwise it reads the DATA column of the first row and closes the cursor.
     */
    public String getRealPathFromUri(Uri contentUri) {
        Cursor cursor = this.getContentResolver().query(contentUri, null, null, null, null);
        if (cursor == null) {
            return contentUri.getPath();
        } else {
            cursor.moveToFirst();
            int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
            String string = cursor.getString(index);
            cursor.close();
            return string;
        }
    }

    /**
     * Starts the camera only if some app can handle the capture intent and the helper returns an
     * output file. If either check fails, nothing happens.
     */
    private void captureImage() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if(intent.resolveActivity(getPackageManager()) != null) {
            File file =  MediaStorageHelpers.getOutputMediaFile(MEDIA_TYPE_IMAGE);
            if(file != null)
            {
                // For android version 7.0
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    fileUri =FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider", file);
                }else {
                    fileUri = getOutputMediaFileUri(MEDIA_TYPE_IMAGE);

                }

                // The camera writes straight to fileUri, and onActivityResult later passes that
                // Uri to the crop step.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
                startActivityForResult(intent, CAMERA_CAPTURE_IMAGE_REQUEST_CODE);
            }
        }
    }
    /**
     * Opens the image picker over external images, limited to jpg, png and jpeg through
     * EXTRA_MIME_TYPES.
     */
    private void pickPhoto() {
        Intent pickPhoto = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        pickPhoto.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        pickPhoto.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/jpg", "image/png", "image/jpeg"});
        startActivityForResult(pickPhoto, GALLERY_IMAGE_REQUEST_CODE);
    }

    /**
     * Builds the edit payload from shared state. The name comes from newGroup if set, otherwise
     * from the displayed text. The image is included only once groupImgSel is set, and both fields
     * persist. For example, after an icon change, a later rename sends the same image again.
     */
    public CommGroupEditModel getCompName() {
        CommGroupEditModel gew = new CommGroupEditModel();

        gew.GroupCode = groupCode;
        if (newGroup!=null) {
            gew.GroupName = newGroup;
        }else{
            gew.GroupName = g_Name.getText().toString();

        }
        if (groupImgSel!=null) {
            gew.GroupImage = groupImgSel;
        }
        gew.LastUpdatedBy = prefManager.getUserName();

        return gew;
    }

    /**
     * Handles three stages in one method. Camera and gallery results start UCrop, and the crop
     * result comes back here with UCrop.REQUEST_CROP and goes to changePhoto.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The crop output Uri is turned into a file path because changePhoto decodes the image
        // with BitmapFactory.decodeFile.
        if (resultCode == RESULT_OK && requestCode == UCrop.REQUEST_CROP){
            String resultUri = RealPathUtil.getRealPath(this, UCrop.getOutput(data));
            changePhoto(resultUri);
        } else if (resultCode == UCrop.RESULT_ERROR){
            Toast.makeText(getApplicationContext().getApplicationContext(),"Crop Error !", Toast.LENGTH_SHORT).show();
            UCrop.getError(data);
        }
        if (requestCode == CAMERA_CAPTURE_IMAGE_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                // A second helper file is requested to serve as the crop destination, while
                // fileUri, the camera output, is the crop source.
                File file = MediaStorageHelpers.getOutputMediaFile(MEDIA_TYPE_IMAGE);
                if (file != null) {
                    // For android version 7.0 and above
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        fileUritarget = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider", file);
                    } else {
                        fileUritarget = getOutputMediaFileUri(MEDIA_TYPE_IMAGE);
                    }

                }
                // The crop is square and scaled to at most 600x600. For example, a 3000x4000 photo
                // gives a square of at most 600 pixels per side.
                UCrop.of(fileUri, fileUritarget)
                        .withAspectRatio(1, 1)
                        .withMaxResultSize(600,600)
                        .start(this);
            } else {
                Toast.makeText(getApplicationContext(), "Sorry! Failed to capture image", Toast.LENGTH_SHORT).show();
            }
        } else if(requestCode == GALLERY_IMAGE_REQUEST_CODE){
            if(resultCode == RESULT_OK){
                File file = MediaStorageHelpers.getOutputMediaFile(MEDIA_TYPE_IMAGE);
                if(file != null) {
                    // For android version 7.0 and above
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        fileUritarget = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider", file);
                    } else {
                        fileUritarget = getOutputMediaFileUri(MEDIA_TYPE_IMAGE);
                    }
                }

                // For a gallery pick, the crop source is the Uri the picker returned in data.
                UCrop.of(data.getData(),fileUritarget)
                        .withAspectRatio(1, 1)
                        .withMaxResultSize(600,600)
                        .start(this);
            }
        }
    }
    /**
     * Decodes the cropped file into a bitmap, stores its string form in groupImgSel, then sends
     * editgroup with the payload from getCompName. On success it reloads the group info and
     * members.
     */
    public void changePhoto(String resultUri) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        Bitmap bitmap = BitmapFactory.decodeFile(resultUri, options);
        groupImgSel = ImageConversion.BitMapToString(bitmap);

        CommunicationService commService = RestService.createService(CommunicationService.class, prefManager.getUserId(), prefManager.getApiKey());
        Call<String> call = commService.editgroup(getCompName());
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response.isSuccessful()) {
                    // The reload fetches the group again from the service, so the icon shown is
                    // the one the service returns.
                    getGroupInfo();
                    getGroupMember();
                    progressOverlay.setVisibility(View.GONE);
                }else{
                    progressOverlay.setVisibility(View.GONE);
                    Toast.makeText(getApplicationContext(), "Error Posting Complaint Remarks",Toast.LENGTH_SHORT).show();
                }
            }
            @Override
            public void onFailure(Call<String> call, Throwable t) {
                progressOverlay.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext().getApplicationContext(), "Network Error!",Toast.LENGTH_LONG).show();
                Log.e(LOG_TAG, "Retrofit Failure");
            }
        });
    }


    /**
     * Shows a dialog with a text field. Because the dialog is not cancelable, it closes only
     * through its buttons. The typed text is stored in newGroup before getCompName runs, so the
     * request carries it, and it stays set for later icon edits.
     */
    private void changeGroupName() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Enter Group Name");
        final EditText input = new EditText(this);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(android.app.ActionBar.LayoutParams.MATCH_PARENT, android.app.ActionBar.LayoutParams.MATCH_PARENT);
        input.setLayoutParams(lp);
        builder.setView(input);
        builder.setCancelable(false).setPositiveButton("Create", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                newGroup=input.getText().toString();
                CommunicationService commService = RestService.createService(CommunicationService.class, prefManager.getUserId(), prefManager.getApiKey());
                Call<String> call = commService.editgroup(getCompName());
                call.enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        if (response.isSuccessful()) {
                            getGroupInfo();
                            getGroupMember();
                            progressOverlay.setVisibility(View.GONE);
                        }else{
                            progressOverlay.setVisibility(View.GONE);
                            Toast.makeText(getApplicationContext(), "Error Posting Complaint Remarks",Toast.LENGTH_SHORT).show();
                        }
                    }
                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        progressOverlay.setVisibility(View.GONE);
                        Toast.makeText(getApplicationContext().getApplicationContext(), "Network Error!",Toast.LENGTH_LONG).show();
                        Log.e(LOG_TAG, "Retrofit Failure");
                    }
                });
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    @Override
    protected void onResume() {
        // Runs each time the activity returns to the front, for example after CommAddUserActivity,
        // so the member list and count include new members. It also runs right after onCreate, so
        // the first display starts both loads again.
        if (extras.containsKey("commGroup")) {
            groupCode = getIntent().getExtras().getString("commGroup", null);
            getGroupInfo();
            getGroupMember();

        }
        super.onResume();
    }
    /**
     * Shows a prompt with a text field. On confirm, the typed text goes into newGroup and
     * editgroup is sent. The screen reloads only when the response body is exactly 12 characters
     * long.
     */
    private void dialogueToRemove(String MemberCode, String MemberName) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Remove" + MemberName + "from Group");
        final EditText input = new EditText(this);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(android.app.ActionBar.LayoutParams.MATCH_PARENT, android.app.ActionBar.LayoutParams.MATCH_PARENT);
        input.setLayoutParams(lp);
        builder.setView(input);
        builder.setCancelable(false).setPositiveButton("Create", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                newGroup=input.getText().toString();
                CommunicationService commService = RestService.createService(CommunicationService.class, prefManager.getUserId(), prefManager.getApiKey());
                Call<String> call = commService.editgroup(getCompName());
                call.enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        if (response.isSuccessful()) {
                            if (response.body().length()==12) {
                                getGroupInfo();
                                getGroupMember();
                                progressOverlay.setVisibility(View.GONE);
                            }
                        }else{
                            progressOverlay.setVisibility(View.GONE);
                            Toast.makeText(getApplicationContext(), "Error Posting Complaint Remarks",Toast.LENGTH_SHORT).show();
                        }
                    }
                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        progressOverlay.setVisibility(View.GONE);
                        Toast.makeText(getApplicationContext().getApplicationContext(), "Error Posting Complaint Remarks",Toast.LENGTH_LONG).show();
                        Log.e(LOG_TAG, "Retrofit Failure");
                    }
                });
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The action bar's up arrow goes back the same way as the system back button.
        switch (menuItem.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(menuItem);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

}
