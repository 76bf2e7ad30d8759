/*
 * Declares the messaging endpoints for one-to-one and group conversations: listing contacts and
 * conversations, reading and marking messages, posting text or files, and creating, editing or
 * leaving groups. Every path here lacks a leading slash, so Retrofit resolves it relative to the
 * path of the base URL, unlike the other services. Text posts go as JSON bodies, files go as
 * multipart forms with each metadata field as its own part, and read markers go as POSTs that
 * carry only query parameters.
 */
package com.ralritia.sikkimedutech.dataServices;

import com.ralritia.sikkimedutech.dataModels.CommunicationModels.CommCommunications;
import com.ralritia.sikkimedutech.dataModels.CommunicationModels.CommContactAPIModel;
import com.ralritia.sikkimedutech.dataModels.CommunicationModels.CommContactView;
import com.ralritia.sikkimedutech.dataModels.CommunicationModels.CommGroupEditModel;
import com.ralritia.sikkimedutech.dataModels.CommunicationModels.CommGroupInfo;
import com.ralritia.sikkimedutech.dataModels.CommunicationModels.CommunicationUserConvoApiModel;
import com.ralritia.sikkimedutech.dataModels.CommunicationModels.CreateGroupModel;
import com.ralritia.sikkimedutech.dataModels.CommunicationModels.GroupCommMemberInfo;
import com.ralritia.sikkimedutech.dataModels.CommunicationModels.GroupCommPostModel;
import com.ralritia.sikkimedutech.dataModels.CommunicationModels.UserCommPostModel;

import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

public interface CommunicationService {

    /**
     * Paged by PageNo and PageSize and returns a CommContactAPIModel, unlike getContactList, which
     * takes Role and GroupCode and returns a plain list.
     */
    @GET("api/operations/communication/ContactList")
    Call<CommContactAPIModel> getContactListuser(@Query("UserCode") String UserCode, @Query("UserType") String UserType, @Query("UserName") String UserName, @Query("SchoolID") long SchoolID, @Query("PageNo") int PageNo, @Query("PageSize") int PageSize);

    @GET("api/operations/communication/UserConversations")
    Call<CommunicationUserConvoApiModel> getUserConvo(@Query("UserCode") String UserCode, @Query("UserName") String UserName,@Query("PageNo") int PageNo, @Query("PageSize") int PageSize);

    @GET("api/operations/communication/AllContacts")
    Call<List<CommContactView>> getContactList(@Query("UserCode") String UserCode, @Query("Role") String Role, @Query("UserType") String UserType, @Query("UserName") String UserName, @Query("SchoolID") long SchoolID, @Query("GroupCode") String GroupCode);


    @GET("api/operations/communication/CommUserDetail")
    Call<CommContactView> getuserdetails(@Query("UserCode") String UserCode);

    @GET("api/operations/communication/CommMessages")
    Call<List<CommCommunications>> getmessages(@Query("LoggedUser") String LoggedUser, @Query("OtherUser") String OtherUser);

    /**
     * Posts to the same SetMessagesRead path, with the same two query parameters, as
     * setusermessageread.
     */
    @POST("api/operations/communication/SetMessagesRead")
    Call<String> setread(@Query("LoggedUser") String LoggedUser, @Query("OtherUser") String OtherUser);

    /**
     * The unnamed File part takes its form-data name and filename from the MultipartBody.Part
     * itself, while every other part is a RequestBody named by its annotation. This overload takes
     * eight parts and addresses one receiver by code and type.
     */
    @Multipart
    @POST("api/operations/Communication/SaveUserFileComm")
    Call<String> uploadCommChatFile(
            @Part MultipartBody.Part File,
            @Part("UserType") RequestBody Usertype,
            @Part("PostedByCode") RequestBody PostedByCode,
            @Part("ContentType") RequestBody ContentType,
            @Part("UserID") RequestBody UserID,
            @Part("PostedDateTime") RequestBody PostedDatetime,
            @Part("ReceiverCode") RequestBody ReceiverCode,
            @Part("ReceiverType") RequestBody ReceiverType);

    /**
     * Shares its method name with the receiver upload; Java picks this overload by its seven
     * parameters, and it targets a group through GroupCode instead of ReceiverCode and
     * ReceiverType.
     */
    @Multipart
    @POST("api/operations/Communication/SaveGroupFileComm")
    Call<String> uploadCommChatFile(
            @Part MultipartBody.Part File,
            @Part("UserType") RequestBody Usertype,
            @Part("PostedByCode") RequestBody PostedByCode,
            @Part("ContentType") RequestBody ContentType,
            @Part("UserID") RequestBody UserID,
            @Part("PostedDateTime") RequestBody PostedDatetime,
            @Part("GroupCode") RequestBody GroupCode);

    @POST("api/operations/communication/SaveUserTextComm")
    Call<String> saveusertextcomm(@Body UserCommPostModel model);

    @POST("api/operations/communication/SetGroupMessagesRead")
    Call<String> setgroupusermessageread(@Query("LoggedUser") String LoggedUser, @Query("GroupCode") String GroupCode);

    @POST("api/operations/communication/SetMessagesRead")
    Call<String> setusermessageread(@Query("LoggedUser") String LoggedUser, @Query("OtherUser") String OtherUser);

    /**
     * Pairs with savegrouptextcomm and setgroupusermessageread, all keyed by GroupCode, and
     * returns the same CommCommunications type as one-to-one messages.
     */
    @GET("api/operations/communication/GroupMessages")
    Call<List<CommCommunications>> getgroupmessages(@Query("LoggedUser") String LoggedUser, @Query("GroupCode") String GroupCode);

    @POST("api/operations/communication/SaveGroupTextComm")
    Call<String> savegrouptextcomm(@Body GroupCommPostModel model);

    @GET("api/operations/communication/GroupMemberInfo")
    Call<List<GroupCommMemberInfo>> getgroupmemberinfo(@Query("GroupCode") String GroupCode);

    @GET("api/operations/communication/GroupInfo")
    Call<CommGroupInfo> getgroupinfo(@Query("GroupCode") String GroupCode);

    @POST("api/operations/communication/EditGroup")
    Call<String> editgroup(@Body CommGroupEditModel model);

    /**
     * Like the other writes here, the server's answer is read as a plain String.
     */
    @POST("api/operations/communication/CreateGroup")
    Call<String> creategroup(@Body CreateGroupModel model);

    /**
     * Both values go as query parameters on a POST with no body.
     */
    @POST("api/operations/communication/LeaveGroup")
    Call<String> leavegroup(@Query("LoggedUser") String LoggedUser, @Query("GroupCode") String GroupCode);
}
