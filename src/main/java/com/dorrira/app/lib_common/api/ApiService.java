package com.dorrira.app.lib_common.api;

import a.a.f_2;

import c.c.c_2;
import c.c.e;
import c.c.f;
import c.c.o;
import c.c.t;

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
    @f(a = "rab/app.json")
    f_2<JsonInfo> getAppJson();

    /**
     * 获取配置信息
     *
     * @param channel   渠道名称
     * @param version   版本信息
     */
    @f(a = "getConfig.php")
    f_2<ApiResponse<ConfigInfo>> getConfig(@t(a = "channel") String channel, @t(a = "version") String version);


    @f(a = "getNewVersion.php")
    f_2<ApiResponse<VersionCheckInfo>> getNewVersion(@t(a = "channel") String channel, @t(a = "cfrom") String cfrom, @t(a = "version") String version);


    @o(a = "getUserBalance.php")
    @e
    f_2<ApiResponse<AccountInfo>> getUserBalance(@c_2(a = "userId")String userId, @c_2(a = "phone")String phone, @c_2(a = "password")String password);
}
