/*
 * Describes one student with school, guardian and contact fields and two integer activity counts.
 */
package com.ralritia.sikkimedutech.dataModels.HomeModels;

public class TopStudentModel {

    public String StudentCode;
    public String StudentName;
    public long SchoolID;
    public String SchoolName;
    public String GuardianName;
    public String ContactNo;
    public String ClassName;
    public int CommentCount;
    public int SubmissionCount;

}
