/*
 * Holds one comment on an issue report as displayed, with the commenting user's ID, name and
 * image, the date as text, three image pairs and both seen flags.
 */
package com.ralritia.sikkimedutech.dataModels.IssueReportModel;

public class ReportCommView {
    public long ReportID;
    public long ReportCommID;
    public String CommDesc;
    public String CommDate;
    public String CommUserID;
    public String CommUserName;
    public String CommUserImage;
    public String CommImage1Normal;
    public String CommImage1Thumb;
    public String CommImage2Normal;
    public String CommImage2Thumb;
    public String CommImage3Normal;
    public String CommImage3Thumb;
    /**
     * Primitive booleans default to false when unset, whereas IssueReportCommSave uses nullable
     * Boolean.
     */
    public boolean HasSeenUser;
    public boolean HasSeenAdmin;
}
