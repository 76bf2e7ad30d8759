/*
 * Shows an assignment from the teacher's side, with a SubmissionCount in place of any one
 * student's submission details.
 */
package com.ralritia.sikkimedutech.dataModels.LessonPlanModels;

public class TeacherLPAssignmentView {
    public long LPAssignmentID;
    public long LessonPlanID;
    public int SubmissionCount;
    public String TransDate;
    public String AssignmentName;
    public String AssignmentFilePath;
}
