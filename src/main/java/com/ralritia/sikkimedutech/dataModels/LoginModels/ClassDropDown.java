/*
 * Holds a class ID and class name, both set once through the constructor without validation.
 */
package com.ralritia.sikkimedutech.dataModels.LoginModels;

public class ClassDropDown {
    public long SchClassID;
    public String ClassName;

    public ClassDropDown(long schClassID, String className)
    {
        this.SchClassID = schClassID;
        this.ClassName = className;
    }
}
