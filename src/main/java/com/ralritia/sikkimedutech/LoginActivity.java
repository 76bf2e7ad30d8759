/*
 * Signs a user in with email and password, then opens a home screen chosen by role. onCreate calls
 * gotonext, which skips the form when a user id is already stored. A login click checks
 * connectivity and the fields, then loginUser enqueues a password-grant token request. On success,
 * getAppRoles keeps only the roles the app accepts, the token fields go into PrefManager,
 * getProfile fetches the user image in the background, and the matching home activity starts.
 * Other links open OTP login, sign-up, forgot password and a demo video.
 */
package com.ralritia.sikkimedutech;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.snackbar.Snackbar;
import com.ralritia.sikkimedutech.dataModels.AccessToken;
import com.ralritia.sikkimedutech.dataModels.ProfileModel.UserProfileModel;
import com.ralritia.sikkimedutech.dataServices.AccountService;
import com.ralritia.sikkimedutech.dataServices.RestService;
import com.ralritia.sikkimedutech.helpers.PrefManager;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginActivity extends AppCompatActivity implements View.OnClickListener{

    private static final String LOG_TAG = "Login Activity";

    PrefManager prefManager;
    EditText edtEmail, edtPassword;
    Button btnLogin;
    TextView txtForgot;
    View progressOverlay;
    TextView txtLoadMessage;
    ImageView demovideoplay;
    TextView txtMStudent,tcxtMTeacher;
    TextView txtOTPLogin;
    TextView txtSignUp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        prefManager = new PrefManager(this);

        edtEmail = findViewById(R.id.edit_email);
        edtPassword = findViewById(R.id.edit_password);

        btnLogin = findViewById(R.id.btn_login);
        btnLogin.setOnClickListener(this);

        txtForgot = findViewById(R.id.txt_forgot_password);
        txtForgot.setOnClickListener(this);

        progressOverlay = findViewById(R.id.progress_overlay);
        txtLoadMessage = findViewById(R.id.txt_load_message);
        txtMStudent = findViewById(R.id.txt_Student_manual);
        tcxtMTeacher = findViewById(R.id.txt_teacher_manual);
        demovideoplay = findViewById(R.id.demovideoplay);
        txtOTPLogin = findViewById(R.id.txt_login_otp);
        txtSignUp = findViewById(R.id.txt_sign_up);

        prefManager = new PrefManager(this);
        // Keeps the soft keyboard hidden when the screen first opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        txtOTPLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this, MobileLoginActivity.class);
                startActivity(intent);
            }
        });
        txtSignUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(LoginActivity.this, ChooseUserActivity.class);
                startActivity(intent);
            }
        });

        // LinkMovementMethod makes the links inside the manual texts clickable.
        txtMStudent.setMovementMethod(LinkMovementMethod.getInstance());
        tcxtMTeacher.setMovementMethod(LinkMovementMethod.getInstance());
        // Runs after the views are found; when it calls finish(), onCreate still completes the
        // rest of its setup.
        gotonext();
        demovideoplay.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Opens the demo video with a generic VIEW intent, so the system picks the app
                // that handles the URI.
                Intent viewIntent = new Intent("android.intent.action.VIEW", Uri.parse("https://www.youtube.com/watch?v=zawIVm9IBvg"));
                startActivity(viewIntent);

            }
        });
        // Fades alpha from 1 to 0 over 1000 ms, then reverses, repeating forever: one full blink
        // takes 2 s.
        Animation anim = new AlphaAnimation(1.0f, 0.0f);
        anim.setDuration(1000); //You can manage the blinking time with this parameter

        anim.setInterpolator(new LinearInterpolator());
        anim.setRepeatCount(Animation.INFINITE);
        anim.setRepeatMode(Animation.REVERSE);
        demovideoplay.startAnimation(anim);

    }
    /**
     * Brings the launcher home screen forward with a HOME intent; this activity is not finished.
     */
    public void quit(){
        Intent startMain = new Intent(Intent.ACTION_MAIN);
        startMain.addCategory(Intent.CATEGORY_HOME);
        startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startMain.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(startMain);
    }
    public void gotonext(){
        // A stored user id counts as logged in; the role comes from getRole, falling back to
        // getRoles when that is null.
        if (prefManager.getUserId() != null){
            String role = prefManager.getRole() != null ? prefManager.getRole() : prefManager.getRoles();
            // Matching is exact: a combined value such as "Teacher:Parent" or "School
            // Admin:Teacher" falls through to HomeActivity.
            if(role.equals("Super Admin") || role.equals("Department HQ User")){
                startActivity(new Intent(getApplicationContext(), DeptHomeActivity.class));
                finish();
            }else if(role.equals("School Admin")){
                startActivity(new Intent(getApplicationContext(), SchAdmHomeActivity.class));
                finish();
            }else{
                startActivity(new Intent(getApplicationContext(), HomeActivity.class));
                finish();
            }

        }
    }

    @Override
    public void onClick(View v) {
        // Identity comparison works because this activity is the listener only for btnLogin and
        // txtForgot.
        if(v == btnLogin){
            if(!haveNetworkConnection()) {
                Snackbar snackbar = Snackbar.make(v, "Working internet connection is required", Snackbar.LENGTH_SHORT);
                TextView tv = (TextView) (snackbar.getView()).findViewById(R.id.snackbar_text);
                tv.setTextColor(Color.RED);
                snackbar.show();
            } else {
                String useremail = edtEmail.getText().toString();
                String Password = edtPassword.getText().toString();
                // Only raw empty values get the combined message; the later checks trim, so "  "
                // for both gives "Enter your email". The untrimmed strings are what get sent.
                if (useremail.equals("") && Password.equals("")) {
                    Toast.makeText(this, "Please enter UserName and Password to Login", Toast.LENGTH_LONG).show();
                } else if (edtEmail.getText().toString().trim().equals("")) {
                    Toast.makeText(this, "Enter your email", Toast.LENGTH_LONG).show();
                } else if (edtPassword.getText().toString().trim().equals("")) {
                    Toast.makeText(this, "Enter your password", Toast.LENGTH_LONG).show();
                } else {
                    loginUser(useremail, Password);
                }
            }
        } else if (v == txtForgot){

            if(!haveNetworkConnection()) {
                Snackbar snackbar = Snackbar.make(v, "Working internet connection is required", Snackbar.LENGTH_SHORT);
                TextView tv = (TextView) (snackbar.getView()).findViewById(R.id.snackbar_text);
                tv.setTextColor(Color.RED);
                snackbar.show();
            } else {

                // Finishing here means that returning from password recovery does not land back on
                // this screen.
                startActivity(new Intent(getApplicationContext(), ForgotPasswordActivity.class));
                finish();
            }
        }
    }

    /**
     * Counts a connecting network as available, so a request can still fail and reach onFailure.
     */
    private boolean haveNetworkConnection() {
        boolean haveConnectedMobile = false;

        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();

        if (activeNetwork!=null && activeNetwork.isConnectedOrConnecting())
            haveConnectedMobile = true;

        return haveConnectedMobile;
    }

    public void loginUser(final String username, String password) {
        progressOverlay.setVisibility(View.VISIBLE);
        txtLoadMessage.setText(R.string.authenticating);

        // Uses the login service with the "password" grant type; the stored credentials are not
        // needed until the token is saved.
        Call<AccessToken> call = RestService.createLoginService(AccountService.class).loginUser(username, password, "password");
        call.enqueue(new Callback<AccessToken>(){
            @Override
            public void onResponse(Call<AccessToken> call, Response<AccessToken> response) {
                if (!response.isSuccessful()) {
                    progressOverlay.setVisibility(View.GONE);
                    try {
                        // The server's error_description text is shown; if the body is missing
                        // that key or is not valid JSON, a generic message is shown instead.
                        JSONObject jObjError = new JSONObject(response.errorBody().string());
                        Toast.makeText(getApplicationContext(), jObjError.getString("error_description"), Toast.LENGTH_LONG).show();
                    } catch (JSONException | IOException e) {
                        e.printStackTrace();
                        Toast.makeText(getApplicationContext(), "Login Failed. Try Again.", Toast.LENGTH_LONG).show();
                        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    }

                } else {

                    // An empty result means none of the user's roles are ones this app accepts, so
                    // the session is not saved.
                    String roles = getAppRoles(response.body().role);

                    if(roles.equals("")) {
                        Toast.makeText(getApplicationContext(), "User does not have necessary permission to log in.", Toast.LENGTH_LONG).show();
                        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                        progressOverlay.setVisibility(View.GONE);
                    } else {
                        // These values must be saved before getProfile, which reads the user id,
                        // API key and user name from prefManager.
                        prefManager.setApiKey(response.body().apikey);
                        prefManager.setUserId(response.body().userId);
                        prefManager.setEmail(response.body().email);
                        prefManager.setToken(response.body().access_token);
                        prefManager.setRoles(roles);
                        prefManager.setProfName(response.body().profileName);
                        prefManager.setUserName(response.body().userName);
                        // getProfile is asynchronous; the activity finishes right after, so the
                        // image is stored only if that call later succeeds.
                        getProfile();
                        // Routing uses the filtered role string with exact matches, as in
                        // gotonext.
                        if(roles.equals("Super Admin") || roles.equals("Department HQ User")) {
                            Intent intent = new Intent(getApplicationContext(), DeptHomeActivity.class);
                            startActivity(intent);
                            finish();
                        } else if(roles.equals("School Admin")) {
                            Intent intent = new Intent(getApplicationContext(), SchAdmHomeActivity.class);
                            startActivity(intent);
                            finish();
                        } else {
                            Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<AccessToken> call, Throwable t) {
                // A transport failure hides the overlay and leaves the form usable for another
                // attempt.
                progressOverlay.setVisibility(View.GONE);
                Log.d(LOG_TAG, String.valueOf(t.getMessage()));
                Toast.makeText(getApplicationContext(), "Network Error !!", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Fetches the profile with the stored id and key and saves only UserImage; failures are logged
     * and never block navigation.
     */
    public void getProfile() {
        Call<UserProfileModel> call = RestService.createService(AccountService.class, prefManager.getUserId() ,
                prefManager.getApiKey()).UserProfile(prefManager.getUserName());
        call.enqueue(new Callback<UserProfileModel>() {
            @Override
            public void onResponse(Call<UserProfileModel> call, Response<UserProfileModel> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        prefManager.setUserImage(response.body().UserImage);
                    }
                } else {
                    Log.v(LOG_TAG, "Response Unsuccessful");
                    progressOverlay.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call<UserProfileModel> call, Throwable t) {
                progressOverlay.setVisibility(View.GONE);
                Log.e(LOG_TAG, "Retrofit Failure");
            }
        });
    }

    /**
     * Splits on ":" and keeps segments whose trimmed text is an accepted role, but adds them
     * untrimmed: "Teacher:Guest: Parent" yields "Teacher: Parent", and no match yields "".
     */
    private String getAppRoles(String role) {
        String r[] = role.split(":");
        ArrayList<String> al = new ArrayList<>();
        for(String s : r) {
            if (s.trim().equals("Teacher") || s.trim().equals("Parent") || s.trim().equals("Student") || s.trim().equals("Department HQ User") || s.trim().equals("Super Admin") || s.trim().equals("School Admin")) {
                al.add(s);
            }
        }
        return TextUtils.join(":", al);
    }

}
