/*
 * Links a student code and name to class and school identifiers and names.
 */
package com.ralritia.sikkimedutech.dataModels.UserModels;

public class UserStudentModel {
    public String StudentCode;
    public String StudentName;
    public long SchClassID;
    public String ClassName;
    public long SchoolID;
    public String SchoolName;
}
