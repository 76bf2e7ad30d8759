/*
 * Holds one school calendar event with its session and school names; every field is public, and
 * the start and end dates are plain strings whose format the class never checks.
 */
package com.ralritia.sikkimedutech.dataModels.CalendarModels;

public class CalendarView {
    public long SchoolID;
    public long AcademicSessionID;
    public String SessionName;
    public String SchCalendarCode;
    public String StartDate;
    public String EndDate;
    public String EventName;
    public String EventDesc;
    public String EventType;
    public String LastUpdatedBy;
    public String SchoolName;
}
