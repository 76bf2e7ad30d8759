/*
 * Holds an email with an old and a new password string.
 */
package com.ralritia.sikkimedutech.dataModels.ProfileModel;

public class ChangePasswordModel {
    public String Email;
    public String OldPassword;
    public String NewPassword;
}
