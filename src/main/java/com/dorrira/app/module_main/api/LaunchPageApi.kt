/*
 * Retrofit service for a GET of getLaunchPage.php, emitted as an RxJava Observable of ApiResponse
 * wrapping LoadingInfo.
 */
package com.dorrira.app.module_main.api

import io.reactivex.Observable
import retrofit2.http.GET
import com.dorrira.app.lib_common.network.ApiResponse
import com.dorrira.app.module_main.bean.LoadingInfo

interface LaunchPageApi {
    @GET("getLaunchPage.php")
    fun getLaunchPage(): Observable<ApiResponse<LoadingInfo>>
}
