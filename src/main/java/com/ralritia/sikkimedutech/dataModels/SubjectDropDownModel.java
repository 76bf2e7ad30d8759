/*
 * Holds a subject id and its name; the constructor sets both public fields.
 */
package com.ralritia.sikkimedutech.dataModels;

public class SubjectDropDownModel {
    public long SchSubjectID;
    public String SubjectName;

    public SubjectDropDownModel(long schSubjectID, String subjectName) {
        this.SchSubjectID = schSubjectID;
        this.SubjectName = subjectName;
    }
}
