/*
 * Pairs a school identifier with its name, as getSchoolInfo returns.
 */
package com.ralritia.sikkimedutech.dataModels.UserModels;

public class UserSchoolModel {
    public long SchoolID;
    public String SchoolName;
}
