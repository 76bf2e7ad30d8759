package com.ralritia.sikkimedutech.dataModels.DeptModels;

/**
 * Holds one school's details with IDs as primitive longs. CBSEAffiliated is a primitive boolean
 * that defaults to false when unset, and EstYear is kept as a string rather than a number.
 */
public class MstSchoolView {
    public long SchoolID;
    public String SchoolName;
    public String SchoolMngtName;
    public long SchoolMngtID;
    public long DistrictID;
    public String DistrictName;
    public String Address;
    public String ContactNo;
    public String EmailID;
    public String EstYear;
    public String SchoolLogo;
    public boolean CBSEAffiliated;
    public String UDISECode;
}
