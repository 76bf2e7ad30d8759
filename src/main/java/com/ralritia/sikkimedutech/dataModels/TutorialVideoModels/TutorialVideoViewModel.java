/*
 * Pairs a page of TutorialVideoView entries with a TotalRecords count.
 */
package com.ralritia.sikkimedutech.dataModels.TutorialVideoModels;

import java.util.List;

public class TutorialVideoViewModel {
    public int TotalRecords;
    public List<TutorialVideoView> VideoList;
}
