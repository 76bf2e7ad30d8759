/*
 * Holds one timetable period with its start and end times and one string per weekday from Mon to
 * Sat, with no Sunday column.
 */
package com.ralritia.sikkimedutech.dataModels.ClassRoutineModels;

public class ClassRoutineView {
    public long ClassPeriodID;
    public String PeriodName;
    public String StartTime;
    public String EndTime;
    public String Mon;
    public String Tue;
    public String Wed;
    public String Thu;
    public String Fri;
    public String Sat;
}
