/*
 * Holds one group member's details; HasLeft and IsAdmin are boxed Booleans, so each can be null as
 * well as true or false.
 */
package com.ralritia.sikkimedutech.dataModels.CommunicationModels;

public class GroupCommMemberInfo {
    public String CommGroupMemCode;
    public String MemberCode;
    public String MemberName;
    public String MemberType;
    public String MobileNo;
    public Boolean HasLeft;
    public Boolean IsAdmin;
    public String MemberImage;
}
