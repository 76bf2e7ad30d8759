/*
 * Pairs a school subject ID with its name for a drop-down entry, a lighter form of
 * utblSchoolSubject, with both values given to the only constructor.
 */
package com.ralritia.sikkimedutech.dataModels.LessonPlanModels;

public class utblSchoolClassSubjectsDrop {
    public long SchSubjectID;
    public String SubjectName;

    public utblSchoolClassSubjectsDrop(long schSubjectID, String subjectName) {
        SchSubjectID = schSubjectID;
        SubjectName = subjectName;
    }
}
