/*
 * A Retrofit interface in which each method maps to one GET endpoint, sends its arguments as query
 * parameters and returns a Call that runs only when executed or enqueued. The leading slash in
 * each path resolves against the base URL's host. The school-config calls return a school's
 * current session or all its sessions. The student calls return a page of students, one student by
 * code, with or without a session, or a student's timeline.
 */
package com.ralritia.sikkimedutech.dataServices;

import com.ralritia.sikkimedutech.dataModels.StudentModels.StudentAPIModel;
import com.ralritia.sikkimedutech.dataModels.StudentModels.StudentTimelineView;
import com.ralritia.sikkimedutech.dataModels.StudentModels.StudentView;
import com.ralritia.sikkimedutech.dataModels.StudentModels.utblSchoolAcademicSession;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface StudentService {
    @GET("/api/masters/schoolconfig/CurrentSession")
    Call<utblSchoolAcademicSession> getCurrentSession(@Query("SchoolID") long SchoolID);

    @GET("/api/masters/schoolconfig/SessionList")
    Call<List<utblSchoolAcademicSession>> getSessionList(@Query("SchoolID") long SchoolID);

    /**
     * The six primitive arguments are always sent; SearchTerm is left out of the URL when null,
     * because Retrofit drops null query values.
     */
    @GET("/api/masters/student/ClassStudents")
    Call<StudentAPIModel> getClassStudents(
            @Query("SchoolID") long SchoolID,
            @Query("PageNo") int PageNo,
            @Query("PageSize") int PageSize,
            @Query("SearchTerm") String SearchTerm,
            @Query("IsInSession") boolean IsInSession,
            @Query("SessionID") long SessionID,
            @Query("ClassID") long ClassID);

    @GET("/api/masters/student/StudentInfo")
    Call<StudentView> getStudentInfo(@Query("code") String code);

    @GET("/api/masters/student/StudentInfoBySession")
    Call<StudentView> getStudentInfobysession(@Query("code") String code, @Query("SessionID") long SessionID);

    @GET("/api/masters/student/StudentTimeline")
    Call<List<StudentTimelineView>> getStudentTimeline(@Query("code") String code);
}
