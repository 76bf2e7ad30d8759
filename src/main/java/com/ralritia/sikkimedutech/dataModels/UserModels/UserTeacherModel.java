/*
 * Links a teacher code to a school identifier and name, plus CTClassID and ClassName.
 */
package com.ralritia.sikkimedutech.dataModels.UserModels;

public class UserTeacherModel {
    public String TeacherCode;
    public long SchoolID;
    public String SchoolName;
    public long CTClassID;
    public String ClassName;
}
