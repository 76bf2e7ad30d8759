/*
 * Declares the Retrofit endpoints behind report cards: class student lists, main and vernacular
 * subjects, optional-subject assignment, term marks, scholastic and co-scholastic details, extra
 * details, school info, and the POSTs that save marks, grades and other details. Many reads are
 * keyed by a student code and session. The scholastic, optional, co-scholastic and other-detail
 * reads instead send a value named RCCode. getrccode is the endpoint here that returns a String
 * for a student code, term and session. The GET paths start with a slash and the POST paths do
 * not, which matters for how Retrofit joins them to the base URL.
 */
package com.ralritia.sikkimedutech.dataServices;

import com.ralritia.sikkimedutech.dataModels.HomeModels.MstSchoolView;
import com.ralritia.sikkimedutech.dataModels.ReportCardModels.AssignedOptionalModel;
import com.ralritia.sikkimedutech.dataModels.ReportCardModels.ClassSubjectList;
import com.ralritia.sikkimedutech.dataModels.ReportCardModels.ClassSubjects;
import com.ralritia.sikkimedutech.dataModels.ReportCardModels.CoScholasticManageModel;
import com.ralritia.sikkimedutech.dataModels.ReportCardModels.CoScholasticModel;
import com.ralritia.sikkimedutech.dataModels.ReportCardModels.CoScholasticView;
import com.ralritia.sikkimedutech.dataModels.ReportCardModels.RCCoScholasticGrades;
import com.ralritia.sikkimedutech.dataModels.ReportCardModels.RCOtherDetailsView;
import com.ralritia.sikkimedutech.dataModels.ReportCardModels.RCStudentListModel;
import com.ralritia.sikkimedutech.dataModels.ReportCardModels.RCTermMarks;
import com.ralritia.sikkimedutech.dataModels.ReportCardModels.ReportCardFullViewModel;
import com.ralritia.sikkimedutech.dataModels.ReportCardModels.ScholasticAddModel;
import com.ralritia.sikkimedutech.dataModels.ReportCardModels.ScholasticEditModel;
import com.ralritia.sikkimedutech.dataModels.ReportCardModels.ScholasticView;
import com.ralritia.sikkimedutech.dataModels.ReportCardModels.StdReportCardViewModel;
import com.ralritia.sikkimedutech.dataModels.ReportCardModels.StudentVernacular;
import com.ralritia.sikkimedutech.dataModels.ReportCardModels.utblStudentRCOtherDetail;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface ReportCardService {

    /**
     * The argument named teacherCode is sent as StdCode and stdname as StdName; either text filter
     * drops out of the query when null.
     */
    @GET("/api/operations/reportcard/studentlist")
    Call<RCStudentListModel> getClassStudents(@Query("AcademicSessionID")long sessionID,
                                              @Query("SchClassID")long classID,
                                              @Query("StdCode")String teacherCode,
                                              @Query("StdName")String stdname,
                                              @Query("PageNo")int pageno,
                                              @Query("PageSize")int pagesize);

    /**
     * Same path as LessonPlanService.getclasssubjects, but isSelected is a primitive boolean here,
     * so it is always sent.
     */
    @GET("/api/masters/schoolconfig/ClassSubjects")
    Call<List<ClassSubjects>> getclassmainsubjects(@Query("id")long classid,
                                                   @Query("isSelected")boolean selected);

    @GET("/api/masters/schoolconfig/ClassVerSubjects")
    Call<List<ClassSubjects>> getversubjects(@Query("id")long classid,
                                             @Query("isSelected")boolean selected);

    /**
     * Same path and parameters as getstudentassignedoptionals further down, so the two methods
     * produce identical requests.
     */
    @GET("/api/operations/reportcard/AssignedOptionals")
    Call<List<StudentVernacular>> getassignedoptionals(@Query("StdCode")String studentcode,
                                                       @Query("SessionID")long sessionid);

    @GET("/api/operations/reportcard/StudentCards")
    Call<StdReportCardViewModel> getStudentReportcard(@Query("StdCode")String stdCode,
                                                      @Query("SearchTerm")String searchTerm,
                                                      @Query("PageNo")int pageno,
                                                      @Query("PageSize")int pagesize);

    @GET("/api/operations/reportcard/FullReportCard")
    Call<ReportCardFullViewModel> getrcfulldetails(@Query("StdCode")String studentcode,
                                                   @Query("SessionID") long sessionid);

    /**
     * SessionID is a boxed Long, so a null session omits that parameter; the term is sent as free
     * text.
     */
    @GET("/api/operations/reportcard/RCCode")
    Call<String> getrccode(@Query("StdCode")String stdcode,
                           @Query("Term")String term,
                           @Query("SessionID")Long sessionid);

    /**
     * The argument named studentcode goes out under the name RCCode, as it does in
     * getstudentvernacularmarks.
     */
    @GET("/api/operations/reportcard/ScholasticDetails")
    Call<List<ScholasticView>> getstudentscholasticmarks(@Query("RCCode")String studentcode);

    @GET("/api/operations/reportcard/OptionalDetails")
    Call<List<ScholasticView>> getstudentvernacularmarks(@Query("RCCode")String studentcode);

    /**
     * Needs both the school ID, which is always sent, and the RCCode value.
     */
    @GET("/api/operations/reportcard/CoScholasticDetails")
    Call<List<CoScholasticView>> getCoScholasticDetails(@Query("SchoolID")long SchoolID,
                                                        @Query("RCCode")String RCCode);

    @GET("/api/operations/reportcard/AssignedOptionals")
    Call<List<StudentVernacular>> getstudentassignedoptionals(@Query("StdCode")String studentcode,
                                                              @Query("SessionID")long sessionid);

    @GET("/api/operations/reportcard/StudentVernacular")
    Call<StudentVernacular> getStudentVernacular(@Query("StdCode")String studentcode);

    /**
     * Same endpoint as HomeService.getSchoolLogo, written here with a leading slash; with a base
     * URL that ends at the host, both produce the same request.
     */
    @GET("/api/masters/configuration/SchoolInfo")
    Call<MstSchoolView> getschoolinfo(@Query("id")long schoolid);

    @GET("/api/operations/reportcard/TermMarks")
    Call<List<RCTermMarks>> gettermmarks(@Query("StdCode")String studentcode,
                                         @Query("SessionID")long sessionid);

    @GET("/api/operations/reportcard/ExtraInfo")
    Call<RCOtherDetailsView> getextrainfo(@Query("StdCode")String studentcode,
                                          @Query("SessionID")long sessionid);

    @GET("/api/operations/reportcard/CoScholasticAreas")
    Call<List<CoScholasticModel>> getCoScholasticAreas(@Query("SchoolID")long SchoolID);

    /**
     * Unlike the GETs, these POST paths have no leading slash, so Retrofit appends them to the
     * base URL's path.
     */
    @POST("api/operations/reportcard/AssignOptional")
    Call<String> assignoptional(@Body AssignedOptionalModel item);

    /**
     * Mixes a query parameter with a JSON body: the student code goes in the URL and Gson
     * serialises the list of Long values as a JSON array body.
     */
    @POST("api/operations/reportcard/AssignVernacular")
    Call<String> assignver(@Query("StdCode")String studentcode,
                           @Body List<Long> items);

    /**
     * A ClassSubjects path under reportcard rather than schoolconfig. It uses the query key
     * ClassID instead of id and decodes into ClassSubjectList.
     */
    @GET("/api/operations/reportcard/ClassSubjects")
    Call<List<ClassSubjectList>> getClassSubjects(@Query("ClassID")long ClassID,
                                                  @Query("isSelected")boolean isSelected);

    /**
     * Reads the same utblStudentRCOtherDetail type that saveotherdetails posts, so a fetched
     * object has the shape needed to send it back.
     */
    @GET("/api/operations/reportcard/OtherDetails")
    Call<utblStudentRCOtherDetail> getotherdetails(@Query("RCCode")String RCCode);

    @GET("/api/operations/reportcard/CoScholasticGrades")
    Call<List<RCCoScholasticGrades>> getCoScholasticGrades(@Query("StdCode")String StdCode,
                                                           @Query("SessionID")long SessionID);

    @POST("api/operations/reportcard/ManageCoScholastic")
    Call<String> savecoscholastic(@Body CoScholasticManageModel item);

    @POST("api/operations/reportcard/ManageOtherDetails")
    Call<String> saveotherdetails(@Body utblStudentRCOtherDetail object);

    /**
     * Adding and editing scholastic marks use different models and separate paths.
     */
    @POST("api/operations/reportcard/Add")
    Call<String> savescholasticdetails(@Body ScholasticAddModel object);

    @POST("api/operations/reportcard/Edit")
    Call<String> editscholasticdetails(@Body ScholasticEditModel object);

}
