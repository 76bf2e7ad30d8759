/*
 * Carries three integer counts as public fields, each zero until set.
 */
package com.ralritia.sikkimedutech.dataModels.HomeModels;

public class HomeDetails {

    public int NoticeCount;
    public int VideoCount;
    public int FeedCount;
}
