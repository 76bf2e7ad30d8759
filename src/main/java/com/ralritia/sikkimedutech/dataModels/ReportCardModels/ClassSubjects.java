/*
 * Holds a subject ID and name; the constructor boxes the long ID.
 */
package com.ralritia.sikkimedutech.dataModels.ReportCardModels;

public class ClassSubjects {
    public Long SchSubjectID;
    public String SubjectName;
    /**
     * The second argument becomes SubjectName.
     */
    public ClassSubjects(long schSubjectID, String className)
    {
        this.SchSubjectID = schSubjectID;
        this.SubjectName = className;
    }
}
