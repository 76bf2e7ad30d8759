/*
 * Declares the daily feed endpoints: paged feed listings for students, administrators and a
 * teacher's own posts, lookup of one feed by code, class and subject lists for a school, and
 * saving or deleting a feed with or without an attached file. The listing methods share PageNo,
 * PageSize and SearchTerm and narrow results by class and subject identifiers. A feed with a file
 * goes through the multipart savefile call, while saveFeed sends the whole DailyFeedModel as JSON.
 */
package com.ralritia.sikkimedutech.dataServices;

import com.ralritia.sikkimedutech.dataModels.ClassDropDownModel;
import com.ralritia.sikkimedutech.dataModels.DailyFeedModels.DailyFeedModel;
import com.ralritia.sikkimedutech.dataModels.DailyFeedModels.DailyFeedViewModel;
import com.ralritia.sikkimedutech.dataModels.SubjectDropDownModel;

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

public interface DailyFeedService {

    /**
     * Unlike getadminfeeds, this call sends no SchoolID, so the school is not part of this query.
     */
    @GET("/api/operations/dailyfeed/stdlist")
    Call<DailyFeedViewModel> getStudentFeeds(
            @Query("PageNo") int PageNo,
            @Query("PageSize") int PageSize,
            @Query("SearchTerm") String SearchTerm,
            @Query("ClassID") long ClassID,
            @Query("SubjectID") long SubjectID,
            @Query("FeedDate") String FeedDate);

    @GET("/api/operations/dailyfeed/GetDailyFeeds")
    Call<DailyFeedViewModel> getadminfeeds(
            @Query("PageNo") int PageNo,
            @Query("PageSize") int PageSize,
            @Query("SearchTerm") String SearchTerm,
            @Query("SchoolID") long SchoolID,
            @Query("ClassID") long ClassID,
            @Query("SubjectID") long SubjectID,
            @Query("FeedDate") String FeedDate);

    @GET("/api/operations/dailyfeed/getapiurl")
    Call<String> getapiurl();

    /**
     * Filters by UserCode instead of by school and, unlike the other two listings, sends no
     * FeedDate.
     */
    @GET("/api/operations/dailyfeed/mylist")
    Call<DailyFeedViewModel> getTeacherFeeds(
            @Query("UserCode") String UserCode,
            @Query("PageNo") int PageNo,
            @Query("PageSize") int PageSize,
            @Query("SearchTerm") String SearchTerm,
            @Query("ClassID") long ClassID,
            @Query("SubjectID") long SubjectID);

    @GET("/api/operations/dailyfeed/feedinfobycode")
    Call<DailyFeedModel> getFeedInfoByCode(@Query("code") String code);

    @GET("/api/masters/schoolconfig/allclasses")
    Call<List<ClassDropDownModel>> getTeacherClasses(@Query("SchoolID") long SchoolID);

    @GET("/api/masters/schoolconfig/allsubjects")
    Call<List<SubjectDropDownModel>> getTeacherSubjects(@Query("SchoolID") long SchoolID);

    @POST("/api/operations/dailyfeed/save")
    Call<String> saveFeed(@Body DailyFeedModel model);

    @DELETE("/api/operations/dailyfeed/Delete")
    Call<String> deleteFeed(@Query("code") String code);

    /**
     * The caller must wrap each form field in a RequestBody, numeric ones like SchoolID included,
     * while the file part carries its own name.
     */
    @Multipart
    @POST("/api/operations/dailyfeed/savefile")
    Call<String> saveFileFeed(
            @Part MultipartBody.Part file,
            @Part("DailyFeedCode") RequestBody DailyFeedCode,
            @Part("SchoolID") RequestBody SchoolID,
            @Part("SchClassID") RequestBody SchClassID,
            @Part("SchSubjectID") RequestBody SchSubjectID,
            @Part("FeedDate") RequestBody FeedDate,
            @Part("FeedTitle") RequestBody FeedTitle,
            @Part("FeedMessage") RequestBody FeedMessage,
            @Part("FeedType") RequestBody FeedType,
            @Part("PostedBy") RequestBody PostedBy);
}
