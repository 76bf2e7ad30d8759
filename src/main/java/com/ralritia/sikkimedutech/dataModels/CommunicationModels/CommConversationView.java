/*
 * Holds one row of a conversation list, with the other user or group and the latest message.
 * MsgCount is a primitive int and defaults to 0. IsGroup is a boxed Boolean, so it can be null,
 * and unboxing it directly in a condition would then throw a NullPointerException.
 */
package com.ralritia.sikkimedutech.dataModels.CommunicationModels;

public class CommConversationView {
    public String UserCode;
    public String UserName;
    public String UserType;
    public String ImageThumb;
    public String MobileNo;
    public String CommCode;
    public String CommContent;
    public String CommFilePath;
    public String CommContentType;
    public String CommPostedDateTime;
    public String PostedBy;
    public int MsgCount;
    public String GroupCode;
    public Boolean IsGroup;
}
