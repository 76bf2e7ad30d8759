package com.ralritia.sikkimedutech.dataModels.DeptModels;

/**
 * Pairs a teacher code with two int counts, VideoCount and FeedCount, that default to 0.
 */
public class TeacherActivity {
    public String TeacherCode;
    public int VideoCount;
    public int FeedCount;
}
