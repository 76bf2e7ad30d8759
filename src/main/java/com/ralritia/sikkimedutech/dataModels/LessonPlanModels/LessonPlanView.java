/*
 * Describes a lesson plan with its school, class and subject each as an ID and name pair, the
 * topic, description, start and end dates as text, and an AssignmentCount.
 */
package com.ralritia.sikkimedutech.dataModels.LessonPlanModels;

public class LessonPlanView {
    public long LessonPlanID;
    public long SchoolID;
    public String SchoolName;
    public long ClassID;
    public String ClassName;
    public long SubjectID;
    public String SubjectName;
    public String TopicName;
    public String Description;
    public String StartDate;
    public String EndDate;
    public String UserCode;
    public String TransDate;
    public int AssignmentCount;
}
