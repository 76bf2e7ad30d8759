package com.ralritia.sikkimedutech.dataModels.DeptModels;

import com.ralritia.sikkimedutech.dataModels.StudentModels.StudentView;

import java.util.List;

/**
 * Pairs a TotalRecords count with a list of StudentView rows from the StudentModels package, and
 * does not check that the two agree.
 */
public class StudentAPIModel {
    public int TotalRecords;
    public List<StudentView> StudentList;
}
