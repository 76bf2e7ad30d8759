/*
 * Pairs a list of top teacher records with a total record count.
 */
package com.ralritia.sikkimedutech.dataModels.HomeModels;

import java.util.List;

public class TopTeacherApiModel {

    public List<TopTeacherModel>  TopTeachers;
    public int TotalRecords;
}
