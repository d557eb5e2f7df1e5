package com.dorrira.app.module_pay.api

import io.reactivex.Observable

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

import com.dorrira.app.lib_common.network.ApiResponse
import com.dorrira.app.module_pay.bean.PayListInfo
import com.dorrira.app.module_pay.bean.PhoneChargeInfo

/**
 * 请求支付列表和支付api
 */

interface PayApi {
    // 获取支付列表信息
    @GET("rab/payinfo/ways/{channel}.json")
    fun getPayWays(@Path("channel") channel: String): Observable<PayListInfo>

    // 提交话费充值
    @FormUrlEncoded
    @POST("phoneCharge.php")
    fun chargePhone(@Field("phone") phone: String,
                    @Field("userId") userId: String,
                    @Field("password") password: String,
                    @Field("desc") desc: String,
                    @Field("money") money: String,
                    @Field("payWay") payWay: String): Observable<ApiResponse<PhoneChargeInfo>>
}
