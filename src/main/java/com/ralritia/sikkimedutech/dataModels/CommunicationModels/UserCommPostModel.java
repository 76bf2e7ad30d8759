package com.ralritia.sikkimedutech.dataModels.CommunicationModels;

/**
 * Holds a direct message to post, with sender and receiver codes, the receiver type, content, an
 * optional file path and thumbnail, and the posted time as a string.
 */
public class UserCommPostModel {
    public String CommPostedByCode;
    public String CommReceiverCode;
    public String CommContent;
    public String CommFilePath;
    public String CommFileThumb;
    public String CommContentType;
    public String CommUserType;
    public String CommPostedDateTime;
    public String CommReceiverType;
}
