/*
 * Carries new marks for one student, class, session and term: full marks once per assessment here,
 * obtained marks per subject in two SubjectMarks lists.
 */
package com.ralritia.sikkimedutech.dataModels.ReportCardModels;

import java.util.List;

public class ScholasticAddModel {
    public long SchoolID;
    public long AcademicSessionID;
    public long SchClassID;
    public String StudentCode;
    public String Term;
    public double FA1FullMarks;
    public double FA2FullMarks;
    public double SA1FullMarks;
    public String UpdatedBy;
    public List<SubjectMarks> SubjectMarks;
    public List<SubjectMarks> VernacularMarks;
}
