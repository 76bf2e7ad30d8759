/*
 * Checks the app's login and profile calls against the stub backend that BackendTest starts. Most
 * tests call synchronously through token, on the test thread. One test enqueues instead, to check
 * that the answer arrives on the main looper; this relies on BackendTest making Retrofit pick its
 * Android platform. Expected ids and apikeys are read back from the stub's users table rather than
 * written out.
 */
package com.ralritia.sikkimedutech;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.os.Looper;

import com.google.gson.JsonObject;
import com.ralritia.sikkimedutech.dataModels.AccessToken;
import com.ralritia.sikkimedutech.dataModels.ProfileModel.UserProfileModel;
import com.ralritia.sikkimedutech.dataServices.AccountService;
import com.ralritia.sikkimedutech.dataServices.RestService;

import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.Test;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AccountLoginTest extends BackendTest {

    /**
     * Logs in synchronously with the password grant type and returns the raw Response, so callers
     * can read either the AccessToken body or, on a refusal, the status code and error body.
     */
    private Response<AccessToken> token(String userName, String password) throws Exception {
        return RestService.createLoginService(AccountService.class)
                .loginUser(userName, password, "password").execute();
    }

    @Test
    public void loginGivesUserIdApikeyAndRoles() {
        JsonObject user = server.db().find("users", "userName", "teacher2@example.org");
        AtomicReference<Response<AccessToken>> got = new AtomicReference<>();
        AtomicReference<Looper> looper = new AtomicReference<>();
        // Enqueued rather than executed, so the answer goes through Retrofit's callback executor;
        // onFailure throws, so a transport error surfaces while waitFor idles the looper instead
        // of ending in a timeout.
        RestService.createLoginService(AccountService.class)
                .loginUser("teacher2@example.org", "both123", "password")
                .enqueue(new Callback<AccessToken>() {
                    @Override
                    public void onResponse(Call<AccessToken> call, Response<AccessToken> response) {
                        // Records which looper ran the callback, to compare with the main looper
                        // below.
                        looper.set(Looper.myLooper());
                        got.set(response);
                    }

                    @Override
                    public void onFailure(Call<AccessToken> call, Throwable t) {
                        throw new AssertionError(t);
                    }
                });
        // waitFor idles the main looper, which is where the posted callback runs.
        waitFor(() -> got.get() != null);

        assertSame(Looper.getMainLooper(), looper.get());
        AccessToken token = got.get().body();
        assertEquals(user.get("userId").getAsString(), token.userId);
        assertEquals(user.get("apikey").getAsString(), token.apikey);
        // A user with two roles gets both in role, joined by a colon.
        assertEquals("Teacher:Parent", token.role);
        assertEquals("teacher2@example.org", token.userName);
    }

    @Test
    public void wrongPasswordGivesErrorDescription() throws Exception {
        Response<AccessToken> response = token("teacher1@example.org", "wrong");

        // A rejected password gives a 400, and error_description is read from the error body
        // because the success body is null.
        assertEquals(400, response.code());
        assertEquals("The user name or password is incorrect.",
                new JSONObject(response.errorBody().string()).getString("error_description"));
    }

    @Test
    public void userProfileAnswersWithTheTokensApikey() throws Exception {
        AccessToken token = token("STD1001", "stud123").body();

        // The profile call is built with the token's userId and apikey; the profile's Id must
        // equal the userId that login returned.
        UserProfileModel profile = RestService.createService(AccountService.class, token.userId, token.apikey)
                .UserProfile(token.userName).execute().body();

        assertEquals(token.userId, profile.Id);
        assertEquals("Mina Testwood", profile.ProfileName);
        assertEquals("std1001@example.org", profile.Email);
    }

    @Test
    public void userProfileWithWrongApikeyIs401() throws Exception {
        AccessToken token = token("teacher1@example.org", "teach123").body();

        Response<UserProfileModel> response = RestService.createService(AccountService.class, token.userId, "bad")
                .UserProfile(token.userName).execute();

        // Only the apikey differs from the passing profile test, so the 401 comes from the key
        // check.
        assertEquals(401, response.code());
    }
}
