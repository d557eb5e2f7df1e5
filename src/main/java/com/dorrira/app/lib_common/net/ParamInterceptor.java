/*
 * OkHttp interceptor that adds common values to every request. Entries set through Builder.add go
 * into the query string; the class can also merge extra headers and append form fields to
 * url-encoded POST bodies. All steps work on one Request.Builder, so each step's changes reach the
 * request that is finally sent down the chain.
 */
package com.dorrira.app.lib_common.net;

import android.text.TextUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;

/**
 * 公共参数拦截器
 *
 */
public class ParamInterceptor implements Interceptor {
    /**
     * Only queryParams is filled by Builder. HashMap iteration order decides the order in which
     * the parameters are appended.
     */
    Map<String, String> queryParams = new HashMap<>();
    Map<String, String> formParams = new HashMap<>();
    Map<String, String> headers = new HashMap<>();
    List<String> rawHeaders = new ArrayList<>();

    private ParamInterceptor() {
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Request.Builder builder = request.newBuilder();
        Headers headers = request.headers();

        // Starts from the request's existing headers, so added entries sit alongside them.
        // Headers.Builder.add keeps duplicate names.
        Headers.Builder headerBuilder = headers.newBuilder();
        if (this.headers.size() > 0) {
            for (Map.Entry<String, String> entry : this.headers.entrySet()) {
                headerBuilder.add(entry.getKey(), entry.getValue());
            }
        }

        if (rawHeaders.size() > 0) {
            Iterator<String> it = rawHeaders.iterator();
            while (it.hasNext()) {
                // Each raw entry is a whole "Name: value" line, which Headers.Builder.add parses.
                headerBuilder.add(it.next());
            }
            builder.headers(headerBuilder.build());
        }

        if (queryParams.size() > 0) {
            // request is replaced by the version with the new query, and builder now carries that
            // URL too, so both later steps and the final build see it. Parameters are appended, so
            // a key already in the URL appears twice: ?channel=a becomes ?channel=a&channel=b.
            request = applyQueryParams(request.url().newBuilder(), builder, queryParams);
        }

        // This check runs on the possibly rewritten request. Query parameters never land in the
        // body.
        if (formParams.size() > 0 && isFormPost(request)) {
            FormBody.Builder traceBodyBuilder = new FormBody.Builder();
            for (Map.Entry<String, String> entry : formParams.entrySet()) {
                if (!TextUtils.isEmpty(entry.getValue())) {
                    traceBodyBuilder.add(entry.getKey(), entry.getValue());
                }
            }
            FormBody traceBody = traceBodyBuilder.build();

            // The existing form fields are read back as text and the extra ones appended. For
            // example, "userId=1" plus "k=v" gives "userId=1&k=v", while an empty body gives just
            // "k=v".
            String oldParam = bodyToString(request.body());
            String newParam = oldParam + (oldParam.length() > 0 ? "&" : "") + bodyToString(traceBody);
            // The rebuilt body carries an explicit UTF-8 form content type. builder.post keeps the
            // method as POST.
            RequestBody newBody = RequestBody.create(MediaType.parse("application/x-www-form-urlencoded;charset=UTF-8"), newParam);
            builder.post(newBody);
        }

        return chain.proceed(builder.build());
    }

    private boolean isFormPost(Request request) {
        boolean result = false;

        // Only the subtype is compared, so charset parameters on the content type make no
        // difference.
        if (request != null && TextUtils.equals(request.method(), "POST")) {
            RequestBody body = request.body();
            if (body != null) {
                MediaType type = body.contentType();
                if (type != null && TextUtils.equals(type.subtype(), "x-www-form-urlencoded")) {
                    result = true;
                }
            }
        }

        return result;
    }

    private Request applyQueryParams(HttpUrl.Builder builder, Request.Builder requestBuilder, Map<String, String> params) {
        Request request = null;
        // Empty or null values are skipped. null is returned only for an empty map, which
        // intercept never passes in.
        if (params.size() > 0) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (!TextUtils.isEmpty(entry.getValue())) {
                    builder.addQueryParameter(entry.getKey(), entry.getValue());
                }
            }
            requestBuilder.url(builder.build());
            request = requestBuilder.build();
        }
        return request;
    }

    /**
     * Writes the body into an in-memory buffer and reads it back as UTF-8; a null body yields an
     * empty string.
     */
    private static String bodyToString(final RequestBody request) {
        try {
            final RequestBody copy = request;
            final Buffer buffer = new Buffer();
            if (copy != null) {
                copy.writeTo(buffer);
            } else {
                return "";
            }
            return buffer.readUtf8();
        } catch (final IOException e) {
            return "did not work";
        }
    }

    /**
     * Each builder owns one interceptor, and build returns that same object, so add calls made
     * after build still change it.
     */
    public static class Builder {
        ParamInterceptor interceptor = new ParamInterceptor();

        /**
         * 添加请求参数，将通过query string传递
         *
         * @param key   参数key
         * @param value 参数值
         * @return this
         */
        public Builder add(String key, String value) {
            // A repeated key overwrites the earlier value.
            interceptor.queryParams.put(key, value);
            return this;
        }

        public ParamInterceptor build() {
            return interceptor;
        }
    }

}
