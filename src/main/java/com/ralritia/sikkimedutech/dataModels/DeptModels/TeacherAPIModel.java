package com.ralritia.sikkimedutech.dataModels.DeptModels;

import java.util.List;

/**
 * Pairs a TotalRecords count with a list of teachers, and does not check that the two agree.
 */
public class TeacherAPIModel {
    public int TotalRecords;
    public List<TeacherView> TeacherList;
}
