/*
 * Pairs a list of student records with a separate total record count.
 */
package com.ralritia.sikkimedutech.dataModels.HomeModels;

import java.util.List;

public class StdRegisteredApiModel {

        public List<StdRegisteredModel> Students;
        public int TotalRecords;
}
