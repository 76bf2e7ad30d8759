/*
 * Holds teacher and student counts, split into today and all, as integers.
 */
package com.ralritia.sikkimedutech.dataModels.HomeModels;

public class RegisteredTeachersStudents {

    public int TeacherCountToday;
    public int StudentCountToday;
    public int TeacherCountAll;
    public int StudentCountAll;

}
