/*
 * Groups CoScholasticManage entries under one report card code and updater.
 */
package com.ralritia.sikkimedutech.dataModels.ReportCardModels;

import java.util.List;

public class CoScholasticManageModel {
    public String ReportCardInfoCode;
    public String UpdatedBy;
    public List<CoScholasticManage> CoScholasticList;
}
