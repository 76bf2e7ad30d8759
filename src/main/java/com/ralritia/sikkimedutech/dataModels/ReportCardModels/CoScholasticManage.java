/*
 * Holds one co-scholastic entry's code, ID, grade and remarks.
 */
package com.ralritia.sikkimedutech.dataModels.ReportCardModels;

public class CoScholasticManage {
    public String RCCoScholasticCode;
    public long CoScholasticID;
    public String Grade;
    public String Remarks;

}
