/*
 * Holds a subject ID and name with a flag, false by default.
 */
package com.ralritia.sikkimedutech.dataModels.ReportCardModels;

public class ClassSubjectsIfOptional {
    public long SchSubjectID;
    public String SubjectName;
    public boolean ifoptional;
}
