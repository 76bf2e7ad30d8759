/*
 * Wraps a list of StdReportCardView with a separate total record count.
 */
package com.ralritia.sikkimedutech.dataModels.ReportCardModels;

import java.util.List;

public class StdReportCardViewModel {
    public int TotalRecords;
    public List<StdReportCardView> ReportCards;
}
