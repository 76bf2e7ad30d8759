/*
 * Holds a school subject with its school ID, name and who last updated it; the only constructor
 * takes all four values in field order.
 */
package com.ralritia.sikkimedutech.dataModels.LessonPlanModels;

public class utblSchoolSubject {
    public long SchSubjectID;
    public long SchoolID;
    public String SubjectName;
    public String LastUpdatedBy;

    public utblSchoolSubject(long schSubjectID, long schoolID, String subjectName, String lastUpdatedBy) {
        SchSubjectID = schSubjectID;
        SchoolID = schoolID;
        SubjectName = subjectName;
        LastUpdatedBy = lastUpdatedBy;
    }
}
