/*
 * Identifies one report card by school, session, class and student, with the class teacher's name.
 */
package com.ralritia.sikkimedutech.dataModels.ReportCardModels;

public class StdReportCardView {
    public long SchoolID;
    public String SessionName;
    public long AcademicSessionID;
    public long SchClassID;
    public String ClassName;
    public String StudentCode;
    public String ClassTeacher;
}
