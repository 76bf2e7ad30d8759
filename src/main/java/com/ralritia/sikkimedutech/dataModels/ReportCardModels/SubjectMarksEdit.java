/*
 * Same marks as SubjectMarks plus an RCScholasticCode string.
 */
package com.ralritia.sikkimedutech.dataModels.ReportCardModels;

public class SubjectMarksEdit {
    public String RCScholasticCode;
    public long SchSubjectID;
    public double FA1Marks;
    public double FA2Marks;
    public double SA1Marks;

}
