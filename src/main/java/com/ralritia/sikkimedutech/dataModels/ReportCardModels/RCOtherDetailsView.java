/*
 * Collects the non-mark parts of a report card: per-term codes, working days, attendance and
 * remarks, health measurements, result, school details and class teacher.
 */
package com.ralritia.sikkimedutech.dataModels.ReportCardModels;

public class RCOtherDetailsView {
    public String FirstTermCode;
    public String SecondTermCode;
    public String SessionName;
    public int FirstWorkingDays;
    public int SecondWorkingDays;
    public int FirstAttendance;
    public int SecondAttendance;
    public String FirstRemarks;
    public String SecondRemarks;
    public String Height;
    public String Weight;
    public String DentalHygiene;
    public String LVision;
    public String RVision;
    public String Result;
    public long SchoolID;
    public String SchoolName;
    public String DistrictName;
    public String EstYear;
    public String Address;
    public String SchoolLogo;
    /**
     * Boxed Integer, so a missing rank stays null while the int counts default to 0.
     */
    public Integer StdRank;
    public String ClassTeacherName;
}
