/*
 * Holds a teacher's profile, contact, employment and school fields, each starting null until
 * assigned.
 */
package com.ralritia.sikkimedutech.dataModels.LoginModels;

public class TeacherView {
    public String TeacherCode;
    public String AspID;
    public String TeacherName;
    public String Gender;
    public String Email;
    public String ContactNo;
    public String Designation;
    public String TypeOfEmployment;
    public String UserImage;
    public String SchoolName;
    public String TeacherUniqueCode;
    /**
     * Boxed Boolean, so an unset activation flag is null rather than false.
     */
    public Boolean IsActivated;
    public String Status;
}
