/*
 * Pairs a StudentView list with a separate TotalRecords count.
 */
package com.ralritia.sikkimedutech.dataModels.StudentModels;

import java.util.List;

public class StudentAPIModel {
    public int TotalRecords;
    public List<StudentView> StudentList;
}
