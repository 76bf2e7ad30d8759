/*
 * Declares the Retrofit endpoints for issue reports: a paged and searchable list for one user, one
 * report's details, and saving a report or a comment on it.
 */
package com.ralritia.sikkimedutech.dataServices;

import com.ralritia.sikkimedutech.dataModels.IssueReportModel.IssueReportCommSave;
import com.ralritia.sikkimedutech.dataModels.IssueReportModel.IssueReportSave;
import com.ralritia.sikkimedutech.dataModels.IssueReportModel.IssueReportVM;
import com.ralritia.sikkimedutech.dataModels.IssueReportModel.ReportDetailsVM;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface IssueService {

    /**
     * The teacherCode argument is sent under the name UserID; a null SearchTerm is left off the
     * URL.
     */
    @GET("api/operations/issuereport/ReportList")
    Call<IssueReportVM> getreportlist(@Query("UserID") String teacherCode,
                                      @Query("PageNo") int PageNo,
                                      @Query("PageSize") int PageSize,
                                      @Query("SearchTerm") String SearchTerm);

    @GET("api/operations/issuereport/ReportDetails")
    Call<ReportDetailsVM> getreportdetails(@Query("id") long id,
                                           @Query("isAdmin") boolean isAdmin);

    /**
     * The report object is serialised to JSON as the request body, and the reply is decoded as a
     * String through the Gson converter.
     */
    @POST("api/operations/issuereport/Save")
    Call<String> saveissue(@Body IssueReportSave item);

    @POST("api/operations/issuereport/SaveComment")
    Call<String> savecomment(@Body IssueReportCommSave item);

}
