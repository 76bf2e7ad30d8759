/*
 * Wraps a list of class names, held as strings, under Classes.
 */
package com.ralritia.sikkimedutech.dataModels.TutorialVideoModels;

import java.util.ArrayList;

public class ClassList {
    public ArrayList<String> Classes;
}
