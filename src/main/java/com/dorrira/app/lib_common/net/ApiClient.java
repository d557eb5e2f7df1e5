/*
 * Lazily builds one Retrofit instance on the shared OkHttp client, with RxJava2 and Gson support,
 * and hands out service proxies from it.
 */
package com.dorrira.app.lib_common.net;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * 基于retrofit生成api代理实例
 *
 */
public class ApiClient {
    private Retrofit retrofit = null;

    /**
     * The holder class is loaded only on the first getInstance call, so the constructor runs once
     * without explicit locking.
     */
    private static class SingletonHolder {
        private static final ApiClient INSTANCE = new ApiClient();
    }

    public static ApiClient getInstance() {
        return ApiClient.SingletonHolder.INSTANCE;
    }

    private ApiClient() {
        // Lenient parsing lets Gson read slightly malformed JSON from the server. The other
        // options affect only JSON that Gson writes.
        Gson gson = new GsonBuilder()
                .setLenient()
                .enableComplexMapKeySerialization()
                .serializeNulls()
                .setPrettyPrinting()
                .disableHtmlEscaping()
                .create();

        // The base host ends in .example, so HttpClientManager's server interceptor can redirect
        // every call made through these services when app.server is set.
        retrofit = new Retrofit.Builder()
                .client(HttpClientManager.getInstance().getClient())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .baseUrl("http://api.example/")
                .build();

    }

    /**
     * Every proxy made here shares the one OkHttp client and its cache.
     */
    public <T> T create(Class<T> service) {
        return retrofit.create(service);
    }
}
