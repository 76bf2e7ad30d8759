/*
 * Holds a teacher's record within a school: name, email, contact number, two codes, joining and
 * leaving dates as text, employment type, designation, gender, status and last updater.
 */
package com.ralritia.sikkimedutech.dataModels.LessonPlanModels;

public class utblSchoolTeacher {
    public long SchoolID;
    public String TeacherName;
    public String Email;
    public String ContactNo;
    public String TeacherCode;
    public String TeacherUniqueCode;
    public String DateOfJoining;
    public String DateOfLeaving;
    public String TypeOfEmployment;
    public String Designation;
    public String Gender;
    public String Status;
    public String LastUpdatedBy;
}
