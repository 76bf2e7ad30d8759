/*
 * Bundles subject term marks, co-scholastic grades and other details into one report card.
 */
package com.ralritia.sikkimedutech.dataModels.ReportCardModels;

import java.util.List;

public class ReportCardFullViewModel {
    public List<RCTermMarks> TermMarks;
    public List<RCCoScholasticGrades> CoScholasticGrades;
    public RCOtherDetailsView OtherDetails;
}
