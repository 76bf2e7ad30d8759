/*
 * Pairs one district's ID and name with an int count of schools.
 */
package com.ralritia.sikkimedutech.dataModels.DeptModels;

public class SchoolCountModel {
    public long DistrictID;
    public String DistrictName;
    public int SchoolCount;
}
