/*
 * Holds a single property image path and a list of survey image paths.
 */
package com.ralritia.sikkimedutech.dataModels.LessonPlanModels;

import java.util.List;

public class surveymodel {
    public String propertyimagepath;
    public List<String> surveyimagepaths;
}
