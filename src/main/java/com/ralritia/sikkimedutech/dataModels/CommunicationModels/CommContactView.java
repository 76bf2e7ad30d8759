package com.ralritia.sikkimedutech.dataModels.CommunicationModels;

import java.io.Serializable;

/**
 * Implements Serializable, and since every field is a String, default Java serialization covers
 * the whole object.
 */
public class CommContactView implements Serializable {
    public String UserCode;
    public String UserName;
    public String UserType;
    public String ImageThumb;
    public String MobileNo;
    public String UserInfo;
    public String Id;
}
