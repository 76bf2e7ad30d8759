/*
 * Holds one comment on an issue report for saving: its text, the commenting user, up to three
 * images each as a normal and a thumbnail path, and two seen flags.
 */
package com.ralritia.sikkimedutech.dataModels.IssueReportModel;

public class IssueReportCommSave {
 public long ReportID;
 public long ReportCommID;
 public String CommDesc;
 public String CommUser;
 public String CommImage1Normal;
 public String CommImage1Thumb;
 public String CommImage2Normal;
 public String CommImage2Thumb;
 public String CommImage3Normal;
 public String CommImage3Thumb;
 /**
  * Boxed Boolean, so either flag can be left null, unlike the primitive flags in ReportCommView.
  */
 public Boolean HasSeenAdmin;
 public Boolean HasSeenUser;
}
