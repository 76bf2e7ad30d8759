package com.ralritia.sikkimedutech;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.ralritia.sikkimedutech.dataModels.CommunicationModels.CommCommunications;
import com.ralritia.sikkimedutech.dataModels.CommunicationModels.CommContactView;
import com.ralritia.sikkimedutech.dataModels.CommunicationModels.UserCommPostModel;
import com.ralritia.sikkimedutech.dataServices.CommunicationService;
import com.ralritia.sikkimedutech.dataServices.RestService;
import com.ralritia.sikkimedutech.helpers.DateTimeHelper;
import com.ralritia.sikkimedutech.helpers.ImageConversion;
import com.ralritia.sikkimedutech.helpers.MediaStorageHelpers;
import com.ralritia.sikkimedutech.helpers.PermissionManager;
import com.ralritia.sikkimedutech.helpers.PrefManager;
import com.ralritia.sikkimedutech.helpers.RealPathUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * One-to-one chat with the user whose code comes as "UserCode" (conversation list) or "UserName"
 * (contact list). Shows that user and the thread, marks the thread read, sends text and uploads an
 * image, video, recorded audio or file. GroupMessagingActivity reuses all of it for a group by
 * overriding the calls.
 */
public class MessagingActivity extends AppCompatActivity implements View.OnClickListener,
        CommChatAdapter.customImageListener, CommChatAdapter.customAudioPlayListener {

    static final String LOG_TAG = "Messaging";
    private static final int CAMERA_CAPTURE_IMAGE_REQUEST_CODE = 100;
    private static final int CAMERA_CAPTURE_VIDEO_REQUEST_CODE = 200;
    private static final int GALLERY_IMAGE_REQUEST_CODE = 101;
    private static final int GALLERY_VIDEO_REQUEST_CODE = 201;
    private static final int AUDIO_REQUEST_CODE = 300;
    private static final int FILE_REQUEST_CODE = 400;
    private static final int MEDIA_TYPE_IMAGE = 1;
    private static final int MEDIA_TYPE_VIDEO = 2;
    private static final int MEDIA_TYPE_AUDIO = 3;

    PrefManager prefManager;
    PermissionManager permissionManager;
    CommunicationService commService;
    View progressOverlay;
    TextView txtLoadMessage, txtName, txtInfo;
    ImageView imgThumb;
    ListView listMessages;
    EditText edtMessage;
    Button btnSend, btnImage, btnVideo, btnAudio, btnFile;
    /**
     * The other user's code here, the group code in GroupMessagingActivity.
     */
    String chatCode;
    /**
     * Sent as the receiver type; filled in once the other user's details arrive.
     */
    String otherUserType = "";
    /**
     * Where the camera or the recorder writes, kept until the result comes back.
     */
    File mediaFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null && savedInstanceState.getString("mediaFile") != null)
            mediaFile = new File(savedInstanceState.getString("mediaFile"));
        setContentView(R.layout.activity_messaging);
        prefManager = new PrefManager(this);
        permissionManager = new PermissionManager(this);
        commService = RestService.createService(CommunicationService.class, prefManager.getUserId(), prefManager.getApiKey());

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Messages");

        progressOverlay = findViewById(R.id.progress_overlay);
        txtLoadMessage = (TextView) findViewById(R.id.txt_load_message);
        txtName = (TextView) findViewById(R.id.txt_chat_name);
        txtInfo = (TextView) findViewById(R.id.txt_chat_info);
        imgThumb = (ImageView) findViewById(R.id.img_chat_thumb);
        listMessages = (ListView) findViewById(R.id.list_messages);
        edtMessage = (EditText) findViewById(R.id.edt_chat_message);
        btnSend = (Button) findViewById(R.id.btn_chat_send);
        btnImage = (Button) findViewById(R.id.btn_chat_image);
        btnVideo = (Button) findViewById(R.id.btn_chat_video);
        btnAudio = (Button) findViewById(R.id.btn_chat_audio);
        btnFile = (Button) findViewById(R.id.btn_chat_file);
        for (Button button : new Button[]{btnSend, btnImage, btnVideo, btnAudio, btnFile})
            button.setOnClickListener(this);

        chatCode = readChatCode();
        loadHeader();
        loadMessages();
    }

    String readChatCode() {
        String code = getIntent().getStringExtra("UserCode");
        // The contact list sends the user code under "UserName".
        return code != null ? code : getIntent().getStringExtra("UserName");
    }

    void loadHeader() {
        commService.getuserdetails(chatCode).enqueue(new Callback<CommContactView>() {
            @Override
            public void onResponse(Call<CommContactView> call, Response<CommContactView> response) {
                if (response.isSuccessful() && response.body() != null) {
                    txtName.setText(response.body().UserName);
                    txtInfo.setText(response.body().UserType);
                    if (response.body().UserType != null)
                        otherUserType = response.body().UserType;
                    showThumb(response.body().ImageThumb, R.drawable.no_profile_pic);
                }
            }

            @Override
            public void onFailure(Call<CommContactView> call, Throwable t) {
                Log.e(LOG_TAG, "Retrofit Failure");
            }
        });
    }

    void showThumb(String thumb, int fallback) {
        if (thumb != null)
            imgThumb.setImageBitmap(ImageConversion.StringToBitMap(thumb));
        else
            imgThumb.setImageResource(fallback);
    }

    Call<List<CommCommunications>> messagesCall() {
        return commService.getmessages(prefManager.getUserName(), chatCode);
    }

    BaseAdapter chatAdapter(List<CommCommunications> messages) {
        CommChatAdapter adapter = new CommChatAdapter(this, prefManager.getRole(), prefManager.getUserName(), messages);
        adapter.setCustomImageListner(this);
        adapter.setCustomAudioPlayListener(this);
        return adapter;
    }

    Call<String> readCall() {
        return commService.setusermessageread(prefManager.getUserName(), chatCode);
    }

    Call<String> textCall(String text, String dateTime) {
        UserCommPostModel model = new UserCommPostModel();
        model.CommPostedByCode = prefManager.getUserName();
        model.CommReceiverCode = chatCode;
        model.CommReceiverType = otherUserType;
        model.CommContent = text;
        model.CommContentType = "Text";
        model.CommUserType = prefManager.getRole();
        model.CommPostedDateTime = dateTime;
        return commService.saveusertextcomm(model);
    }

    Call<String> fileCall(MultipartBody.Part file, RequestBody type, RequestBody dateTime) {
        return commService.uploadCommChatFile(file, text(prefManager.getRole()), text(prefManager.getUserName()), type,
                text(prefManager.getUserId()), dateTime, text(chatCode), text(otherUserType));
    }

    /**
     * Loads the whole thread and then marks it read.
     */
    void loadMessages() {
        progressOverlay.setVisibility(View.VISIBLE);
        txtLoadMessage.setText("Loading Messages..");
        messagesCall().enqueue(new Callback<List<CommCommunications>>() {
            @Override
            public void onResponse(Call<List<CommCommunications>> call, Response<List<CommCommunications>> response) {
                progressOverlay.setVisibility(View.GONE);
                if (response.isSuccessful() && response.body() != null) {
                    listMessages.setAdapter(chatAdapter(response.body()));
                    markRead();
                } else if (response.code() == 401 || response.code() == 403) {
                    sessionExpired();
                } else {
                    Toast.makeText(getApplicationContext(), "Failed to Retrieve Data", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<List<CommCommunications>> call, Throwable t) {
                progressOverlay.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), "Network Error!", Toast.LENGTH_LONG).show();
                Log.e(LOG_TAG, "Retrofit Failure");
            }
        });
    }

    void markRead() {
        readCall().enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (!response.isSuccessful())
                    Log.v(LOG_TAG, "Response Unsuccessful");
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Log.e(LOG_TAG, "Retrofit Failure");
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v == btnSend) {
            String message = edtMessage.getText().toString().trim();
            if (message.equals(""))
                Toast.makeText(getApplicationContext(), "Enter Message", Toast.LENGTH_LONG).show();
            else
                send(textCall(message, now()), true);
        } else if (!permissionManager.checkWriteStoragePermission())
            permissionManager.requestWriteStoragePermission();
        else if (v == btnImage)
            selectMedia(false);
        else if (v == btnVideo)
            selectMedia(true);
        else if (v == btnFile) {
            if (!permissionManager.checkReadStoragePermission())
                permissionManager.requestReadStoragePermission();
            else {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("*/*");
                startActivityForResult(intent, FILE_REQUEST_CODE);
            }
        } else if (v == btnAudio) {
            if (!permissionManager.checkAudioPermission())
                permissionManager.requestAudioPermission();
            else {
                // The recorder writes to this path and answers with "IsFilePresent".
                mediaFile = MediaStorageHelpers.getOutputMediaFile(MEDIA_TYPE_AUDIO);
                if (mediaFile == null)
                    return;
                Intent intent = new Intent(this, AudioRecorderActivity.class);
                intent.putExtra("FileName", mediaFile.getPath());
                startActivityForResult(intent, AUDIO_REQUEST_CODE);
            }
        }
    }

    private void selectMedia(final boolean video) {
        final CharSequence[] items = {video ? "Take Video" : "Take Photo", "Choose from Library", "Cancel"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(video ? "Add Video!" : "Add Photo!");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (item == 0) {
                    if (!permissionManager.checkCameraPermission())
                        permissionManager.requestCameraPermission();
                    else
                        capture(video);
                } else if (item == 1) {
                    if (!permissionManager.checkReadStoragePermission())
                        permissionManager.requestReadStoragePermission();
                    else
                        startActivityForResult(new Intent(Intent.ACTION_PICK, video ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                                : MediaStore.Images.Media.EXTERNAL_CONTENT_URI), video ? GALLERY_VIDEO_REQUEST_CODE : GALLERY_IMAGE_REQUEST_CODE);
                } else
                    dialog.dismiss();
            }
        });
        builder.show();
    }

    private void capture(boolean video) {
        mediaFile = MediaStorageHelpers.getOutputMediaFile(video ? MEDIA_TYPE_VIDEO : MEDIA_TYPE_IMAGE);
        if (mediaFile == null)
            return;
        Intent intent = new Intent(video ? MediaStore.ACTION_VIDEO_CAPTURE : MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, getPackageName() + ".provider", mediaFile));
        if (video) {
            // Low quality and at most 15 seconds, as for daily feed videos.
            intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
            intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 15);
        }
        startActivityForResult(intent, video ? CAMERA_CAPTURE_VIDEO_REQUEST_CODE : CAMERA_CAPTURE_IMAGE_REQUEST_CODE);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mediaFile != null)
            outState.putString("mediaFile", mediaFile.getPath());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK)
            return;
        if (requestCode == CAMERA_CAPTURE_IMAGE_REQUEST_CODE)
            sendFile(mediaFile.getPath(), "Image");
        else if (requestCode == CAMERA_CAPTURE_VIDEO_REQUEST_CODE)
            sendFile(mediaFile.getPath(), "Video");
        else if (requestCode == AUDIO_REQUEST_CODE) {
            if (data.getBooleanExtra("IsFilePresent", false))
                sendFile(mediaFile.getPath(), "Audio");
            else
                Toast.makeText(getApplicationContext(), "File Absent", Toast.LENGTH_SHORT).show();
        } else if (requestCode == GALLERY_IMAGE_REQUEST_CODE || requestCode == GALLERY_VIDEO_REQUEST_CODE || requestCode == FILE_REQUEST_CODE) {
            String path = RealPathUtil.getRealPath(this, data.getData());
            if (path == null)
                Toast.makeText(getApplicationContext(), "Failed to Get File Try Again !", Toast.LENGTH_LONG).show();
            else
                sendFile(path, requestCode == GALLERY_IMAGE_REQUEST_CODE ? "Image" : requestCode == GALLERY_VIDEO_REQUEST_CODE ? "Video" : "File");
        }
    }

    /**
     * Uploads one file as a message of the given type. Images are re-encoded as JPEG at quality 70;
     * the upload is named by date and local name, as the other uploads are.
     */
    private void sendFile(String path, String type) {
        try {
            File file = new File(path);
            RequestBody fileBody;
            if (type.equals("Image")) {
                Bitmap bitmap = BitmapFactory.decodeFile(path);
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 70, baos);
                fileBody = RequestBody.create(MediaType.parse("multipart/form-data"), baos.toByteArray());
            } else
                fileBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
            String name = DateTimeHelper.getDateinYYYYMMDDStr(new Date()) + "_" + file.getName();
            send(fileCall(MultipartBody.Part.createFormData("fileupload", name, fileBody), text(type), text(now())), false);
        } catch (Exception ex) {
            Toast.makeText(getApplicationContext(), "Operation Error !!", Toast.LENGTH_LONG).show();
            Log.e(LOG_TAG, String.valueOf(ex.getMessage()));
        }
    }

    /**
     * Sends a text or file message, then reloads the thread.
     */
    private void send(Call<String> call, final boolean isText) {
        progressOverlay.setVisibility(View.VISIBLE);
        txtLoadMessage.setText("Sending Message..");
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                progressOverlay.setVisibility(View.GONE);
                if (response.isSuccessful()) {
                    if (isText)
                        edtMessage.setText("");
                    loadMessages();
                } else if (response.code() == 401 || response.code() == 403) {
                    sessionExpired();
                } else {
                    Toast.makeText(getApplicationContext(), "Error Sending Message", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                progressOverlay.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), "Network Error!", Toast.LENGTH_LONG).show();
                Log.e(LOG_TAG, "Retrofit Failure");
            }
        });
    }

    RequestBody text(String value) {
        return RequestBody.create(MediaType.parse("multipart/form-data"), value);
    }

    private String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    /**
     * Image, video and file rows. A video plays in VideoPlayerActivity; the rest open in a viewer.
     */
    @Override
    public void onImageClickListner(String thumb, String fpath, String type) {
        if (type.equals("Video")) {
            Intent intent = new Intent(this, VideoPlayerActivity.class);
            intent.putExtra("video_link", fpath);
            startActivity(intent);
        } else
            openLink(fpath, type.equals("Image") ? "image/*" : null);
    }

    /**
     * The row's audio_filepath holds the file's link.
     */
    @Override
    public void onAudioPlayListner(View audioLayout) {
        TextView filePath = (TextView) audioLayout.findViewById(R.id.audio_filepath);
        openLink(filePath.getText().toString(), "audio/*");
    }

    private void openLink(String link, String mimeType) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse(link), mimeType);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(getApplicationContext(), "File not supported.", Toast.LENGTH_LONG).show();
        }
    }

    void sessionExpired() {
        prefManager.deleteUserSchoolInfo();
        prefManager.deleteUserBasicInfo();
        Toast.makeText(getApplicationContext(), "Your login session has expired. Please login again.", Toast.LENGTH_LONG).show();
        Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
        // Clear out all the other activities from the stack
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        startActivity(intent);
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
