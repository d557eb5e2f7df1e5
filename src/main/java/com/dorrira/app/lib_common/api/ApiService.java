/*
 * Retrofit interface whose annotated methods become HTTP calls relative to the base URL set in
 * ApiClient. Each call returns an RxJava Observable that emits the parsed JSON body. Query and
 * form values come from the method arguments, and the shared client also appends cfrom, version
 * and channel to every URL.
 */
package com.dorrira.app.lib_common.api;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import com.dorrira.app.lib_common.bean.AccountInfo;
import com.dorrira.app.lib_common.bean.ConfigInfo;
import com.dorrira.app.lib_common.bean.JsonInfo;
import com.dorrira.app.lib_common.bean.VersionCheckInfo;
import com.dorrira.app.lib_common.network.ApiResponse;

/**
 * API请求接口
 *
 */
public interface ApiService {

    /**
     * 获取app.json文件
     */
    @GET("rab/app.json")
    Observable<JsonInfo> getAppJson();

    /**
     * 获取配置信息
     *
     * @param channel   渠道名称
     * @param version   版本信息
     */
    @GET("getConfig.php")
    Observable<ApiResponse<ConfigInfo>> getConfig(@Query("channel") String channel, @Query("version") String version);


    /**
     * ParamInterceptor adds its query values with addQueryParameter, which appends rather than
     * replaces. So unless its value is empty, each of channel and version reaches the server
     * twice: once from these arguments and once from the shared parameters.
     */
    @GET("getNewVersion.php")
    Observable<ApiResponse<VersionCheckInfo>> getNewVersion(@Query("channel") String channel, @Query("cfrom") String cfrom, @Query("version") String version);


    /**
     * Form-encoded POST: these three values travel in the body, while the shared query parameters
     * still go into the URL.
     */
    @POST("getUserBalance.php")
    @FormUrlEncoded
    Observable<ApiResponse<AccountInfo>> getUserBalance(@Field("userId")String userId, @Field("phone")String phone, @Field("password")String password);
}
