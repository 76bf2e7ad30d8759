/*
 * Describes a co-scholastic item's code, type, name, ID, grade and remarks, without a selection
 * flag.
 */
package com.ralritia.sikkimedutech.dataModels.ReportCardModels;

public class CoScholasticView {
    public String RCCoScholasticCode;
    public String CoScholasticType;
    public String CoScholasticName;
    public long CoScholasticID;
    public String Grade;
    public String Remarks;
}
