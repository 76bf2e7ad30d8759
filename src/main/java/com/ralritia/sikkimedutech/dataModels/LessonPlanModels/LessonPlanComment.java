/*
 * Holds the three values of a lesson plan comment, plan ID, text and author, without the comment
 * ID, date or author name that LPCommentView carries.
 */
package com.ralritia.sikkimedutech.dataModels.LessonPlanModels;

public class LessonPlanComment {
    public long LessonPlanID;
    public String LPComment;
    public String LPCommentedBy;
}
