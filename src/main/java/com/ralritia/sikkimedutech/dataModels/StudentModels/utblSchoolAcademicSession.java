/*
 * Describes one academic session of a school, with its start and end dates held as strings.
 */
package com.ralritia.sikkimedutech.dataModels.StudentModels;

public class utblSchoolAcademicSession {
    public long AcademicSessionID;
    public long SchoolID;
    public String StartDate;
    public String EndDate;
    public String SessionName;
    public String LastUpdatedBy;
}
