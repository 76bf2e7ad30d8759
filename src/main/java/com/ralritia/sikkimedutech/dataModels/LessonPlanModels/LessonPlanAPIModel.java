/*
 * Pairs a list of lesson plan views with a TotalRecords count held apart from the list's own size.
 */
package com.ralritia.sikkimedutech.dataModels.LessonPlanModels;

import java.util.List;

public class LessonPlanAPIModel {
    public List<LessonPlanView> LessonList;
    public int TotalRecords;
}
