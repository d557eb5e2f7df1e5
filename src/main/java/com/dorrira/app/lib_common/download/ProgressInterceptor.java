/*
 * OkHttp interceptor that lets the request go ahead unchanged and then rebuilds every response,
 * whatever its status, around a ProgressResponseBody built with the same callback, so progress
 * comes from the body as it is read.
 */
package com.dorrira.app.lib_common.download;

import com.dorrira.app.lib_common.click.RangeCallback;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Wraps each response body in a ProgressResponseBody that reports the bytes read to the callback.
 */
public class ProgressInterceptor implements Interceptor {

    private RangeCallback callback;

    public ProgressInterceptor(RangeCallback callback) {
        this.callback = callback;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());
        return response.newBuilder().body(new ProgressResponseBody(response.body(), callback)).build();
    }
}
