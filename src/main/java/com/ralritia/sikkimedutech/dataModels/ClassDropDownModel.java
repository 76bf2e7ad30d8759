/*
 * Holds a class id and its name, both filled in by the constructor.
 */
package com.ralritia.sikkimedutech.dataModels;

public class ClassDropDownModel {
    public long SchClassID;
    public String ClassName;

    public ClassDropDownModel(long schClassID, String className) {
        this.SchClassID = schClassID;
        this.ClassName = className;
    }
}
