/*
 * Links a student code and session ID to a list of subject IDs.
 */
package com.ralritia.sikkimedutech.dataModels.ReportCardModels;

import java.util.List;

public class AssignedOptionalModel {
    public String StudentCode;
    public long SessionID;
    public List<Long> Subjects;
}
