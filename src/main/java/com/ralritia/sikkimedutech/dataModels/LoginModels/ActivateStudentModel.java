/*
 * Pairs a student code with a mobile number; the constructor sets both fields with no checks.
 */
package com.ralritia.sikkimedutech.dataModels.LoginModels;

public class ActivateStudentModel {
    public String StudentCode;
    public String MobileNo;

    public ActivateStudentModel(String studentCode, String mobileNo)
    {
        this.StudentCode = studentCode;
        this.MobileNo = mobileNo;
    }
}
