/*
 * Shows one subject's scholastic row code with full and obtained marks for three assessments, as
 * primitive doubles defaulting to 0.0.
 */
package com.ralritia.sikkimedutech.dataModels.ReportCardModels;

public class ScholasticView {

        public long SchSubjectID;
        public String SubjectName;
        public String RCScholasticCode;
        public double FA1FullMarks;
        public double FA1StdMarks;
        public double FA2FullMarks;
        public double FA2StdMarks;
        public double SA1FullMarks;
        public double SA1StdMarks;

}
