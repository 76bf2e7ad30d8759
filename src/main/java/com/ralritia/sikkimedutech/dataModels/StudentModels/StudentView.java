/*
 * Holds a full student record as plain public fields: school, class and session identifiers,
 * personal and guardian details, bank details, roll number and status.
 */
package com.ralritia.sikkimedutech.dataModels.StudentModels;

import java.io.Serializable;

/**
 * Declares no serialVersionUID, so the stream identifier is computed from the class layout, and
 * adding or removing fields stops older serialized forms from reading back.
 */
public class StudentView implements Serializable {
    public long SchoolID;
    public long SchClassID;
    public long AcademicSessionID;
    public String StudentCode;
    public String AdmissionNo;
    public String StudentName;
    public String StudentGender;
    public String StudentPhoto;
    public String StudentDOB;
    public String StudentAddress;
    public String StudentEmail;
    public String StudentUIDNo;
    public String StudentIDNo;
    public String StudentBloodGroup;
    public String StudentSocialStatus;
    public String GuardianName;
    public String GuardianEmail;
    public String GuardianMobNo;
    public String GuardianUIDNo;
    public String BankName;
    public String BankAccountNo;
    public String BankHolderName;
    public String BankBranch;
    public String BankIFSCCode;
    /**
     * Boxed, so an absent value stays null rather than false.
     */
    public Boolean StudentPH;
    public String BankHolderRelation;
    public String SchoolName;
    public String SessionName;
    public String ClassName;
    public String StdDetailCode;
    public String MothersName;
    public int ClassRollNo;
    public String Status;
}
