package com.ralritia.sikkimedutech.dataModels.DailyFeedModels;

/**
 * Holds one daily feed entry with its school, class and subject IDs as primitive longs that
 * default to 0, and display names and feed date kept as strings.
 */
public class DailyFeedModel {
    public long SchoolID;
    public long SchClassID;
    public long SchSubjectID;
    public String DailyFeedCode;
    public String FeedDate;
    public String FeedTitle;
    public String FeedMessage;
    public String FeedFilePath;
    public String FeedType;
    public String PostedBy;
    public String ClassName;
    public String TeacherName;
    public String SchoolName;
    public String SubjectName;
}
