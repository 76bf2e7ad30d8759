package com.ralritia.sikkimedutech.dataModels.DeptModels;

/**
 * Holds a school's male, female and total counts; SchoolID is a boxed Long that can be null,
 * unlike the primitive IDs elsewhere.
 */
public class UserCount {
    public Long SchoolID;
    public int MaleCount;
    public int FemaleCount;
    public int TotalCount;
}
