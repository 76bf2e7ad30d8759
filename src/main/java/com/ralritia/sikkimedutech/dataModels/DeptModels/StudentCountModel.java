package com.ralritia.sikkimedutech.dataModels.DeptModels;

/**
 * Holds a district's male, female and total student counts, with the total stored separately
 * rather than computed.
 */
public class StudentCountModel {
    public long DistrictID;
    public String DistrictName;
    public int MaleCount;
    public int FemaleCount;
    public int TotalCount;
}
