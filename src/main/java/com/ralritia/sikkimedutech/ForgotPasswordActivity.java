/*
 * Lets a user request a password reset by email. onCreate binds the email field, the submit button
 * and the loading overlay. A submit click first checks connectivity, then the email format, and
 * only a well-formed address is sent to the account service through Retrofit inside a
 * ForgotPasswordViewModel. The asynchronous reply is shown as a toast, and a body of exactly
 * "Success" leads on to LoginActivity. The overlay is shown before validation and hidden on every
 * path that ends the attempt, and back also leads to LoginActivity.
 */
package com.ralritia.sikkimedutech;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.snackbar.Snackbar;
import com.ralritia.sikkimedutech.dataModels.ForgotPasswordViewModel;
import com.ralritia.sikkimedutech.dataServices.AccountService;
import com.ralritia.sikkimedutech.dataServices.RestService;
import com.ralritia.sikkimedutech.helpers.PrefManager;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ForgotPasswordActivity extends AppCompatActivity implements View.OnClickListener {

    EditText edtEmail;
    Button btnsubmit;

    View progressOverlay;
    TextView txtLoadMessage;

    /**
     * Supplies the stored user id and API key that RestService uses to build the authenticated
     * account service.
     */
    PrefManager prefManager;

    private static final String LOG_TAG = "Forgot Password";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgotpassword);

        prefManager = new PrefManager(this);

        edtEmail = findViewById(R.id.forgotpassword_email_edit);
        btnsubmit = findViewById(R.id.forgotpassword_submit);
        btnsubmit.setOnClickListener(this);

        progressOverlay = findViewById(R.id.progress_overlay);
        txtLoadMessage = findViewById(R.id.txt_load_message);

        prefManager = new PrefManager(this);

        // Keeps the soft keyboard hidden when the screen opens, until the user taps the email
        // field.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    @Override
    public void onClick(View v) {

        // Only the submit button is registered with this listener, so a click from any other view
        // does nothing here.
        if(v == btnsubmit) {

            if(!haveNetworkConnection()) {

                Snackbar snackbar = Snackbar.make(v, "Working internet connection is required", Snackbar.LENGTH_SHORT);
                // Reaches into the Snackbar's own text view by its id to colour the message red;
                // the Snackbar is anchored to the clicked button.
                TextView snackbarTextView = (TextView) snackbar.getView().findViewById(R.id.snackbar_text);
                snackbarTextView.setTextColor(Color.RED);
                snackbar.show();

                // Returns before the overlay is shown, so no request is made and there is nothing
                // to hide again.
                return;
            }

            progressOverlay.setVisibility(View.VISIBLE);

            String email = edtEmail.getText().toString().trim();
            // Accepts letters, digits, dot, underscore and hyphen before the @, then a host name
            // followed by at least one dot-separated label; an address with no dot after the @
            // fails and goes to the else branch.
            if (email.matches("[a-zA-Z0-9._-]+@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)+")) {

                ForgotPasswordViewModel forgotPasswordModel = new ForgotPasswordViewModel();
                forgotPasswordModel.Email = email;
                AccountService accountService = RestService.createService(AccountService.class, prefManager.getUserId(), prefManager.getApiKey());
                Call<String> forgotPasswordCall = accountService.forgotpassword(forgotPasswordModel);

                // enqueue runs the request off the main thread and delivers onResponse or
                // onFailure back on it, so the callbacks can touch the views directly.
                forgotPasswordCall.enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        if (response.isSuccessful()) {

                            // The comparison is exact and case-sensitive; any other body text is
                            // treated as a message from the server and shown as it is.
                            if (response.body().equals("Success")) {

                                Toast.makeText(getApplicationContext(), "Success ! Password reset link has been successfully sent to your email id !", Toast.LENGTH_LONG).show();

                                Intent i = new Intent(getApplicationContext(), LoginActivity.class);
                                startActivity(i);
                            } else {
                                Toast.makeText(getApplicationContext(), response.body(), Toast.LENGTH_LONG).show();
                            }

                            progressOverlay.setVisibility(View.GONE);

                        } else {
                            // Covers HTTP error statuses; onFailure below covers requests that
                            // never got a response.
                            Toast.makeText(getApplicationContext(), "Failed to Retrieve Data", Toast.LENGTH_LONG).show();
                            Log.v(LOG_TAG, "Response Unsuccessful");
                            progressOverlay.setVisibility(View.GONE);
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
            else
            {
                progressOverlay.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), "Invalid email address", Toast.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * Replaces the default back behaviour: instead of finishing by itself, the activity opens
     * LoginActivity.
     */
    @Override
    public void onBackPressed() {
        Intent i=new Intent(getApplicationContext(),LoginActivity.class);
        startActivity(i);
    }

    /**
     * True only when there is an active network that is connected or still connecting; with no
     * active network it returns false.
     */
    private boolean haveNetworkConnection() {
        ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Activity.CONNECTIVITY_SERVICE);
        NetworkInfo activeInfo = connMgr.getActiveNetworkInfo();
        return activeInfo != null && activeInfo.isConnectedOrConnecting();
    }
}
