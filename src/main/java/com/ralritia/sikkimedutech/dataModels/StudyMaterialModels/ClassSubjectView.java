/*
 * Names one chapter together with its subject and class, all as strings.
 */
package com.ralritia.sikkimedutech.dataModels.StudyMaterialModels;

public class ClassSubjectView { 
    public String ChapterName;
    public String Subject;
    public String Class;
}
