/*
 * Holds an issue report to save: subject, description, reporting user and up to three images, each
 * as a normal path and a thumbnail path.
 */
package com.ralritia.sikkimedutech.dataModels.IssueReportModel;

public class IssueReportSave {
 public long ReportID;
 public String ReportSubject;
 public String ReportDesc;
 public String ReportUser;
 public String ReportImage1Normal;
 public String ReportImage1Thumb;
 public String ReportImage2Normal;
 public String ReportImage2Thumb;
 public String ReportImage3Normal;
 public String ReportImage3Thumb;
}
