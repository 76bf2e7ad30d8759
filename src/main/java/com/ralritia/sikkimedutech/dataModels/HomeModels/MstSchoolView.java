/*
 * Describes one school with its district and management body as public fields with no behaviour.
 */
package com.ralritia.sikkimedutech.dataModels.HomeModels;

public class MstSchoolView {

    public long SchoolID;
    public String SchoolName;
    public String Address;
    public String ContactNo;
    public String EmailID;
    public long DistrictID;
    public String DistrictName;
    public String UDISECode;
    public String SchoolLogo;
    /**
     * This is a boxed Boolean, so it can be null as well as true or false.
     */
    public Boolean CBSEAffiliated;
    public String EstYear;
    public long SchoolMngtID;
    public String SchoolMngtName;

}
