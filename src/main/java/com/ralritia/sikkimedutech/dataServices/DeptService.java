/*
 * Declares the department-level reporting endpoints: counts of schools, teachers and students,
 * per-school student and teacher counts, a paged school list by district, teacher details and
 * activity by code, and paged teacher and student searches with optional filters. Filters typed as
 * boxed Long, Integer or Boolean can be passed as null, and Retrofit then leaves that query
 * parameter out. Primitive int and long parameters are always sent.
 */
package com.ralritia.sikkimedutech.dataServices;

import com.ralritia.sikkimedutech.dataModels.DeptModels.MstSchoolAPIModel;
import com.ralritia.sikkimedutech.dataModels.DeptModels.SchoolCountModel;
import com.ralritia.sikkimedutech.dataModels.DeptModels.SessionStdCount;
import com.ralritia.sikkimedutech.dataModels.DeptModels.StudentAPIModel;
import com.ralritia.sikkimedutech.dataModels.DeptModels.StudentCountModel;
import com.ralritia.sikkimedutech.dataModels.DeptModels.TeacherAPIModel;
import com.ralritia.sikkimedutech.dataModels.DeptModels.TeacherActivity;
import com.ralritia.sikkimedutech.dataModels.DeptModels.TeacherCountModel;
import com.ralritia.sikkimedutech.dataModels.DeptModels.TeacherView;
import com.ralritia.sikkimedutech.dataModels.DeptModels.UserCount;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface DeptService {
    @GET("/api/masters/schoolconfig/SchoolCount")
    Call<List<SchoolCountModel>> getschoolcount();

    /**
     * Takes a boxed Long id, so a null id sends the request with no id parameter at all.
     */
    @GET("/api/masters/student/SchoolStudentCount")
    Call<List<SessionStdCount>> getschoolstudents(@Query("id") Long id);

    @GET("/api/masters/teacher/SchoolTeacherCount")
    Call<UserCount> getschoolteachers(@Query("id") Long id);

    @GET("/api/masters/configuration/SchoolList")
    Call<MstSchoolAPIModel> getschoollist(
            @Query("PageNo") Integer pageNo,
            @Query("PageSize") Integer pageSize,
            @Query("DistrictID") Long distId,
            @Query("SearchTerm") String searchTerm);

    @GET("/api/masters/teacher/TeacherCount")
    Call<List<TeacherCountModel>> getteachercount();

    @GET("/api/masters/teacher/TeacherDetails")
    Call<TeacherView> getteacherdetails(@Query("code") String code);

    @GET("/api/masters/teacher/TeacherActivity")
    Call<TeacherActivity> getteacheractivity(@Query("code") String code);

    /**
     * Here SchoolID is a boxed Long, so it can be left out, unlike in getstudentlist.
     */
    @GET("/api/masters/teacher/SearchTeacher")
    Call<TeacherAPIModel> getteacherlist(
            @Query("SchoolID") Long schoolId,
            @Query("DistID") Long distId,
            @Query("Gender") String Gender,
            @Query("Designation") String Designation,
            @Query("PageNo") int pageNo,
            @Query("PageSize") int pageSize,
            @Query("SearchTerm") String searchTerm);

    /**
     * SchoolID is a primitive long and is always sent, even when it is 0, while DistID,
     * IsInSession, SessionID and ClassID drop out when null; the String filters Gender and
     * SearchTerm also drop out when null.
     */
    @GET("/api/masters/student/SearchStudent")
    Call<StudentAPIModel> getstudentlist(
            @Query("SchoolID") long schoolId,
            @Query("DistID") Long distId,
            @Query("Gender") String Gender,
            @Query("PageNo") int pageNo,
            @Query("PageSize") int pageSize,
            @Query("SearchTerm") String searchTerm,
            @Query("IsInSession") Boolean isInSession,
            @Query("SessionID") Long SessionID,
            @Query("ClassID") Long ClassID);

    @GET("/api/masters/student/StudentCount")
    Call<List<StudentCountModel>> getstudentcount();

}
