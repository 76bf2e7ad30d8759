package com.ralritia.sikkimedutech.dataModels.DeptModels;

/**
 * Holds a district's male, female and total teacher counts, with the total stored separately
 * rather than computed.
 */
public class TeacherCountModel {
    public long DistrictID;
    public String DistrictName;
    public int MaleCount;
    public int FemaleCount;
    public int TotalCount;
}
