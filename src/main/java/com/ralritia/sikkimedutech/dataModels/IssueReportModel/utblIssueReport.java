/*
 * Holds an issue report record with a single ReportUser string in place of the separate user ID,
 * name, type and image of IssueReportView, plus its date and admin seen flag.
 */
package com.ralritia.sikkimedutech.dataModels.IssueReportModel;

public class utblIssueReport {
    public long ReportID;
    public String ReportSubject;
    public String ReportDesc;
    public String ReportDate;
    public String ReportUser;
    public String ReportImage1Normal;
    public String ReportImage1Thumb;
    public String ReportImage2Normal;
    public String ReportImage2Thumb;
    public String ReportImage3Normal;
    public String ReportImage3Thumb;
    public Boolean HasSeenAdmin;
}
