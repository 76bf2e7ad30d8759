/*
 * Holds a group message to post, with the same content fields as UserCommPostModel, addressed by
 * GroupCode instead of a receiver code and type.
 */
package com.ralritia.sikkimedutech.dataModels.CommunicationModels;

public class GroupCommPostModel {
    public String CommPostedByCode;
    public String GroupCode;
    public String CommContent;
    public String CommFilePath;
    public String CommFileThumb;
    public String CommContentType;
    public String CommUserType;
    public String CommPostedDateTime;
}
