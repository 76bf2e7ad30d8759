package com.ralritia.sikkimedutech.dataModels.CommunicationModels;

/**
 * Holds one selected user; contactlistposition is a primitive int and defaults to 0 when unset.
 */
public class SelectedUsersModel {
    public String UserCode;
    public String UserName;
    public String UserId;
    public String UserImage;
    public int contactlistposition;
}
