package com.ralritia.sikkimedutech.dataModels.DeptModels;

import java.util.List;

/**
 * Groups per-class student counts under one academic session ID and name.
 */
public class SessionStdCount {
    public long AcademicSessionID;
    public String SessionName;
    public List<ClassStdCount> Students;
}
