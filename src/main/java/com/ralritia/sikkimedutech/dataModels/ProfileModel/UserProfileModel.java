/*
 * Holds a user's ID, profile name, phone, email and image string.
 */
package com.ralritia.sikkimedutech.dataModels.ProfileModel;

public class UserProfileModel {
    public String Id;
    public String ProfileName;
    public String PhoneNumber;
    public String Email;
    public String UserImage;
}
