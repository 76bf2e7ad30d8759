/*
 * Shows one lesson plan assignment from a student's side, joined with that student's submission:
 * HasSubmitted, the submission ID, up to five file paths each with a type, SubmittedFileCount and
 * remarks.
 */
package com.ralritia.sikkimedutech.dataModels.LessonPlanModels;

public class StudentLPAssignmentView {
    public long LPAssignmentID;
    public String AssignmentName;
    public String TransDate;
    public long LessonPlanID;
    public Boolean HasSubmitted;
    public long LPSubmissionID;
    public String SubmittedFilePath;
    public String SubmittedType;
    public String SubmittedFilePath2;
    public String Submitted2Type;
    public String SubmittedFilePath3;
    public String Submitted3Type;
    public String SubmittedFilePath4;
    public String Submitted4Type;
    public String SubmittedFilePath5;
    public String Submitted5Type;
    public int SubmittedFileCount;
    public String Remarks;
    public String AssignmentFilePath;
}
