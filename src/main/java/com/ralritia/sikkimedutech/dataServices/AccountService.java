/*
 * Declares the account endpoints as a Retrofit interface, where each method returns a Call that
 * does nothing until it is executed or enqueued. Login posts form fields to the token path and
 * gets back an AccessToken. The other methods look up school, student, teacher, parent and profile
 * data, or post changes to contact, name, password, photo and device registration, most of them
 * answering with a plain String. Paths with a leading slash resolve from the host root of the base
 * URL, whereas "token" resolves relative to the path of the base URL.
 */
package com.ralritia.sikkimedutech.dataServices;

import com.ralritia.sikkimedutech.dataModels.AccessToken;
import com.ralritia.sikkimedutech.dataModels.ForgotPasswordViewModel;
import com.ralritia.sikkimedutech.dataModels.ProfileModel.ChangePasswordModel;
import com.ralritia.sikkimedutech.dataModels.ProfileModel.ChangePhotoModel;
import com.ralritia.sikkimedutech.dataModels.ProfileModel.UserProfileModel;
import com.ralritia.sikkimedutech.dataModels.UserModels.ParentStdModel;
import com.ralritia.sikkimedutech.dataModels.UserModels.UserSchoolModel;
import com.ralritia.sikkimedutech.dataModels.UserModels.UserStudentModel;
import com.ralritia.sikkimedutech.dataModels.UserModels.UserTeacherModel;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface AccountService {
    @FormUrlEncoded
    @POST("token")
    Call<AccessToken> loginUser(
            @Field("username") String email,
            @Field("password") String password,
            @Field("grant_type") String grant);

    @GET("/api/Account/UserSchool")
    Call<UserSchoolModel> getSchoolInfo(@Query("Email") String email);

    @GET("/api/Account/UserStudent")
    Call<UserStudentModel> getStudentInfo(@Query("code") String code);

    @GET("/api/Account/UserTeacherWithClassName")
    Call<UserTeacherModel> getTeacherInfo(@Query("Email") String Email);

    @GET("/api/Account/UserTeacherWithClassNameByCode")
    Call<UserTeacherModel> getTeacherInfoByCode(@Query("code") String code);

    @GET("/api/Account/ParentStudents")
    Call<List<ParentStdModel>> getParentStds(@Query("Email") String email);

    @POST("/api/Account/ForgotPassword")
    Call<String> forgotpassword(@Body ForgotPasswordViewModel forgotPasword);

    @GET("/api/Account/UserProfile")
    Call<UserProfileModel> UserProfile(@Query("Email") String Email);

    /**
     * Both identifiers go in the query string, even though this is a POST with no body.
     */
    @POST("/api/Account/RegisterDevice")
    Call<String> registerDevice(@Query("UserID") String UserID, @Query("DeviceID") String DeviceID);

    @POST("/api/Account/ChangePhone")
    Call<String> changeContact(@Query("Id") String Id, @Query("Phone") String Phone);

    @POST("/api/Account/ChangeName")
    Call<String> changeName(@Query("Id") String Id, @Query("ProfileName") String ProfileName);

    @POST("/api/Account/ChangePassword")
    Call<String> changePassword(@Body ChangePasswordModel model);

    @POST("/api/Account/ChangePhoto")
    Call<String> changePhoto(@Body ChangePhotoModel model);
}
