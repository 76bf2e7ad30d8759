/*
 * Describes one teacher with school, contact and designation strings and two integer activity
 * counts.
 */
package com.ralritia.sikkimedutech.dataModels.HomeModels;

public class TopTeacherModel {

    public String TeacherCode;
    public String TeacherName;
    public long SchoolID;
    public String SchoolName;
    public String ContactNo;
    public String Email;
    public int FeedCount;
    public String Designation;
    public int LessonCount;



}
