/*
 * Pairs a TotalRecords count with a list of schools, and does not check that the two agree.
 */
package com.ralritia.sikkimedutech.dataModels.DeptModels;

import java.util.List;

public class MstSchoolAPIModel {
    public int TotalRecords;
    public List<MstSchoolView> SchoolList;
}
