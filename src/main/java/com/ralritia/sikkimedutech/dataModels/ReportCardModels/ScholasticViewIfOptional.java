/*
 * Same fields as ScholasticView plus an ifoptional flag, which defaults to false when unset.
 */
package com.ralritia.sikkimedutech.dataModels.ReportCardModels;

public class ScholasticViewIfOptional {
    public long SchSubjectID;
    public String SubjectName;
    public String RCScholasticCode;
    public double FA1FullMarks;
    public double FA1StdMarks;
    public double FA2FullMarks;
    public double FA2StdMarks;
    public double SA1FullMarks;
    public double SA1StdMarks;
    public boolean ifoptional;
}
