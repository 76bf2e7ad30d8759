/*
 * Updates marks under one report card code, using SubjectMarksEdit lists whose entries each carry
 * their own scholastic row code.
 */
package com.ralritia.sikkimedutech.dataModels.ReportCardModels;

import java.util.List;

public class ScholasticEditModel {
    public String ReportCardInfoCode;
    public double FA1FullMarks;
    public double FA2FullMarks;
    public double SA1FullMarks;
    public String UpdatedBy;
    public List<SubjectMarksEdit> SubjectMarks;
    public List<SubjectMarksEdit> VernacularMarks;
}
