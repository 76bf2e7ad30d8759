/*
 * Declares two Retrofit GETs for the notice board: a paged, searchable notice list for one school
 * and session, and a single notice fetched by its code.
 */
package com.ralritia.sikkimedutech.dataServices;

import com.ralritia.sikkimedutech.dataModels.NoticeBoardModels.NoticeView;
import com.ralritia.sikkimedutech.dataModels.NoticeBoardModels.NoticeViewModel;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface NoticeBoardService {

    /**
     * Only the search term can be left out, when null; the IDs and paging values are primitives
     * and are always sent.
     */
    @GET("/api/operations/schoolnotice/list")
    Call<NoticeViewModel> getNotices(@Query("SchoolID")long schoolID,
                                               @Query("SessionID")long sessionID,
                                               @Query("PageNo")int pageno,
                                               @Query("PageSize")int pagesize,
                                               @Query("SearchTerm")String searchterm);

    @GET("/api/operations/schoolnotice/noticeinfobycode")
    Call<NoticeView> getNoticeInfoByCode(@Query("code")String code);
}
