/*
 * Holds a school's name, its district and three activity counts as integers.
 */
package com.ralritia.sikkimedutech.dataModels.HomeModels;

public class PerformerSchool {

    public String SchoolName;
    public String DistrictName;
    public int FeedCount;
    public int LessonCount;
    public int VideoCount;
}
