/*
 * Holds one period of a class timetable, with its subject and its times as strings.
 */
package com.ralritia.sikkimedutech.dataModels.HomeModels;

public class StudentTodaysRoutine {

    public long SchClassID;
    public String ClassName;
    public String PeriodName;
    public String SubjectName;
    public String StartTime;
    public String EndTime;

}
