/*
 * Retrofit endpoint that sends a GET to a full URL and streams the body instead of buffering it.
 */
package com.dorrira.app.lib_common.download;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

import okhttp3.ResponseBody;

public interface DownloadService {

    @Streaming
    @GET
    Observable<ResponseBody> download(@Url String url);
}
