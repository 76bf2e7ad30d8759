/*
 * Carries the fields for saving a tutorial video; unlike TutorialVideoView, Classes here is a list
 * of long identifiers.
 */
package com.ralritia.sikkimedutech.dataModels.TutorialVideoModels;

import java.util.List;

public class TutorialVideoSaveModel {
    public String TutorialVideoCode;
    public long SchoolID;
    public String SchoolName;
    public long SchSubjectID;
    public String VideoTitle;
    public String VideoLink;
    public Boolean IsYoutubeLink;
    public String PostedBy;
    public List<Long> Classes;
}
