/*
 * Describes a group by its code, name and icon, with its member count as an int and creator
 * details stored as strings.
 */
package com.ralritia.sikkimedutech.dataModels.CommunicationModels;

public class CommGroupInfo {
    public String CommGroupCode;
    public String CommGroupName;
    public String CommGroupIcon;
    public int MemberCount;
    public String CreatorName;
    public String CreatorCode;
    public String CreatorType;
    public String CreatedDate;
}
