/*
 * Holds one subject's full and obtained marks for each assessment across two terms, per-term and
 * overall totals, a percentage and a grade.
 */
package com.ralritia.sikkimedutech.dataModels.ReportCardModels;

public class RCTermMarks {
    public String SubjectName;
    /**
     * Boxed Doubles, so an unrecorded mark stays null rather than reading as 0.0.
     */
    public Double FA1FullMarks;
    public Double FA2FullMarks;
    public Double SA1FullMarks;
    public Double FA1StdMarks;
    public Double FA2StdMarks;
    public Double SA1StdMarks;

    public Double FA3FullMarks;
    public Double FA3StdMarks;
    public Double FA4FullMarks;
    public Double FA4StdMarks;
    public Double SA2FullMarks;
    public Double SA2StdMarks;



    public Double FirstFullMarks;
    public Double SecondFullMarks;
    public Double FirstStdMarks;
    public Double SecondStdMarks;
    public Double TotalStdMarks;
    public Double Totalpercentage;
    public String Grade;

}
