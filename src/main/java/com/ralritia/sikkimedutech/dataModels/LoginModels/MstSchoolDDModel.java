/*
 * Holds a school ID and name; the boxed Long lets the ID be null.
 */
package com.ralritia.sikkimedutech.dataModels.LoginModels;

public class MstSchoolDDModel {
    public Long SchoolID;
    public String SchoolName;
}
