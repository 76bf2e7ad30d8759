/*
 * Describes one chapter topic row under a class and subject, with isHeader marking rows that act
 * as headings.
 */
package com.ralritia.sikkimedutech.dataModels.StudyMaterialModels;

public class ChapterTopicView {
    /**
     * The class_1 argument fills the Class field.
     */
    public ChapterTopicView(String class_1, String subject, String chapterName, String topic, Boolean isHeader) {
        Class = class_1;
        Subject = subject;
        ChapterName = chapterName;
        Topic = topic;
        this.isHeader = isHeader;
    }

    public String Class;
    public String Subject;
    public String ChapterName;
    public String Topic;
    public Boolean isHeader;
}
