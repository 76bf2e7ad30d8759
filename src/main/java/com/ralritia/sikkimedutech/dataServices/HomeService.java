/*
 * Declares the Retrofit endpoints behind the home dashboard: school summary and logo, latest
 * notices, today's routine for a teacher or a class, calendar events, registered and active user
 * counts and lists, and top schools, students and teachers. Retrofit turns each method into a GET
 * whose arguments become URL query parameters named by the @Query strings. Replies are decoded by
 * the Gson converter that RestService attaches. Nothing is sent until the returned Call is
 * executed or enqueued. The paged list methods share the PageNo, PageSize and SearchTerm
 * parameters, which reach the server exactly as given.
 */
package com.ralritia.sikkimedutech.dataServices;

import com.ralritia.sikkimedutech.dataModels.DeptModels.TeacherAPIModel;
import com.ralritia.sikkimedutech.dataModels.HomeModels.EventDetails;
import com.ralritia.sikkimedutech.dataModels.HomeModels.HomeDetails;
import com.ralritia.sikkimedutech.dataModels.HomeModels.MstSchoolView;
import com.ralritia.sikkimedutech.dataModels.HomeModels.PerformerSchool;
import com.ralritia.sikkimedutech.dataModels.HomeModels.RegisteredTeachersStudents;
import com.ralritia.sikkimedutech.dataModels.HomeModels.SchoolNotice;
import com.ralritia.sikkimedutech.dataModels.HomeModels.StdRegisteredApiModel;
import com.ralritia.sikkimedutech.dataModels.HomeModels.StudentTodaysRoutine;
import com.ralritia.sikkimedutech.dataModels.HomeModels.TeachersRoutine;
import com.ralritia.sikkimedutech.dataModels.HomeModels.TopStudentApiModel;
import com.ralritia.sikkimedutech.dataModels.HomeModels.TopTeacherApiModel;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface HomeService {

    /**
     * Both IDs are primitive longs, so they are always sent; a class of 0 goes out as SchClassID=0
     * rather than being left off.
     */
    @GET("api/UserRelated/UserDash")
    Call<HomeDetails> getHomeDetails(@Query("SchoolID") long schoolID,@Query("SchClassID") long currClass);

    @GET("api/operations/schoolnotice/LatestNoticesApp")
    Call<List<SchoolNotice>> getSchoolNotices(@Query("SchoolID")long schoolID);

    @GET("api/masters/configuration/SchoolInfo")
    Call<MstSchoolView> getSchoolLogo(@Query("id")long schoolID);

    /**
     * Both arguments are Strings; if either is null Retrofit leaves that parameter out instead of
     * sending an empty value.
     */
    @GET("api/operations/classroutine/teacherroutine")
    Call<List<TeachersRoutine>> getTeachersRoutine(@Query("TeacherCode")String teacherCode, @Query("Day")String day);

    @GET("api/operations/classroutine/StudentRoutine")
    Call<List<StudentTodaysRoutine>> getStudentTodaysRoutine(@Query("SchClassID")long currClass, @Query("Day")String day);

    /**
     * The date travels as the text the caller formats; nothing here checks or reformats it, so it
     * must already be in the form this endpoint accepts.
     */
    @GET("api/operations/schoolcalendar/EventByDate")
    Call<List<EventDetails>> getTodaysEvents(@Query("SchoolID")long schoolID, @Query("Date")String today);

    @GET("api/operations/schoolcalendar/UpcomingEvents")
    Call<List<EventDetails>> getUpcomingEvents(@Query("SchoolID")long schoolID);

    /**
     * Same school key as getUpcomingEvents plus a caller-supplied current date sent as
     * currentdate.
     */
    @GET("api/operations/schoolcalendar/UpcomingEventstopfive")
    Call<List<EventDetails>> getUpcomingEventstopfive(@Query("SchoolID")long schoolID,
                                                      @Query("currentdate")String currentdate);


    @GET("api/UserRelated/RegisteredTeachersStudents")
    Call<RegisteredTeachersStudents> gettchstdactivecount(@Query("SchoolID") long schoolID);

    /**
     * Retrofit sends parameters by name, not by position, so this method can take Date second
     * while getactiveteachers takes it last.
     */
    @GET("api/UserRelated/StdRegistered")
    Call<StdRegisteredApiModel> getactivestudents(@Query("SchoolID") long schoolID,
                                                  @Query("Date") String toDate,
                                                  @Query("PageNo") int pageNo,
                                                  @Query("PageSize") int pageSize,
                                                  @Query("SearchTerm") String search);

    @GET("api/masters/teacher/ActiveTeacherList")
    Call<TeacherAPIModel> getactiveteachers(@Query("SchoolID") long schoolID,
                                            @Query("PageNo") int pageNo,
                                            @Query("PageSize") int pageSize,
                                            @Query("SearchTerm") String search,
                                            @Query("Date") String toDate);

    /**
     * Keyed by district rather than by school; the value is always sent because it is a primitive
     * long.
     */
    @GET("api/UserRelated/PerformerSchool")
    Call<List<PerformerSchool>> getstatetopschools(@Query("DistID") long DistID);

    /**
     * Uses the same paging parameters as the active lists; a null search term drops SearchTerm
     * from the URL.
     */
    @GET("api/UserRelated/TopStudents")
    Call<TopStudentApiModel> getstatetopstudents(@Query("SchoolID") long schoolID,
                                                 @Query("PageNo") int pageNo,
                                                 @Query("PageSize") int pageSize,
                                                 @Query("SearchTerm") String search);

    @GET("api/UserRelated/TopTeachers")
    Call<TopTeacherApiModel> getstatetopteachers(@Query("SchoolID") long schoolID,
                                                 @Query("PageNo") int pageNo,
                                                 @Query("PageSize") int pageSize,
                                                 @Query("SearchTerm") String search);

}
