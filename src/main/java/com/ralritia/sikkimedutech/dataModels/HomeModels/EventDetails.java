/*
 * Holds one calendar event of a school within an academic session, as public fields with no
 * behaviour.
 */
package com.ralritia.sikkimedutech.dataModels.HomeModels;

public class EventDetails {

    public String SchCalendarCode;
    public long SchoolID;
    public long AcademicSessionID;
    public String EventType;
    public String EventDesc;
    public String EventName;
    public String StartDate;
    public String EndDate;
    public String LastUpdatedBy;
}
