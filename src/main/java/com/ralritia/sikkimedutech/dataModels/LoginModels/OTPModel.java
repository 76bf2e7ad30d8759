/*
 * Carries a user ID, an OTP string and a purpose, all set by the constructor in that order.
 */
package com.ralritia.sikkimedutech.dataModels.LoginModels;

public class OTPModel {
    public String UserID;
    public String OTP;
    public String Purpose;

    public OTPModel(String userID, String otp, String purpose)
    {
        this.UserID = userID;
        this.OTP = otp;
        this.Purpose = purpose;
    }
}
