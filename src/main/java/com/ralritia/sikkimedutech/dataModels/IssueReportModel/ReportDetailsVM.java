/*
 * Groups one issue report view with the list of comments made on it.
 */
package com.ralritia.sikkimedutech.dataModels.IssueReportModel;

import java.util.List;

public class ReportDetailsVM {
    public IssueReportView IssueReport;
    public List<ReportCommView> ReportComments;
}
