package com.ralritia.sikkimedutech;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Toast;

import com.ralritia.sikkimedutech.dataModels.CommunicationModels.CommCommunications;
import com.ralritia.sikkimedutech.dataModels.CommunicationModels.CommGroupInfo;
import com.ralritia.sikkimedutech.dataModels.CommunicationModels.GroupCommPostModel;

import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Chat of the group whose code comes as "GroupCode". Works like MessagingActivity on the group
 * calls, and adds the group's info screen and leaving the group.
 */
public class GroupMessagingActivity extends MessagingActivity {
    /**
     * Set once the user leaves the group here; sending is then refused and the info screen opens
     * read-only.
     */
    boolean hasLeft;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setTitle("Group Messages");
    }

    @Override
    String readChatCode() {
        return getIntent().getStringExtra("GroupCode");
    }

    @Override
    void loadHeader() {
        commService.getgroupinfo(chatCode).enqueue(new Callback<CommGroupInfo>() {
            @Override
            public void onResponse(Call<CommGroupInfo> call, Response<CommGroupInfo> response) {
                if (response.isSuccessful() && response.body() != null) {
                    txtName.setText(response.body().CommGroupName);
                    txtInfo.setText(response.body().MemberCount + " Users Involved");
                    showThumb(response.body().CommGroupIcon, R.drawable.groupimg);
                }
            }

            @Override
            public void onFailure(Call<CommGroupInfo> call, Throwable t) {
                Log.e(LOG_TAG, "Retrofit Failure");
            }
        });
    }

    @Override
    Call<List<CommCommunications>> messagesCall() {
        return commService.getgroupmessages(prefManager.getUserName(), chatCode);
    }

    @Override
    BaseAdapter chatAdapter(List<CommCommunications> messages) {
        CommGroupChatAdapter adapter = new CommGroupChatAdapter(this, prefManager.getRole(), prefManager.getUserName(), messages);
        adapter.setCustomImageListner(this);
        adapter.setCustomAudioPlayListener(this);
        return adapter;
    }

    @Override
    Call<String> readCall() {
        return commService.setgroupusermessageread(prefManager.getUserName(), chatCode);
    }

    @Override
    Call<String> textCall(String text, String dateTime) {
        GroupCommPostModel model = new GroupCommPostModel();
        model.CommPostedByCode = prefManager.getUserName();
        model.GroupCode = chatCode;
        model.CommContent = text;
        model.CommContentType = "Text";
        model.CommUserType = prefManager.getRole();
        model.CommPostedDateTime = dateTime;
        return commService.savegrouptextcomm(model);
    }

    @Override
    Call<String> fileCall(MultipartBody.Part file, RequestBody type, RequestBody dateTime) {
        return commService.uploadCommChatFile(file, text(prefManager.getRole()), text(prefManager.getUserName()), type,
                text(prefManager.getUserId()), dateTime, text(chatCode));
    }

    @Override
    public void onClick(View v) {
        if (hasLeft)
            Toast.makeText(getApplicationContext(), "You have left this group!", Toast.LENGTH_SHORT).show();
        else
            super.onClick(v);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_group_messaging, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_group_info) {
            Intent intent = new Intent(this, CommGroupInfoActivity.class);
            intent.putExtra("commGroup", chatCode);
            intent.putExtra("hasLeft", hasLeft);
            startActivity(intent);
            return true;
        } else if (item.getItemId() == R.id.menu_leave_group) {
            if (hasLeft)
                Toast.makeText(getApplicationContext(), "You have left this group!", Toast.LENGTH_SHORT).show();
            else
                new AlertDialog.Builder(this)
                        .setTitle("Confirmation")
                        .setMessage("Do you really want to leave the group?")
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                leaveGroup();
                            }
                        })
                        .setNegativeButton(android.R.string.no, null).show();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void leaveGroup() {
        progressOverlay.setVisibility(View.VISIBLE);
        txtLoadMessage.setText("Leaving Group..");
        commService.leavegroup(prefManager.getUserName(), chatCode).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                progressOverlay.setVisibility(View.GONE);
                if (response.isSuccessful()) {
                    hasLeft = true;
                    Toast.makeText(getApplicationContext(), "You have left this group!", Toast.LENGTH_SHORT).show();
                } else if (response.code() == 401 || response.code() == 403) {
                    sessionExpired();
                } else {
                    Toast.makeText(getApplicationContext(), "Error Leaving Group", Toast.LENGTH_LONG).show();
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
}
