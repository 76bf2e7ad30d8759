package com.ralritia.sikkimedutech.dataModels.DeptModels;

/**
 * Holds one teacher's profile, with the joining and leaving dates kept as strings. IsActivated is
 * a boxed Boolean, so it can be null, and unboxing it directly would then throw a
 * NullPointerException.
 */
public class TeacherView {
    public String TeacherCode;
    public String AspID;
    public String TeacherName;
    public String Email;
    public String ContactNo;
    public String UserImage;
    public String Designation;
    public String Status;
    public String Gender;
    public String DateOfJoining;
    public String DateOfLeaving;
    public String TypeOfEmployment;
    public String SchoolName;
    public String TeacherUniqueCode;
    public Boolean IsActivated;
}
