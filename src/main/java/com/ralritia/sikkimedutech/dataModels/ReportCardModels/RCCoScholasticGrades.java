/*
 * Puts one co-scholastic item's first- and second-term grades and remarks side by side.
 */
package com.ralritia.sikkimedutech.dataModels.ReportCardModels;

public class RCCoScholasticGrades {
    public String CoScholasticName;
    public String CoScholasticType;
    public String FirstGrade;
    public String SecondGrade;
    public String FirstRemarks;
    public String SecondRemarks;
}
