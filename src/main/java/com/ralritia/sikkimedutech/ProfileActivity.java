/*
 * loadProfile fills the form once and keeps the profile Id in profileId, which every later change
 * request sends. The two save buttons and the photo picker all lead into save, which shows the
 * overlay, sends one call and reports the reply. Its optional Runnable does local follow-up work
 * only on a "Success" reply. The photo path leaves through a system chooser and returns in
 * onActivityResult under SELECT_PICTURE, where the picture is turned into a string before it is
 * sent. A 401 or 403 from any call goes to sessionExpired.
 */
package com.ralritia.sikkimedutech;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.ralritia.sikkimedutech.dataModels.ProfileModel.ChangePhotoModel;
import com.ralritia.sikkimedutech.dataModels.ProfileModel.UserProfileModel;
import com.ralritia.sikkimedutech.dataServices.AccountService;
import com.ralritia.sikkimedutech.dataServices.RestService;
import com.ralritia.sikkimedutech.helpers.ImageConversion;
import com.ralritia.sikkimedutech.helpers.PhotoUtility;
import com.ralritia.sikkimedutech.helpers.PrefManager;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The logged-in user's profile: name, phone, e-mail and photo. Name, phone and photo are saved one
 * at a time; a saved name and photo are also stored for the drawer header.
 */
public class ProfileActivity extends AppCompatActivity implements View.OnClickListener {

    private static final String LOG_TAG = "Profile";
    /**
     * Request code that ties the chooser's result to the branch in onActivityResult.
     */
    private static final int SELECT_PICTURE = 1;

    PrefManager prefManager;
    View progressOverlay;
    TextView txtLoadMessage, txtEmail;
    EditText edtName, edtPhone;
    Button btnSaveName, btnSavePhone, btnChangePhoto;
    ImageView imgProfile;
    /**
     * Set only by a successful loadProfile; name, phone and photo saves all send it.
     */
    String profileId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Profile");

        prefManager = new PrefManager(this);

        progressOverlay = findViewById(R.id.progress_overlay);
        txtLoadMessage = findViewById(R.id.txt_load_message);
        txtEmail = findViewById(R.id.txt_profile_email);
        edtName = findViewById(R.id.edit_profile_name);
        edtPhone = findViewById(R.id.edit_profile_phone);
        imgProfile = findViewById(R.id.img_profile);
        btnSaveName = findViewById(R.id.btn_save_name);
        btnSavePhone = findViewById(R.id.btn_save_phone);
        btnChangePhoto = findViewById(R.id.btn_change_photo);
        btnSaveName.setOnClickListener(this);
        btnSavePhone.setOnClickListener(this);
        btnChangePhoto.setOnClickListener(this);

        loadProfile();
    }

    private void loadProfile() {
        progressOverlay.setVisibility(View.VISIBLE);
        txtLoadMessage.setText("Loading Profile...");
        RestService.createService(AccountService.class, prefManager.getUserId(), prefManager.getApiKey())
                .UserProfile(prefManager.getUserName()).enqueue(new Callback<UserProfileModel>() {
            @Override
            public void onResponse(Call<UserProfileModel> call, Response<UserProfileModel> response) {
                progressOverlay.setVisibility(View.GONE);
                // The e-mail goes only to a TextView, so it can't be edited on this screen.
                if (response.isSuccessful()) {
                    profileId = response.body().Id;
                    edtName.setText(response.body().ProfileName);
                    edtPhone.setText(response.body().PhoneNumber);
                    txtEmail.setText(response.body().Email);
                    showPhoto(response.body().UserImage);
                } else if (response.code() == 401 || response.code() == 403) {
                    sessionExpired();
                } else {
                    Toast.makeText(getApplicationContext(), "Failed to Retrieve Data", Toast.LENGTH_LONG).show();
                    Log.v(LOG_TAG, "Response Unsuccessful");
                }
            }

            @Override
            public void onFailure(Call<UserProfileModel> call, Throwable t) {
                progressOverlay.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), "Network Error", Toast.LENGTH_LONG).show();
            }
        });
    }

    private void showPhoto(String image) {
        // Null or empty image text shows the bundled placeholder; any other text is decoded by
        // ImageConversion into a bitmap.
        if (image == null || image.equals("")) {
            imgProfile.setImageResource(R.drawable.user_image);
        } else {
            imgProfile.setImageBitmap(ImageConversion.StringToBitMap(image));
        }
    }

    @Override
    public void onClick(View v) {
        // Built on every click from the currently stored credentials, before the branch is known.
        AccountService service = RestService.createService(AccountService.class, prefManager.getUserId(), prefManager.getApiKey());
        if (v == btnSaveName) {
            final String name = edtName.getText().toString().trim();
            if (name.equals("")) {
                Toast.makeText(this, "Enter your name", Toast.LENGTH_LONG).show();
            } else {
                // The stored profile name changes only after the server accepts the new one, so
                // preferences never hold an unsaved name.
                save(service.changeName(profileId, name), "Name Updated", new Runnable() {
                    @Override
                    public void run() {
                        prefManager.setProfName(name);
                    }
                });
            }
        } else if (v == btnSavePhone) {
            String phone = edtPhone.getText().toString().trim();
            if (phone.equals("")) {
                Toast.makeText(this, "Enter your phone number", Toast.LENGTH_LONG).show();
            } else {
                // The phone number isn't stored locally, so no follow-up runs.
                save(service.changeContact(profileId, phone), "Phone Number Updated", null);
            }
        } else if (v == btnChangePhoto) {
            // The picked image comes back to onActivityResult under SELECT_PICTURE.
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.setType("image/*");
            startActivityForResult(Intent.createChooser(i, "Select Picture"), SELECT_PICTURE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or a result with no data is ignored without a message.
        if (requestCode == SELECT_PICTURE && resultCode == Activity.RESULT_OK && data != null) {
            final String image = PhotoUtility.getStringFromURI(this, data.getData(), 300, 300);
            // A null result from PhotoUtility stops here, before any request is made.
            if (image == null) {
                Toast.makeText(this, "Could not read the picture", Toast.LENGTH_LONG).show();
                return;
            }
            ChangePhotoModel model = new ChangePhotoModel();
            model.Id = profileId;
            model.Image = image;
            save(RestService.createService(AccountService.class, prefManager.getUserId(), prefManager.getApiKey()).changePhoto(model),
                    "Photo Updated", new Runnable() {
                        @Override
                        public void run() {
                            // Stores and redraws the image only after the server accepts it;
                            // otherwise the screen keeps the old photo.
                            prefManager.setUserImage(image);
                            showPhoto(image);
                        }
                    });
        }
    }

    /** Sends one change; the exact reply "Success" runs onSuccess, any other reply is shown. */
    private void save(Call<String> call, final String doneMessage, final Runnable onSuccess) {
        progressOverlay.setVisibility(View.VISIBLE);
        txtLoadMessage.setText("Saving...");
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                progressOverlay.setVisibility(View.GONE);
                // Putting the constant first means a null body can't throw here. Only the exact
                // text Success counts, so "success" falls to the next branch and is shown as a
                // message.
                if (response.isSuccessful() && "Success".equals(response.body())) {
                    if (onSuccess != null) {
                        // The follow-up runs before the toast, on the main thread where Retrofit
                        // delivers callbacks on Android.
                        onSuccess.run();
                    }
                    Toast.makeText(getApplicationContext(), doneMessage, Toast.LENGTH_LONG).show();
                } else if (response.isSuccessful()) {
                    Toast.makeText(getApplicationContext(), response.body(), Toast.LENGTH_LONG).show();
                } else if (response.code() == 401 || response.code() == 403) {
                    sessionExpired();
                } else {
                    Toast.makeText(getApplicationContext(), "Response Unsuccessful!", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                progressOverlay.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), "Network Error", Toast.LENGTH_LONG).show();
            }
        });
    }

    private void sessionExpired() {
        // Clears both stored info sets, then starts LoginActivity in a fresh task and finishes
        // this screen.
        prefManager.deleteUserSchoolInfo();
        prefManager.deleteUserBasicInfo();
        Toast.makeText(getApplicationContext(), "Your login session has expired. Please login again.", Toast.LENGTH_LONG).show();
        Intent i = new Intent(getApplicationContext(), LoginActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NO_HISTORY);
        startActivity(i);
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
