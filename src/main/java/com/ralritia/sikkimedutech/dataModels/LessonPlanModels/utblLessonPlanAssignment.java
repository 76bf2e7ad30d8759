/*
 * Holds an assignment attached to a lesson plan: its name, file path and transaction date as text.
 */
package com.ralritia.sikkimedutech.dataModels.LessonPlanModels;

public class utblLessonPlanAssignment {
    public long LPAssignmentID;
    public long LessonPlanID;
    public String AssignmentName;
    public String AssignmentFilePath;
    public String TransDate;
}
