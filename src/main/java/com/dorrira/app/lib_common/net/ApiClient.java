package com.dorrira.app.lib_common.net;

import c.a.a.h;
import c.n;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * 基于retrofit生成api代理实例
 *
 */
public class ApiClient {
    private n retrofit = null;

    private static class SingletonHolder {
        private static final ApiClient INSTANCE = new ApiClient();
    }

    public static ApiClient getInstance() {
        return ApiClient.SingletonHolder.INSTANCE;
    }

    private ApiClient() {
        Gson gson = new GsonBuilder()
                .d()
                .b()
                .a()
                .c()
                .e()
                .f();

        retrofit = new n.a_2()
                .a(HttpClientManager.getInstance().getClient())
                .a(h.a())
                .a(c.b.a.a_2.a(gson))
                .a("http://api.example/")
                .a();

    }

    public <T> T create(Class<T> service) {
        return retrofit.a(service);
    }
}
