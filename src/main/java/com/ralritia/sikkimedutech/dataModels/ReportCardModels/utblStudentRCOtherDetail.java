/*
 * Holds non-mark details tied to a report card code: working days, attendance, remarks, height,
 * weight, dental and vision strings, and last updater.
 */
package com.ralritia.sikkimedutech.dataModels.ReportCardModels;

public class utblStudentRCOtherDetail {
    public String RCOtherCode;
    public String ReportCardInfoCode;
    public int WorkingDays;
    public int StdAttendance;
    public String Remarks;
    public String Height;
    public String Weight;
    public String DentalHygiene;
    public String LVision;
    public String RVision;
    public String LastUpdatedBy;
}
