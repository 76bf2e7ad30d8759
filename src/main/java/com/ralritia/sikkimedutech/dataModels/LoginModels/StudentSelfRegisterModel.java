/*
 * Gathers a student's registration details: school and class IDs as longs and the rest as strings,
 * all set by one constructor with no checks.
 */
package com.ralritia.sikkimedutech.dataModels.LoginModels;

public class StudentSelfRegisterModel {
    public long SchoolID;
    public String StudentName;
    public String Gender;
    public String SocialCategory;
    /**
     * Date of birth is kept as a raw string; nothing here parses or checks its format.
     */
    public String DOB;
    public String ContactNo;
    public long ClassID;
    public String GuardianName;

    public StudentSelfRegisterModel(long schoolID, String studentName, String gender, String socialCategory, String DOB, String contactNo, long classID, String guardianName)
    {
        this.SchoolID = schoolID;
        this.StudentName = studentName;
        this.Gender = gender;
        this.SocialCategory = socialCategory;
        this.DOB = DOB;
        this.ContactNo = contactNo;
        this.ClassID = classID;
        this.GuardianName = guardianName;
    }
}
