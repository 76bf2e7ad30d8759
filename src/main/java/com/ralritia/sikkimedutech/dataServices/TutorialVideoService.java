/*
 * Retrofit declarations for tutorial videos: the class and subject lists of a school for the
 * filters, paged lists of a teacher's own videos and of a student's videos, one video and its
 * class ids by code, and save, delete and multipart upload. The backend answers each write with a
 * plain string.
 */
package com.ralritia.sikkimedutech.dataServices;

import com.ralritia.sikkimedutech.dataModels.ClassDropDownModel;
import com.ralritia.sikkimedutech.dataModels.SubjectDropDownModel;
import com.ralritia.sikkimedutech.dataModels.TutorialVideoModels.TutorialVideoSaveModel;
import com.ralritia.sikkimedutech.dataModels.TutorialVideoModels.TutorialVideoView;
import com.ralritia.sikkimedutech.dataModels.TutorialVideoModels.TutorialVideoViewModel;

import java.util.ArrayList;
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

public interface TutorialVideoService {
    @GET("/api/masters/schoolconfig/allclasses")
    Call<List<ClassDropDownModel>> getAllClasses(@Query("SchoolID") long SchoolID);

    @GET("/api/masters/schoolconfig/allsubjects")
    Call<List<SubjectDropDownModel>> getAllSubjects(@Query("SchoolID") long SchoolID);

    /**
     * The teacher list is keyed by UserCode, while the student list at stdlist is keyed by
     * UserName; both take the page number and size, a search term, and class and subject ids as
     * filters.
     */
    @GET("/api/operations/tutorialvideo/mylist")
    Call<TutorialVideoViewModel> getTeacherVideos(
            @Query("UserCode") String UserCode,
            @Query("PageNo") int PageNo,
            @Query("PageSize") int PageSize,
            @Query("SearchTerm") String SearchTerm,
            @Query("ClassID") long ClassID,
            @Query("SubjectID") long SubjectID);

    @GET("/api/operations/tutorialvideo/stdlist")
    Call<TutorialVideoViewModel> getStudentVideos(
            @Query("UserName") String UserName,
            @Query("PageNo") int PageNo,
            @Query("PageSize") int PageSize,
            @Query("SearchTerm") String SearchTerm,
            @Query("ClassID") long ClassID,
            @Query("SubjectID") long SubjectID);

    @GET("/api/operations/tutorialvideo/videoinfobycode")
    Call<TutorialVideoView> getVideoByCode(@Query("code") String code);

    /**
     * The ids of the classes a video is assigned to, looked up by the video's code.
     */
    @GET("/api/operations/tutorialvideo/videoclasses")
    Call<List<Long>> getVideoClasses(@Query("code") String code);

    /**
     * Sends a video's details as one JSON body; uploadtutorialvideo below sends the same kind of
     * fields as separate multipart parts together with a file.
     */
    @POST("/api/operations/tutorialvideo/save")
    Call<String> saveVideo(@Body TutorialVideoSaveModel model);

    /**
     * Removes the video with the given code; the reply is a plain string.
     */
    @DELETE("/api/operations/tutorialvideo/Delete")
    Call<String> deletevideo(@Query("code") String code);

    /**
     * A null RequestBody leaves its part out. The parts that are not RequestBody go out as JSON
     * values, and Classes as one part per class id.
     */
    @Multipart
    @POST("/api/operations/tutorialvideo/savefile")
    Call<String> uploadtutorialvideo(
            @Part MultipartBody.Part file,
            @Part("TutorialVideoCode") RequestBody TutorialVideoCode,
            @Part("VideoTitle") RequestBody VideoTitle,
            @Part("VideoLink") RequestBody VideoLink,
            @Part("PostedBy") RequestBody PostedBy,
            @Part("IsYoutubeLink") boolean IsYoutubeLink,
            @Part("SchoolID") long SchoolID,
            @Part("SchSubjectID") Long SchSubjectID,
            @Part("Classes") ArrayList<Long> Classes);
}
