/*
 * Holds one subject's obtained marks for three assessments, without a row code.
 */
package com.ralritia.sikkimedutech.dataModels.ReportCardModels;

public class SubjectMarks {
    public long SchSubjectID;
    public double FA1Marks;
    public double FA2Marks;
    public double SA1Marks;
}
