/*
 * Links a student code to one subject's ID and name.
 */
package com.ralritia.sikkimedutech.dataModels.ReportCardModels;

public class StudentVernacular {
    public String StudentCode;
    public long SchSubjectID;
    public String SubjectName;

}
