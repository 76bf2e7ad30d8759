/*
 * Wraps a list of RCStudentInfo with a separate total record count.
 */
package com.ralritia.sikkimedutech.dataModels.ReportCardModels;

import java.util.List;

public class RCStudentListModel {
    public int TotalRecords;
    public List<RCStudentInfo> StudentList;
}
