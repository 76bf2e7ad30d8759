/*
 * Pairs a list of top student records with a total record count.
 */
package com.ralritia.sikkimedutech.dataModels.HomeModels;

import java.util.List;

public class TopStudentApiModel {

    public List<TopStudentModel> TopStudents;
    public int TotalRecords;
}
