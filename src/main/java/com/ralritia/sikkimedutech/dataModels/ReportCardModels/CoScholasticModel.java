/*
 * Describes a co-scholastic item with its type, name, grade and remarks, plus a selection flag
 * that defaults to false.
 */
package com.ralritia.sikkimedutech.dataModels.ReportCardModels;

public class CoScholasticModel {
    public String RCCoScholasticCode;
    public String CoScholasticType;
    public String CoScholasticName;
    public long CoScholasticID;
    public boolean IsSelected;
    public String Grade;
    public String Remarks;
}
