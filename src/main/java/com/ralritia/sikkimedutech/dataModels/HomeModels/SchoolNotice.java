/*
 * Describes one notice of a school in an academic session, with its file path and date kept as
 * strings.
 */
package com.ralritia.sikkimedutech.dataModels.HomeModels;

public class SchoolNotice {

    public String SchNoticeCode;
    public long SchoolID;
    public long AcademicSessionID;
    public String NoticeTitle;
    public String NoticeDesc;
    public String NoticeFilePath;
    public String NoticeDate;
    public String LastUpdatedBy;

}
