/*
 * Holds one timetable period for a class, with an IsTeacherSub flag and the subject and time
 * strings.
 */
package com.ralritia.sikkimedutech.dataModels.HomeModels;

public class TeachersRoutine {

    public long SchClassID;
    public String ClassName;
    public boolean IsTeacherSub;
    public String PeriodName;
    public String SubjectName;
    public String StartTime;
    public String EndTime;
}
