/*
 * Holds one assignment submission record: submitter ID and name, up to five file slots each as a
 * type and path pair, a SubmittedFileCount, remarks and the submission time as text.
 */
package com.ralritia.sikkimedutech.dataModels.LessonPlanModels;

public class utblLPAssignmentSubmission {
    public long LPSubmissionID;
    public long LPAssignmentID;
    public String SubmittedBy;
    public String SubmittedByName;
    public String SubmittedType;
    public String SubmittedFilePath;
    public String Submitted2Type;
    public String SubmittedFilePath2;
    public String Submitted3Type;
    public String SubmittedFilePath3;
    public String Submitted4Type;
    public String SubmittedFilePath4;
    public String Submitted5Type;
    public String SubmittedFilePath5;
    /**
     * Stored beside the five slots; nothing in this class ties it to how many slots are filled.
     */
    public int SubmittedFileCount;
    public String Remarks;
    public String SubmittedOn;
}
