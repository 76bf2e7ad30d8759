/*
 * Declares the Retrofit endpoints for lesson plans: listing and reading a plan, its comments,
 * materials and assignments, student submissions and teacher remarks, plus the class and subject
 * lookups used to filter them. Reads are GETs with query parameters. Plan and comment objects are
 * saved as JSON POST bodies. Removals are DELETEs keyed by a query value. File uploads are
 * multipart POSTs that pair one file part with text parts. Every method returns an unstarted Call,
 * so each request runs only when the caller executes or enqueues it.
 */
package com.ralritia.sikkimedutech.dataServices;

import com.ralritia.sikkimedutech.dataModels.LessonPlanModels.ClassDropDown;
import com.ralritia.sikkimedutech.dataModels.LessonPlanModels.LPCommentView;
import com.ralritia.sikkimedutech.dataModels.LessonPlanModels.LessonPlanAPIModel;
import com.ralritia.sikkimedutech.dataModels.LessonPlanModels.LessonPlanComment;
import com.ralritia.sikkimedutech.dataModels.LessonPlanModels.LessonPlanView;
import com.ralritia.sikkimedutech.dataModels.LessonPlanModels.StudentLPAssignmentView;
import com.ralritia.sikkimedutech.dataModels.LessonPlanModels.TeacherLPAssignmentView;
import com.ralritia.sikkimedutech.dataModels.LessonPlanModels.utblLPAssignmentSubmission;
import com.ralritia.sikkimedutech.dataModels.LessonPlanModels.utblLessonPlanAssignment;
import com.ralritia.sikkimedutech.dataModels.LessonPlanModels.utblLessonPlanMaterial;
import com.ralritia.sikkimedutech.dataModels.LessonPlanModels.utblSchoolSubject;
import com.ralritia.sikkimedutech.dataModels.LessonPlanModels.utblSchoolTeacher;
import com.ralritia.sikkimedutech.dataModels.ReportCardModels.ClassSubjects;

import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

public interface LessonPlanService {
    /**
     * The class and subject filters are primitive longs, so both are always sent; a 0 goes out as
     * 0 rather than being omitted.
     */
    @GET("api/operations/lessonplan/MyList")
    Call<LessonPlanAPIModel> getmytopics(@Query("UserCode") String teachercode,
                                         @Query("PageNo") int pageNo,
                                         @Query("PageSize") int pageSize,
                                         @Query("SearchTerm") String SearchTerm,
                                         @Query("ClassID") long classid,
                                         @Query("SubjectID") long subjectID);


    @GET("api/operations/lessonplan/LessonPlanInfo")
    Call<LessonPlanView> gettopicbyid(@Query("id") long id);

    @GET("api/operations/lessonplan/LPComments")
    Call<List<LPCommentView>> gettopiccomments(@Query("id") long LPID);

    @GET("api/operations/lessonplan/LessonMaterials")
    Call<List<utblLessonPlanMaterial>> gettopicmaterials(@Query("id") long LPID);

    @GET("api/operations/lessonplan/AssignmentSubmissions")
    Call<List<utblLPAssignmentSubmission>> getsubmittedassignments(@Query("id") long assignmentID);

    @GET("api/operations/lessonplan/SubmissionByID")
    Call<utblLPAssignmentSubmission> getsubmission(@Query("id") long submission);

    @GET("api/operations/lessonplan/TeacherAssignments")
    Call<List<TeacherLPAssignmentView>> getteacherassignments(@Query("id") long assignmenid);

    @GET("api/operations/lessonplan/StudentAssignments")
    Call<List<StudentLPAssignmentView>> getstudentsassignments(@Query("StudentCode") String studentcode,
                                                               @Query("LessonPlanID") long lpID);


    @GET("api/masters/teacher/TeacherByID")
    Call<utblSchoolTeacher> getteacherdetails(@Query("code") String teacherCode);

    /**
     * The leading slash makes Retrofit resolve this path from the host root instead of appending
     * it to the base URL's path. It matches the slash-free paths here only while the base URL ends
     * at the host.
     */
    @POST("/api/operations/lessonplan/SaveLessonPlan")
    Call<String> savelessonplan(@Body LessonPlanView lv);

    @POST("/api/operations/lessonplan/SaveComment")
    Call<String> savecomment(@Body LessonPlanComment cmnt);

    /**
     * Although this is a POST, it carries no body: the id and the remarks travel as query
     * parameters, so the remark text is URL-encoded into the request line.
     */
    @POST("api/operations/lessonplan/SubmissionRemarks")
    Call<String> submitRemarks(@Query("id") long id,
                                        @Query("remarks") String remarks);

    /**
     * The comment is identified by a String sent as code, unlike the other deletes here, which
     * take a numeric id.
     */
    @DELETE("api/operations/lessonplan/DeleteComment")
    Call<String> deletecomment(@Query("code") String CmntID);

    @DELETE("api/operations/lessonplan/DeleteLessonPlan")
    Call<String> deletetopic(@Query("id") long ID);

    @DELETE("api/operations/lessonplan/DeleteAssignment")
    Call<String> deleteassign(@Query("id") long ID);

    @DELETE("api/operations/lessonplan/DeleteMaterial")
    Call<String> deletematerial(@Query("id") long ID);

    @DELETE("api/operations/lessonplan/DeleteSubmission")
    Call<String> deleteSubmmission(@Query("id") long ID);

    /**
     * The file path text and the submission id are sent together; a null filepath would be dropped
     * from the query.
     */
    @DELETE("api/operations/lessonplan/DeleteSubmissionFiles")
    Call<String> deletesubmissionfiles(@Query("filepath") String filepath,
                                       @Query("SubmissionID") long subid);

    @Multipart
    @POST("api/operations/lessonplan/SaveMaterial")
    Call<String> saveFileMaterial(@Part MultipartBody.Part file,
                                  @Part("LessonPlanID") RequestBody LessonPlanID,
                                  @Part("MaterialName") RequestBody MaterialName,
                                  @Part("FileType") RequestBody FileType);

    /**
     * The argument named MaterialName is sent as the AssignmentName part; only the annotation
     * string reaches the server.
     */
    @Multipart
    @POST("api/operations/lessonplan/SaveAssignment")
    Call<String> saveFileAssignment(@Part MultipartBody.Part file,
                                    @Part("LessonPlanID") RequestBody LessonPlanID,
                                    @Part("AssignmentName") RequestBody MaterialName);

    /**
     * The count is a RequestBody like the other fields, so the caller turns the number into text
     * before making the call.
     */
    @Multipart
    @POST("api/operations/lessonplan/SubmitMoreFiles")
    Call<String> addsubmissionfile(@Part MultipartBody.Part file,
                                   @Part("LPAssignmentID") RequestBody LPAssignmentID,
                                   @Part("fileType") RequestBody fileType,
                                   @Part("SubmittedFileCount") RequestBody filecount);

    /**
     * The CompletedBy argument is sent as the SubmittedBy part, next to the file and the
     * assignment id.
     */
    @Multipart
    @POST("api/operations/lessonplan/SubmitAssignment")
    Call<String> saveStudentAssignment(@Part MultipartBody.Part file,
                                       @Part("LPAssignmentID") RequestBody LPAssignmentID,
                                       @Part("SubmittedBy") RequestBody CompletedBy,
                                       @Part("fileType") RequestBody fileType);

    @GET("api/masters/schoolconfig/AllClasses")
    Call<List<ClassDropDown>> getallclasses(@Query("SchoolID")long SchoolID);

    @GET("api/masters/schoolconfig/AllSubjects")
    Call<List<utblSchoolSubject>> getallsubjects(@Query("SchoolID")long SchoolID);


    /**
     * isSelected is a boxed Boolean: null drops it from the URL, while true or false is sent as
     * text.
     */
    @GET("api/masters/schoolconfig/ClassSubjects")
    Call<List<ClassSubjects>> getclasssubjects(@Query("id")long ClassID, @Query("isSelected")Boolean SelectedSubjects);

    /**
     * Same parameters and reply type as getclasssubjects, but aimed at the ClassVerSubjects path.
     */
    @GET("api/masters/schoolconfig/ClassVerSubjects")
    Call<List<ClassSubjects>> getclassversubjects(@Query("id")long ClassID, @Query("isSelected")Boolean SelectedSubjects);


    @GET("api/operations/lessonplan/AssignmentByID")
    Call<utblLessonPlanAssignment> getassignmentbyid(@Query("id")long id);
}
