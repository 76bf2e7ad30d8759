/*
 * Lets a signed-in user change their password. onCreate shows the stored name and profile image,
 * and onClick checks the three fields before sending a ChangePasswordModel through AccountService.
 * Only a response body of "Success" counts as a change; it clears the stored role, email, basic
 * info and token and opens the login screen in a new task. The options-menu handler covers
 * profile, change password, logout and Up.
 */
package com.ralritia.sikkimedutech;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.ralritia.sikkimedutech.dataModels.ProfileModel.ChangePasswordModel;
import com.ralritia.sikkimedutech.dataServices.AccountService;
import com.ralritia.sikkimedutech.dataServices.RestService;
import com.ralritia.sikkimedutech.helpers.ImageConversion;
import com.ralritia.sikkimedutech.helpers.PrefManager;
import com.ralritia.sikkimedutech.widgets.RoundedImageView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ChangePasswordActivity extends AppCompatActivity implements View.OnClickListener{

    private static final String LOG_TAG = "Change Password";

    View progressOverlay;
    EditText cur_pass, new_pass, conf_pass;
    Button btnSubmit;
    PrefManager prefManager;
    TextView txt_name;
    RoundedImageView profImg;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Change Password");
        progressOverlay = findViewById(R.id.progress_overlay);
        prefManager=new PrefManager(this);
        profImg=(RoundedImageView) findViewById(R.id.img_Profile);
        // The default picture is set first and is replaced only when a stored image string exists.
        profImg.setImageResource(R.drawable.user_image);
        txt_name=(TextView)findViewById(R.id.profile_name);

        txt_name.setText(prefManager.getProfName());

        cur_pass = (EditText)findViewById(R.id.current_pass);
        new_pass=(EditText)findViewById(R.id.new_pass);
        conf_pass=(EditText)findViewById(R.id.conf_pass);

        btnSubmit=(Button)findViewById(R.id.btn_change_pass);

        btnSubmit.setOnClickListener(this);

        // The stored image is a string that ImageConversion turns back into a Bitmap; a null or
        // empty value keeps the default picture.
        if(prefManager.getUserImage()!=null && !prefManager.getUserImage().equals("")){
            Bitmap bmp= ImageConversion.StringToBitMap(prefManager.getUserImage());
            profImg.setImageBitmap(bmp);
        }

    }


    @Override
    public void onClick(View v) {
        if (v==btnSubmit)
        {
            // The checks run in a fixed order and stop at the first failure. The mismatch test
            // comes first, so a new "abc" with a confirm of "abd" is reported as a mismatch even
            // if the current password is blank.
            if (!new_pass.getText().toString().equals(conf_pass.getText().toString())){
                Toast.makeText(getApplicationContext(),"New Password and Confirm Password do not Match...Please Try Again!",Toast.LENGTH_LONG).show();
            }
            else if (!TextUtils.isGraphic(cur_pass.getText().toString()))
            {
                // isGraphic rejects a current password with no printable characters, so one made
                // only of spaces fails here, as an empty one does.
                Toast.makeText(getApplicationContext(),"Please Enter Current Password!",Toast.LENGTH_LONG).show();
            }
            else if (TextUtils.isEmpty(new_pass.getText().toString()))
            {
                // An empty new password and an empty confirm value match each other, so they pass
                // the mismatch test and are caught here.
                Toast.makeText(getApplicationContext(),"Please Enter New Password!",Toast.LENGTH_LONG).show();
            }
            else if (TextUtils.isEmpty(conf_pass.getText().toString()))
            {
                Toast.makeText(getApplicationContext(),"Please Enter Confirm Password!",Toast.LENGTH_LONG).show();
            }
            else {
                ChangePasswordModel changePasswordModel=new ChangePasswordModel();
                // The stored user name is sent in the Email field along with the old and new
                // passwords.
                changePasswordModel.Email=prefManager.getUserName();
                changePasswordModel.OldPassword=cur_pass.getText().toString();
                changePasswordModel.NewPassword=new_pass.getText().toString();

                // The request is built with the stored user id and API key.
                AccountService httpService = RestService.createService(AccountService.class, prefManager.getUserId(), prefManager.getApiKey());
                Call<String> callback = httpService.changePassword(changePasswordModel);
                callback.enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        if(response.isSuccessful()){
                            progressOverlay.setVisibility(View.GONE);
                            // A 2xx status is not enough: only the exact body "Success" counts as
                            // a changed password, and any other body is shown to the user as a
                            // toast.
                            if (response.body().equals("Success")){
                                prefManager.deleteRole();
                                prefManager.deleteEmailId();
                                prefManager.deleteUserBasicInfo();

                                // After the change, the user id, role, email and token are removed, so
                                // the next request needs a fresh login with the new password.
                                prefManager.deleteToken();

                                Toast.makeText(getApplicationContext(),"Logout Successful", Toast.LENGTH_LONG).show();
                                Intent in=new Intent(getApplicationContext(),LoginActivity.class);
                                // Closing all the Activities
                                in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                // Add new Flag to start new Activity
                                in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                // Keep the login screen out of the history
                                in.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                // Staring Login Activity
                                startActivity(in);
                                finish();
                            }else{
                                Log.v(LOG_TAG,"Response Unsuccessful");
                                Toast.makeText(getApplicationContext(), response.body().toString(), Toast.LENGTH_SHORT).show();
                            }
                        }
                        else {
                            progressOverlay.setVisibility(View.GONE);
                            Toast.makeText(getApplicationContext(),"Response Unsuccessful!",Toast.LENGTH_SHORT).show();
                            Log.v(LOG_TAG,"Response Unsuccessful");
                        }
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        progressOverlay.setVisibility(View.GONE);
                        Toast.makeText(getApplicationContext().getApplicationContext(),"Network Error!",Toast.LENGTH_LONG).show();
                        Log.e(LOG_TAG,"Retrofit Failure");
                    }
                });
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id=item.getItemId();
        // Profile and change password open their screens on top of this one; choosing change
        // password here starts another copy of this activity.
        if (id==R.id.profile){
            Intent in=new Intent(getApplicationContext(),ProfileActivity.class);
            startActivity(in);
        }
        if (id==R.id.changePassword){
            Intent in=new Intent(getApplicationContext(),ChangePasswordActivity.class);
            startActivity(in);
        }
        if (id==R.id.logout){
            // Logout removes the stored role, email and token and returns to login in a fresh
            // task, like a successful password change.
            prefManager.deleteRole();
            prefManager.deleteEmailId();
            prefManager.getUserId();
            prefManager.deleteToken();
            Toast.makeText(getApplicationContext(),"Logout Successful", Toast.LENGTH_LONG).show();
            Intent in=new Intent(getApplicationContext(),LoginActivity.class);
            // Closing all the Activities
            in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Add new Flag to start new Activity
            in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            // Keep the login screen out of the history
            in.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            // Staring Login Activity
            startActivity(in);
            finish();
        }
        if (id == android.R.id.home){
            // Up is routed through onBackPressed and returns true, so the superclass does not
            // handle it again.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
