/*
 * Describes a school: contact details, district and management as both IDs and names,
 * establishment year, logo and code strings, and an affiliation flag.
 */
package com.ralritia.sikkimedutech.dataModels.ReportCardModels;

public class MstSchoolView {
    public long SchoolID;
    public String SchoolName;
    public String EmailID;
    public String ContactNo;
    public String Address;
    public long DistrictID;
    public long SchoolMngtID;
    public String DistrictName;
    public String SchoolMngtName;
    public String EstYear;
    public String SchoolLogo;
    public String UDISECode;
    public boolean CBSEAffiliated;
}
