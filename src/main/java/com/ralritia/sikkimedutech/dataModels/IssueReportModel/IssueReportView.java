/*
 * Holds an issue report as displayed, with the reporter's ID, name, type and image alongside the
 * report's text, its date as a string, three normal and thumbnail image pairs and the admin seen
 * flag.
 */
package com.ralritia.sikkimedutech.dataModels.IssueReportModel;

public class IssueReportView {
    public long ReportID;
    public String ReportSubject;
    public String ReportDesc;
    public String ReportDate;
    public String ReportUserID;
    public String ReportUserName;
    public String ReportUserType;
    public String ReportUserImage;
    public String ReportImage1Normal;
    public String ReportImage1Thumb;
    public String ReportImage2Normal;
    public String ReportImage2Thumb;
    public String ReportImage3Normal;
    public String ReportImage3Thumb;
    public Boolean HasSeenAdmin;
}
