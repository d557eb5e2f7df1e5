package com.dorrira.app.module_mine.api

import io.reactivex.Observable

import com.dorrira.app.lib_common.network.ApiResponse
import com.dorrira.app.module_mine.bean.MsgDetailInfo

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * @Description 消息api
 */
interface MessageApi {

    /**
     * 获取消息
     *
     * */
    @GET("myMessage.php")
    fun getMessages(
        @Query("userId") userId: String,
        @Query("type") type: Int,
        @Query("page") page: Int,
        @Query("pagesize") pagesize: Int
    ): Observable<ApiResponse<MutableList<MsgDetailInfo>>>

    /**
     * 修改用户所在省市
     *
     * */
    @GET("modifyUserInfo.php")
    fun modifyUserLocation(@Query("userId") userId: String, @Query("province") province: String, @Query("city") city: String): Observable<ApiResponse<Any>>


    /**
     * 建议反馈
     *
     * */
    @FormUrlEncoded
    @POST("advise.php")
    fun submitAdvice(@Field("phone") phone: String, @Field("userId") userId: String, @Field("type") type: String, @Field("content") content: String): Observable<ApiResponse<Any>>

}
