/*
 * Holds a student's name, photo and code; getParentStds returns a list of these.
 */
package com.ralritia.sikkimedutech.dataModels.UserModels;

public class ParentStdModel {
    public String StudentName;
    public String StudentPhoto;
    public String StudentCode;
}
