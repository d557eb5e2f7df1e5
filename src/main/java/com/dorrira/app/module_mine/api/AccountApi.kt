package com.dorrira.app.module_mine.api

import io.reactivex.Observable

import com.dorrira.app.lib_common.network.ApiResponse
import com.dorrira.app.module_mine.bean.MyInfo
import com.dorrira.app.lib_common.bean.UserInfo

import okhttp3.MultipartBody

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query

/**
 * @Description 账号api
 */
interface AccountApi {

    /**
     * 通过手机号和密码登录
     *
     * */
    @FormUrlEncoded
    @POST("phoneLogin.php")
    fun loginByPhone(@Field("phone") phone: String, @Field("password") password: String): Observable<ApiResponse<UserInfo>>

    /**
     * 手机号注册-发送验证码
     *
     * */
    @FormUrlEncoded
    @POST("phoneRegisterYZM.php")
    fun sendRegisterCode(@Field("phone") phone: String, @Field("smstoken") smstoken: String): Observable<ApiResponse<Any>>

    /**
     * 手机注册
     *
     * */
    @FormUrlEncoded
    @POST("phoneRegisterByMobile.php")
    fun registerByMobile(
        @Field("phone") phone: String,
        @Field("vphone") vphone: String,
        @Field("password") password: String,
        @Field("channel") channel: String
    ): Observable<ApiResponse<Any>>


    /**
     * 手机号注册-检查该手机号是否已注册
     *
     * */
    @FormUrlEncoded
    @POST("phoneRegistered.php")
    fun checkPhoneRegistered(@Field("phone") phone: String, @Field("smstoken") smstoken: String): Observable<ApiResponse<Any>>

    /**
     * 发送重置密码验证码
     *
     * */
    @FormUrlEncoded
    @POST("phoneFindBackPwdYZM.php")
    fun sendResetPasswordCode(@Field("phone") phone: String, @Field("smstoken") smstoken: String): Observable<ApiResponse<Any>>

    /**
     * 重置密码
     *
     * */
    @FormUrlEncoded
    @POST("phoneResetPwd.php")
    fun resetPassword(
        @Field("phone") phone: String,
        @Field("vphone") vphone: String,
        @Field("password") password: String
    ): Observable<ApiResponse<Any>>

    /**
     * 获取我的信息
     *
     * */
    @GET("v1/myInfo.php")
    fun getMyInfo(@Query("userId") userId: String, @Query("channel") channel: String): Observable<ApiResponse<MyInfo>>


    /**
     * 修改用户名称
     *
     * */
    @GET("modifyName.php")
    fun modifyName(@Query("phone") phone: String, @Query("name") name: String): Observable<ApiResponse<Any>>

    /**
     * 上传文件
     *
     * */
    @Multipart
    @POST("upload.php")
    fun uploadFile(
        @Part file: MultipartBody.Part,
        @Query("phone") phone: String,
        @Query("userId") userId: String
    ): Observable<ApiResponse<String>>

    /**
     * 修改密码
     *
     * */
    @FormUrlEncoded
    @POST("phoneModifyPwd.php")
    fun modifyPassword(
        @Field("phone") phone: String,
        @Field("oldPassword") oldPassword: String,
        @Field("password") password: String,
        @Field("passwordRepeat") passwordRepeat: String
    ): Observable<ApiResponse<Any>>

    /**
     * 换绑手机-发送旧手机号发送验证码
     *
     * */
    @FormUrlEncoded
    @POST("oldPhoneYZM.php")
    fun sendOldPhoneCode(@Field("phone") phone: String, @Field("smstoken") smstoken: String): Observable<ApiResponse<Any>>


    /**
     * 换绑手机-验证旧手机号验证码
     *
     * */
    @FormUrlEncoded
    @POST("validateOldPhone.php")
    fun validateOldPhone(@Field("phone") phone: String, @Field("vphone") vphone: String): Observable<ApiResponse<Any>>

    /**
     * 换绑手机-发送新手机号发送验证码
     *
     * */
    @FormUrlEncoded
    @POST("newPhoneYZM.php")
    fun sendNewPhoneCode(@Field("newPhone") phone: String, @Field("smstoken") smstoken: String): Observable<ApiResponse<Any>>

    /**
     * 换绑手机-更换账号绑定的手机
     *
     * */
    @FormUrlEncoded
    @POST("changePhone.php")
    fun changePhone(
        @Field("newPhone") phone: String,
        @Field("vphone") vphone: String,
        @Field("userId") userId: String
    ): Observable<ApiResponse<Any>>


    /**
     * 获取服务器current time
     *
     * */
    @GET("getCurrentTime.php")
    fun getCurrentTime(): Observable<ApiResponse<String>>
}
