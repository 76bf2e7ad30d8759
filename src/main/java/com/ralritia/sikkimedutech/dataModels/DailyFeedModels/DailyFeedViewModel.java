package com.ralritia.sikkimedutech.dataModels.DailyFeedModels;

import java.util.List;

/**
 * Pairs a TotalRecords count with a list of feed entries, and does not check that the two agree.
 */
public class DailyFeedViewModel {
    public int TotalRecords;
    public List<DailyFeedModel> FeedList;
}
