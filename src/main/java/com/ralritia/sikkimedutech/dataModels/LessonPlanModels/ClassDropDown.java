/*
 * Pairs a school class ID with its name for a drop-down entry.
 */
package com.ralritia.sikkimedutech.dataModels.LessonPlanModels;

public class ClassDropDown {
    public long SchClassID;
    public String ClassName;

    /**
     * The only constructor, so every instance is built with both values.
     */
    public ClassDropDown(long schClassID, String className) {
        SchClassID = schClassID;
        ClassName = className;
    }

}
