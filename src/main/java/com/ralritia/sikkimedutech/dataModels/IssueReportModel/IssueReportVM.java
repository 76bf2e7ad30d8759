/*
 * Pairs a list of issue report views with a TotalRecords count held apart from the list's own
 * size.
 */
package com.ralritia.sikkimedutech.dataModels.IssueReportModel;

import java.util.List;

public class IssueReportVM {
    public List<IssueReportView> Issues;
    public int TotalRecords;
}
