/*
 * Describes one subtopic's material under a class, subject, chapter and topic, with its content
 * type, date and source link.
 */
package com.ralritia.sikkimedutech.dataModels.StudyMaterialModels;

public class SubTopicView {
    public String ChapterName;
    public String Subject;
    public String Class;
    public String Topic;
    public String SubTopic;
    public String ContentType;
    public String TransDate;
    public String Description;
    public String SourceLink;
}
