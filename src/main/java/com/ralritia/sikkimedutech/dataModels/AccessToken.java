package com.ralritia.sikkimedutech.dataModels;

/**
 * The token answer of POST /token, also carried as OTPVerifiedModel.Token. role holds the user's
 * roles joined with ":"; userId and apikey are the Basic credentials of later calls.
 */
public class AccessToken {
    public String access_token;
    public String userName;
    public String userId;
    public String apikey;
    public String email;
    public String role;
    public String profileName;
}
