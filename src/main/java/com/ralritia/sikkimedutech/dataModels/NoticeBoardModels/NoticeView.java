/*
 * Describes one notice: its code, school and session identifiers, date, title, text, file path and
 * last editor.
 */
package com.ralritia.sikkimedutech.dataModels.NoticeBoardModels;

public class NoticeView {
    public String SchNoticeCode;
    public long SchoolID;
    public String SessionName;
    public long AcademicSessionID;
    public String SchoolName;
    public String NoticeDate;
    public String NoticeTitle;
    public String NoticeDesc;
    public String NoticeFilePath;
    public String LastUpdatedBy;
}
