/*
 * Declares the Retrofit endpoints used before and during sign-in. They look up a teacher by code
 * or students by school, class and birth date, and fetch the school, class and social-category
 * lists for registration forms. They also cover self-registration, sending and checking OTPs,
 * activating accounts and reading the latest app version. Every path starts with a slash, so
 * Retrofit resolves it from the host root of whatever base URL the service was built with. Calls
 * are lazy and send nothing until executed or enqueued.
 */
package com.ralritia.sikkimedutech.dataServices;

import com.ralritia.sikkimedutech.dataModels.LoginModels.ActivateStudentModel;
import com.ralritia.sikkimedutech.dataModels.LoginModels.ActivateTeacherModel;
import com.ralritia.sikkimedutech.dataModels.LoginModels.ClassDropDown;
import com.ralritia.sikkimedutech.dataModels.LoginModels.MstSchoolDDModel;
import com.ralritia.sikkimedutech.dataModels.LoginModels.OTPModel;
import com.ralritia.sikkimedutech.dataModels.LoginModels.OTPVerifiedModel;
import com.ralritia.sikkimedutech.dataModels.LoginModels.StudentSelfRegisterModel;
import com.ralritia.sikkimedutech.dataModels.LoginModels.TeacherSelfRegisterModel;
import com.ralritia.sikkimedutech.dataModels.LoginModels.TeacherView;
import com.ralritia.sikkimedutech.dataModels.StudentModels.StudentView;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface LoginService {
    @GET("/api/Login/TeacherByUniqueCode")
    Call<TeacherView> getTeacherInfo(@Query("code")String code);

    @GET("/api/login/configuredschools")
    Call<List<MstSchoolDDModel>> getConfiguredSchools();

    @GET("/api/login/SchoolClasses")
    Call<List<ClassDropDown>> getSchoolClasses(@Query("SchoolID")long schoolID);

    /**
     * The birth date is passed as text exactly as the caller formats it; the school and class IDs
     * are primitives and are always sent.
     */
    @GET("/api/login/findStudents")
    Call<List<StudentView>> findStudents(@Query("SchoolID")long schoolID,
                                         @Query("ClassID")long classID,
                                         @Query("DOB")String dob);

    @GET("/api/login/SocialCategories")
    Call<List<String>> getSocialCategories();

    @POST("/api/login/RegisterTeacher")
    Call<String> registerTeacher(@Body TeacherSelfRegisterModel tm);

    @POST("/api/login/RegisterStudent")
    Call<String> registerStudent(@Body StudentSelfRegisterModel sm);

    /**
     * resendOTP and mobileLogin each send an identifier together with a Purpose string; a null
     * Purpose is left off the query.
     */
    @GET("/api/Login/resendotp")
    Call<String> resendOTP(@Query("UserID")String userid,
                           @Query("Purpose")String Purpose);

    @GET("/api/Login/mobilelogin")
    Call<String> mobileLogin(@Query("MobileNo")String mobileNo,
                             @Query("Purpose")String Purpose);

    /**
     * The OTP model goes out as the JSON body, and the reply is parsed into OTPVerifiedModel.
     */
    @POST("/api/login/checkotp")
    Call<OTPVerifiedModel> checkOTP(@Body OTPModel otp);

    /**
     * The reply goes through the Gson converter into an Integer, so the body must be a JSON
     * number.
     */
    @GET("/api/login/GetVersion")
    Call<Integer> applatestversion();

    @POST("/api/login/activateteacher")
    Call<String> activateTeacher(@Body ActivateTeacherModel atm);

    @POST("/api/login/activatestudent")
    Call<String> activatestudent(@Body ActivateStudentModel asm);

}
