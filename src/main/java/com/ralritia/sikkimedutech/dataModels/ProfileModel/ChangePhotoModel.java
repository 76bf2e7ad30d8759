/*
 * Pairs an ID with an image value held as a string.
 */
package com.ralritia.sikkimedutech.dataModels.ProfileModel;

public class ChangePhotoModel {
    public String Id;
    public String Image;
}
