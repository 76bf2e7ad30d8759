/*
 * Wraps a list of NoticeView entries with a separate total record count.
 */
package com.ralritia.sikkimedutech.dataModels.NoticeBoardModels;

import java.util.List;

public class NoticeViewModel {
    public int TotalRecords;
    public List<NoticeView> NoticeList;
}
