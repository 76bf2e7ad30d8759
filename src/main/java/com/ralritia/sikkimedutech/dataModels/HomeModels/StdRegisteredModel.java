/*
 * Describes one student with class, guardian and school fields as public fields.
 */
package com.ralritia.sikkimedutech.dataModels.HomeModels;

public class StdRegisteredModel {

    public String StudentCode;
    public String SchoolName;
    public String StudentName;
    public String ClassName;
    public String GuardianName;
    public String StudentPhoto;
    /**
     * This is a boxed Boolean, so it may be null besides true or false.
     */
    public Boolean StudentPH;
    public String GuardianMobNo;
    public long SchoolID;


}
