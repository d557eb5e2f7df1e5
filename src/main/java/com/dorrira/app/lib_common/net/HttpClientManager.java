/*
 * Owns the single OkHttp client behind every API call and builds it on first use. Requests pass
 * through the host redirect, then the shared query parameters, a Content-Type header, logging, and
 * an offline check that forces cache-only reads when no network is active. Responses fetched over
 * the network get their Cache-Control rewritten before the 10 MiB disk cache stores them. Network
 * state is read through BaseApplication, so that application must exist before any call.
 */
package com.dorrira.app.lib_common.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dorrira.app.lib_common.base.BaseApplication;
import com.dorrira.app.lib_common.utils.AppInfoUtils;
import com.dorrira.app.lib_common.utils.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.CacheControl;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

public class HttpClientManager {

    /**
     * volatile ensures the double-checked lock in getInstance publishes a fully built instance to
     * other threads.
     */
    private volatile static HttpClientManager instance;
    private OkHttpClient client;

    private final long cacheSize = 10 * 1024 * 1024; // 10 MiB
    private final String cacheRoot = FileUtils.cacheDir;
    private final String cacheDirName = "cache";

    private HttpClientManager() {
    }

    public static HttpClientManager getInstance() {
        // The outer check skips locking once the instance exists. The inner check, inside the
        // lock, stops two racing threads from each creating an instance.
        if (instance == null) {
            synchronized (HttpClientManager.class) {
                if (instance == null) {
                    instance = new HttpClientManager();
                }
            }
        }
        return instance;
    }

    /**
     * The client is built on the first call; afterwards the same client is returned as is.
     */
    public OkHttpClient getClient() {
        if (client == null) {
            //log info
            HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
            // Level NONE keeps the interceptor in the chain but makes it log nothing.
            loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.NONE);

            //cache request data
            File cacheDir = new File(cacheRoot, cacheDirName);
            // Responses are stored under cacheRoot/cache, up to 10 MiB. Beyond that size, OkHttp
            // evicts the least recently used entries.
            Cache cache = new Cache(cacheDir, cacheSize);

            //add contentType=text/xml
            Interceptor addContentTypeInterceptor = new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    Request original = chain.request();
                    // This header is added to every request, whatever its method. addHeader
                    // appends, so it does not replace a Content-Type the request already has.
                    Request request = original.newBuilder()
                            .addHeader("Content-Type", "text/xml")
                            .build();
                    return chain.proceed(request);
                }
            };

            //当前是否在联网
            /**
             * cacheControl:
             * FORCE_CACHE:
             * Build a request that only accepts a locally cached response. If no such response is available, the call will fail with a 504 Unsatisfiable Request.
             */
            Interceptor OfflineCacheInterceptor = new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    Request request = chain.request();
                    boolean isNetAvailable = isNetworkAvailable();
                    // Connectivity is checked on each request, so calls switch between network and
                    // cache as the connection comes and goes.
                    if (!isNetAvailable) {
                        request = request.newBuilder()
                                .cacheControl(CacheControl.FORCE_CACHE)
                                .build();
                        // The cache lookup has already happened by this point. Rewriting the
                        // headers only changes what callers see, marking the response as
                        // cache-only and up to 2880 seconds stale.
                        return chain.proceed(request).newBuilder()
                                .removeHeader("Pragma")
                                .removeHeader("Cache-Control")
                                .header("Cache-Control", "public, only-if-cached, max-stale=2880")
                                .build();
                    } else {
                        return chain.proceed(request);
                    }
                }
            };

            //rewrite Cache-Control of network responses
            Interceptor NetworkCacheInterceptor = new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    Response cachedResponse;
                    Request request = chain.request();
                    CacheControl cacheControl = request.cacheControl();
                    // As a network interceptor, this runs only when OkHttp actually contacts the
                    // server: after the cache has declined to answer, and before the response is
                    // written to the cache.
                    Response originalResponse = chain.proceed(request);

                    Response response;
                    if (isNetworkAvailable()) {
                        // maxAgeSeconds is -1 when the request carried no max-age, as with an
                        // ordinary API call. The response is then marked max-age=0, so the stored
                        // copy is stale at once, which FORCE_CACHE still accepts when offline.
                        if (cacheControl.maxAgeSeconds() < 0) { // not caching
                            cachedResponse = originalResponse.newBuilder()
                                    .removeHeader("Pragma")
                                    .removeHeader("Cache-Control")
                                    .header("Cache-Control", "max-age=0")
                                    .build();
                        } else {
                            // Otherwise the request's own directives become the response's. For
                            // example, a request sent with max-age=60 yields a response cached for
                            // 60 seconds.
                            cachedResponse = originalResponse.newBuilder()
                                    .removeHeader("Pragma")
                                    .removeHeader("Cache-Control")
                                    .header("Cache-Control", cacheControl.toString())
                                    .build();
                        }
                        response = cachedResponse;
                    } else {
                        // Without a network, the server response passes through unchanged.
                        response = originalResponse;
                    }

                    return response;
                }
            };

            // These values are read once, when the client is built. ParamInterceptor skips any
            // whose value is empty.
            ParamInterceptor interceptor = new ParamInterceptor.Builder()
                    .add("cfrom", "android")
                    .add("version", AppInfoUtils.getVersionName())
                    .add("channel", AppInfoUtils.getChannel())
                    .build();

            // Application interceptors run in the order they are added. Because the redirect comes
            // first, the shared parameters are appended to the rewritten URL, and the offline
            // check runs last among them, just before the cache is consulted.
            client = new OkHttpClient.Builder()
                    .addInterceptor(serverInterceptor())
                    .readTimeout(10000, TimeUnit.MILLISECONDS)
                    .connectTimeout(10000, TimeUnit.MILLISECONDS)
                    .addInterceptor(interceptor)
                    .addInterceptor(addContentTypeInterceptor)
                    .addInterceptor(loggingInterceptor)
                    .addInterceptor(OfflineCacheInterceptor)
                    .addNetworkInterceptor(NetworkCacheInterceptor)
                    .retryOnConnectionFailure(true)
                    .cache(cache)
                    .build();

        }
        return client;
    }

    /**
     * The app.server setting (e.g. http://127.0.0.1:8089) sends requests for the app's hosts (*.example) there,
     * as http://127.0.0.1:8089/host/path; unset, requests go where the code names them.
     */
    public static Interceptor serverInterceptor() {
        return new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request();
                // The property is read on every request, so setting or clearing it takes effect
                // from the next call.
                String server = System.getProperty("app.server");
                HttpUrl url = request.url();
                // Only hosts ending in .example are redirected. Other hosts, and all requests when
                // the property is unset, go out unchanged.
                if (server == null || !url.host().endsWith(".example")) {
                    return chain.proceed(request);
                }
                // encodedPath always starts with a slash, which substring(1) drops before the
                // segments are appended. For example, api.example/getConfig.php?channel=a becomes
                // the server base followed by /api.example/getConfig.php?channel=a. A malformed
                // app.server value makes HttpUrl.get throw.
                HttpUrl to = HttpUrl.get(server).newBuilder()
                        .addPathSegment(url.host())
                        .addEncodedPathSegments(url.encodedPath().substring(1))
                        .encodedQuery(url.encodedQuery())
                        .build();
                // Only the URL is replaced; the method, headers and body of the original request
                // are kept.
                return chain.proceed(request.newBuilder().url(to).build());
            }
        };
    }

    /**
     * Needs BaseApplication.getInstance() to return the running application. Returns true only
     * when an active network exists and reports itself available.
     */
    public static boolean isNetworkAvailable() {
        ConnectivityManager connectivity =
                (ConnectivityManager) BaseApplication
                        .getInstance()
                        .getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo info = connectivity.getActiveNetworkInfo();
        if (info != null && info.isAvailable()) {
            return true;
        }
        return false;
    }
}
