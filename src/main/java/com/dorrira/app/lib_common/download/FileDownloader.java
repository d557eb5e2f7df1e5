/*
 * Downloads a URL to a file with Retrofit and RxJava. The constructor builds a client that carries
 * a progress interceptor for the callback. downloadFile fetches on an I/O thread, writes the body
 * to disk on a computation thread and delivers to the observer on the main thread. saveStream does
 * the copy and closes both streams, so the observer receives a stream already read to its end.
 */
package com.dorrira.app.lib_common.download;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

import com.dorrira.app.lib_common.click.RangeCallback;
import com.dorrira.app.lib_common.net.HttpClientManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

public class FileDownloader {

    public Retrofit retrofit;

    public FileDownloader(String baseUrl, final RangeCallback callback) {

        ProgressInterceptor interceptor = new ProgressInterceptor(callback);

        // Application interceptors run in the order they are added, so the server interceptor
        // handles the request before the progress interceptor. Connection failures are retried,
        // and connecting times out after 10 seconds.
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(HttpClientManager.serverInterceptor())
                .addInterceptor(interceptor)
                .retryOnConnectionFailure(true)
                .connectTimeout(10, TimeUnit.SECONDS)
                .build();

        // No converter factory is added; Retrofit returns ResponseBody as is, which is the type
        // DownloadService declares.
        retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create()).build();
    }

    /**
     * Turns the response body into its byte stream and writes it to the given file. Write failures
     * caught as IOException are passed on to the observer's error path.
     */
    public void downloadFile(String url, final File file, Observer<InputStream> observer) {

        // A new service proxy is created from the shared Retrofit on each call.
        DownloadService service = retrofit.create(DownloadService.class);

        service.download(url).subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io()).map(new Function<ResponseBody, InputStream>() {
            @Override
            public InputStream apply(ResponseBody responseBody) throws Exception {
                return responseBody.byteStream();
            }
        }).observeOn(Schedulers.computation())
                .doOnNext(new Consumer<InputStream>() {
                    @Override
                    public void accept(InputStream value) throws Exception {
                        try {
                            // Runs on the computation scheduler, before the value moves on to the
                            // main thread.
                            saveStream(value, file);
                        } catch (IOException e) {
                            e.printStackTrace();
                            throw e;
                        }
                    }
                }).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
    }

    public void saveStream(InputStream inputStream, File file) throws IOException {

        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        // An existing file is deleted first, so the output starts empty.
        if (file != null && file.exists()) {
            file.delete();
        }

        FileOutputStream fos = new FileOutputStream(file);
        // The buffer holds 128 * 1024 = 131072 bytes. Each read copies up to that many bytes, and
        // a read returning -1 ends the loop.
        byte[] by = new byte[128 * 1024];
        int len;
        while ((len = inputStream.read(by)) != -1) {
            fos.write(by, 0, len);
        }
        fos.flush();
        fos.close();

        inputStream.close();
    }
}
