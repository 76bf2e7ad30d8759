/*
 * Holds one message record, with its content, its file path and thumbnail, and the sender and
 * receiver codes, types, names and status; all of them are strings, including the posted time.
 */
package com.ralritia.sikkimedutech.dataModels.CommunicationModels;

public class CommCommunications {
    public String CommCode;
    public String CommContent;
    public String CommContentType;
    public String CommFilePath;
    public String CommFileThumb;
    public String CommPostedByCode;
    public String CommReceiverCode;
    public String CommReceiverType;
    public String CommPostedDateTime;
    public String CommUserType;
    public String CommReceiverStatus;
    public String SenderName;
    public String ReceiverName;
}
