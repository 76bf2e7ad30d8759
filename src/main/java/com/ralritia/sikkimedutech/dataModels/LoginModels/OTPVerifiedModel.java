/*
 * Holds an AccessToken and a message string, with no constructor or logic.
 */
package com.ralritia.sikkimedutech.dataModels.LoginModels;

import com.ralritia.sikkimedutech.dataModels.AccessToken;

public class OTPVerifiedModel {
    public AccessToken Token;
    public String Message;
}
