package com.dorrira.app.module_main.api

import a.a.f_2
import c.c.f
import com.dorrira.app.lib_common.network.ApiResponse
import com.dorrira.app.module_main.bean.LoadingInfo

/**
 * Declares one call with no parameters, whose result carries LoadingInfo inside ApiResponse.
 */
interface LaunchPageApi {
    @f(a = "getLaunchPage.php")
    fun getLaunchPage(): f_2<ApiResponse<LoadingInfo>>
}
