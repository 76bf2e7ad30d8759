/*
 * Describes a tutorial video as listed, adding teacher, subject, status, rejection remarks and a
 * bookmark flag to the saved fields; Classes is a single string here.
 */
package com.ralritia.sikkimedutech.dataModels.TutorialVideoModels;

public class TutorialVideoView {
    public String TutorialVideoCode;
    public long SchoolID;
    public String SchoolName;
    public long SchSubjectID;
    public String VideoTitle;
    public String VideoLink;
    public Boolean IsYoutubeLink;
    public String PostedBy;
    public String TeacherName;
    public String Classes;
    public String SubjectName;
    public String VideoStatus;
    public String RejectionRemarks;
    public String TransDate;
    public Boolean IsBookMarked;
}
