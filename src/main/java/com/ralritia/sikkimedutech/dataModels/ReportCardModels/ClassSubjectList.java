/*
 * Holds a subject with its class and an integer completion percentage.
 */
package com.ralritia.sikkimedutech.dataModels.ReportCardModels;

public class ClassSubjectList {
    public long SchSubjectID;
    public String SubjectName;
    public String ClassName;
    public long SchClassID;
    public int CompletePercent;
}
