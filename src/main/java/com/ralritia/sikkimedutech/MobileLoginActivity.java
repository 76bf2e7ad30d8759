/*
 * Runs a two-step OTP login on one screen: the number layout sends a mobile number, the OTP layout
 * checks the code, and showOtpStep swaps from the first to the second. The userId and purpose
 * fields carry state across the steps. purpose is fixed in onCreate, userId comes either from the
 * intent or from the send reply, and both resend and check send it. A checked OTP yields a token
 * whose roles getAppRoles filters. The token's fields are written to PrefManager before getProfile
 * reads them back, and the filtered role string picks the home screen.
 */
package com.ralritia.sikkimedutech;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.ralritia.sikkimedutech.dataModels.AccessToken;
import com.ralritia.sikkimedutech.dataModels.LoginModels.OTPModel;
import com.ralritia.sikkimedutech.dataModels.LoginModels.OTPVerifiedModel;
import com.ralritia.sikkimedutech.dataModels.ProfileModel.UserProfileModel;
import com.ralritia.sikkimedutech.dataServices.AccountService;
import com.ralritia.sikkimedutech.dataServices.LoginService;
import com.ralritia.sikkimedutech.dataServices.RestService;
import com.ralritia.sikkimedutech.helpers.PrefManager;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Login with a mobile number and an OTP. The sign-up screens open it with the new "UserID" (and
 * "MobileNo"), their OTP already sent, so it starts at the OTP step; otherwise the number is asked
 * for first. A verified OTP stores the session as LoginActivity does and opens the role's home.
 */
public class MobileLoginActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Tag for the only log line, written when the profile call fails.
     */
    private static final String LOG_TAG = "Mobile Login";

    PrefManager prefManager;
    /**
     * Only one of layoutMobile and layoutOtp is meant to show; showOtpStep hides the first and
     * shows the second, and nothing here switches back.
     */
    View layoutMobile, layoutOtp, progressOverlay;
    EditText edtMobile, edtOtp;
    Button btnSendOtp, btnVerifyOtp;
    TextView txtOtpSent, txtResendOtp, txtLoadMessage;

    /**
     * Null until an incoming UserID extra or a successful send sets it; resend and the OTP check
     * send whatever it holds at that moment.
     */
    String userId;
    // "Registration" for the OTP a sign-up screen had sent, "Login" for one asked for here.
    String purpose;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mobile_login);
        getSupportActionBar().setTitle("Login with OTP");

        prefManager = new PrefManager(this);

        layoutMobile = findViewById(R.id.layout_mobile);
        layoutOtp = findViewById(R.id.layout_otp);
        edtMobile = findViewById(R.id.edit_mobile);
        edtOtp = findViewById(R.id.edit_otp);
        btnSendOtp = findViewById(R.id.btn_send_otp);
        btnVerifyOtp = findViewById(R.id.btn_verify_otp);
        txtOtpSent = findViewById(R.id.txt_otp_sent);
        txtResendOtp = findViewById(R.id.txt_resend_otp);
        progressOverlay = findViewById(R.id.progress_overlay);
        txtLoadMessage = findViewById(R.id.txt_load_message);

        btnSendOtp.setOnClickListener(this);
        btnVerifyOtp.setOnClickListener(this);
        txtResendOtp.setOnClickListener(this);

        userId = getIntent().getStringExtra("UserID");
        // purpose depends only on whether the extra was present and is never reassigned, so a
        // screen opened without it sends Login on every call.
        purpose = userId == null ? "Login" : "Registration";
        if (userId != null) {
            // Sign-up callers have already sent the OTP, so the number step is skipped; without a
            // MobileNo extra the prompt falls back to the generic text.
            showOtpStep(getIntent().getStringExtra("MobileNo"));
        }
    }

    private void showOtpStep(String mobile) {
        layoutMobile.setVisibility(View.GONE);
        layoutOtp.setVisibility(View.VISIBLE);
        txtOtpSent.setText(mobile == null ? "Enter the OTP you received." : "Enter the OTP sent to " + mobile + ".");
    }

    @Override
    public void onClick(View v) {
        // Views are compared by identity, so each listener set in onCreate needs its own branch
        // here; an unmatched view does nothing.
        if (v == btnSendOtp) {
            // No format check happens here; only blank input is stopped before the network call.
            final String mobile = edtMobile.getText().toString().trim();
            if (mobile.equals("")) {
                Toast.makeText(this, "Enter your mobile number", Toast.LENGTH_LONG).show();
                return;
            }
            progressOverlay.setVisibility(View.VISIBLE);
            txtLoadMessage.setText("Sending OTP...");
            // The overlay shown above stays up until one of the two callbacks hides it.
            RestService.createService(LoginService.class).mobileLogin(mobile, purpose).enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    progressOverlay.setVisibility(View.GONE);
                    // Same reply as the sign-up calls: "success:<UserID>", or a message to show.
                    if (response.isSuccessful() && response.body().startsWith("success")) {
                        // Takes the text between the first and second colon: "success:42" gives
                        // "42", which resend and check then send.
                        userId = response.body().split(":")[1];
                        showOtpStep(mobile);
                    } else if (response.isSuccessful()) {
                        Toast.makeText(getApplicationContext(), response.body(), Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(getApplicationContext(), "Failed to send OTP. Try Again.", Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    progressOverlay.setVisibility(View.GONE);
                    Toast.makeText(getApplicationContext(), "Network Error !!", Toast.LENGTH_LONG).show();
                }
            });
        } else if (v == txtResendOtp) {
            // Resend shows no overlay and reuses userId and purpose as they stand; a 2xx reply's
            // text is shown as is, and a non-2xx reply gets a fixed message.
            RestService.createService(LoginService.class).resendOTP(userId, purpose).enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    Toast.makeText(getApplicationContext(), response.isSuccessful() ? response.body() : "Failed to resend OTP.", Toast.LENGTH_LONG).show();
                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    Toast.makeText(getApplicationContext(), "Network Error !!", Toast.LENGTH_LONG).show();
                }
            });
        } else if (v == btnVerifyOtp) {
            String otp = edtOtp.getText().toString().trim();
            if (otp.equals("")) {
                Toast.makeText(this, "Enter the OTP", Toast.LENGTH_LONG).show();
                return;
            }
            checkOtp(otp);
        }
    }

    private void checkOtp(String otp) {
        progressOverlay.setVisibility(View.VISIBLE);
        txtLoadMessage.setText(R.string.authenticating);
        // Sends the stored userId, the typed code and the purpose in one model. On success the
        // overlay is never hidden, because the activity finishes.
        RestService.createService(LoginService.class).checkOTP(new OTPModel(userId, otp, purpose)).enqueue(new Callback<OTPVerifiedModel>() {
            @Override
            public void onResponse(Call<OTPVerifiedModel> call, Response<OTPVerifiedModel> response) {
                // Non-2xx replies end here; a 2xx reply still has to carry a token and an accepted
                // role before anything is stored.
                if (!response.isSuccessful()) {
                    progressOverlay.setVisibility(View.GONE);
                    Toast.makeText(getApplicationContext(), "Login Failed. Try Again.", Toast.LENGTH_LONG).show();
                    return;
                }
                // No token: the OTP was wrong or expired, and Message says so.
                AccessToken token = response.body().Token;
                if (token == null) {
                    progressOverlay.setVisibility(View.GONE);
                    Toast.makeText(getApplicationContext(), response.body().Message, Toast.LENGTH_LONG).show();
                    return;
                }
                // Roles outside the app's six are dropped. A user with none left is refused before
                // any preference is written, so a refused login stores nothing.
                String roles = getAppRoles(token.role);
                if (roles.equals("")) {
                    progressOverlay.setVisibility(View.GONE);
                    Toast.makeText(getApplicationContext(), "User does not have necessary permission to log in.", Toast.LENGTH_LONG).show();
                    return;
                }
                // These must be stored before getProfile, which builds its service from the stored
                // user id, API key and user name.
                prefManager.setApiKey(token.apikey);
                prefManager.setUserId(token.userId);
                prefManager.setEmail(token.email);
                prefManager.setToken(token.access_token);
                prefManager.setRoles(roles);
                prefManager.setProfName(token.profileName);
                prefManager.setUserName(token.userName);
                // With a token, Message carries the user's TeacherCode or StudentCode, which
                // HomeActivity looks the user up by.
                prefManager.setUserCode(response.body().Message);
                // The profile call is not awaited: the home screen starts at once, and the photo
                // is stored whenever the reply arrives.
                getProfile();

                Intent intent;
                // Roles are compared as a whole string, so only a single filtered role picks an
                // admin home; "Teacher:School Admin" opens HomeActivity.
                if (roles.equals("Super Admin") || roles.equals("Department HQ User")) {
                    intent = new Intent(getApplicationContext(), DeptHomeActivity.class);
                } else if (roles.equals("School Admin")) {
                    intent = new Intent(getApplicationContext(), SchAdmHomeActivity.class);
                } else {
                    intent = new Intent(getApplicationContext(), HomeActivity.class);
                }
                // The login screen below this one is left out of the new task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
            }

            @Override
            public void onFailure(Call<OTPVerifiedModel> call, Throwable t) {
                progressOverlay.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), "Network Error !!", Toast.LENGTH_LONG).show();
            }
        });
    }

    /** Stores the user's photo for the drawer header, as LoginActivity does. */
    private void getProfile() {
        // Runs on the credentials just stored; a failed or empty reply leaves the stored image
        // unchanged and only logs.
        RestService.createService(AccountService.class, prefManager.getUserId(), prefManager.getApiKey())
                .UserProfile(prefManager.getUserName()).enqueue(new Callback<UserProfileModel>() {
            @Override
            public void onResponse(Call<UserProfileModel> call, Response<UserProfileModel> response) {
                if (response.isSuccessful() && response.body() != null) {
                    prefManager.setUserImage(response.body().UserImage);
                }
            }

            @Override
            public void onFailure(Call<UserProfileModel> call, Throwable t) {
                Log.e(LOG_TAG, "Retrofit Failure");
            }
        });
    }

    /** Keeps only the roles this app knows, joined with ":", as LoginActivity does. */
    private String getAppRoles(String role) {
        // Example: "Teacher:Librarian:Parent" splits into three parts and keeps Teacher and
        // Parent, giving "Teacher:Parent". A role string with no known part gives an empty string,
        // which checkOtp treats as refusal.
        ArrayList<String> al = new ArrayList<>();
        for (String s : role.split(":")) {
            String r = s.trim();
            if (r.equals("Teacher") || r.equals("Parent") || r.equals("Student") || r.equals("Department HQ User") || r.equals("Super Admin") || r.equals("School Admin")) {
                al.add(s);
            }
        }
        return TextUtils.join(":", al);
    }
}
