package com.dorrira.app.lib_common.download;

import a.a.f_2;

import c.c.f;
import c.c.w;
import c.c.x;

import okhttp3.ResponseBody;

/**
 * The single argument is passed through as the request URL, so callers give a full address rather
 * than a path.
 */
public interface DownloadService {

    @w
    @f
    f_2<ResponseBody> download(@x String url);
}
