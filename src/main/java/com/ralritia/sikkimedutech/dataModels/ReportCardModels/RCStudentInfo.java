/*
 * Lists a student's identity, roll number, class, session and photo, plus report card codes for
 * the first and second term.
 */
package com.ralritia.sikkimedutech.dataModels.ReportCardModels;

public class RCStudentInfo {
    public String StudentName;
    public String StudentCode;
    public String GuardianName;
    public int ClassRollNo;
    public long AcademicSessionID;
    public long SchClassID;
    public String ClassName;
    public String StudentPhoto;
    public String FirstTermReportCardCode;
    public String SecondTermReportCardCode;
}
