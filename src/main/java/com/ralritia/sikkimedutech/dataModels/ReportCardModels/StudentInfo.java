/*
 * Holds a student's identity, roll number, class, session and both term report card codes, with no
 * photo field.
 */
package com.ralritia.sikkimedutech.dataModels.ReportCardModels;

public class StudentInfo {
    public String StudentName;
    public String StudentCode;
    public String GuardianName;
    public int ClassRollNo;
    public long AcademicSessionID;
    public long SchClassID;
    public String ClassName;
    public String FirstTermReportCardCode;
    public String SecondTermReportCardCode;
}
