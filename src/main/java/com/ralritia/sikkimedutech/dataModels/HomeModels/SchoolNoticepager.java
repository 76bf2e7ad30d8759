/*
 * Holds the same notice fields as SchoolNotice plus an extra integer no; the two classes share no
 * code.
 */
package com.ralritia.sikkimedutech.dataModels.HomeModels;

public class SchoolNoticepager {

    public String SchNoticeCode;
    public long SchoolID;
    public long AcademicSessionID;
    public String NoticeTitle;
    public String NoticeDesc;
    public String NoticeFilePath;
    public String NoticeDate;
    public String LastUpdatedBy;
    public int no;
}
