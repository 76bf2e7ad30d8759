/*
 * Pairs a teacher code with a mobile number; the constructor sets both fields with no checks or
 * defaults.
 */
package com.ralritia.sikkimedutech.dataModels.LoginModels;

public class ActivateTeacherModel {
    public String TeacherCode;
    public String MobileNo;

    public ActivateTeacherModel(String teacherCode, String mobileNo)
    {
        this.TeacherCode = teacherCode;
        this.MobileNo = mobileNo;
    }
}
