/*
 * Gathers a teacher's registration details, with the school ID as a long and every other field as
 * a string, all set by one constructor.
 */
package com.ralritia.sikkimedutech.dataModels.LoginModels;

public class TeacherSelfRegisterModel {
    public long SchoolID;
    public String TeacherName;
    public String Gender;
    public String TeacherUniqueCode;
    public String Designation;
    public String ContactNo;
    public String TypeOfEmployment;

    /**
     * Arguments are stored in declaration order with no validation, so null or empty strings pass
     * through unchanged.
     */
    public TeacherSelfRegisterModel(long schoolID, String teacherName, String gender, String teacherUniqueCode, String designation, String contactno, String typeofEmployment) {
        this.SchoolID = schoolID;
        this.TeacherName = teacherName;
        this.Gender = gender;
        this.TeacherUniqueCode = teacherUniqueCode;
        this.Designation = designation;
        this.ContactNo = contactno;
        this.TypeOfEmployment = typeofEmployment;
    }
}
