package com.dorrira.app.lib_common.download;

import a.a.k;

import c.a.a.h;
import c.n;

import com.dorrira.app.lib_common.click.RangeCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

/**
 * Builds a client whose interceptor reports progress to the callback passed in, then writes
 * downloaded bodies to disk.
 */
public class FileDownloader {

    public n retrofit;

    public FileDownloader(String baseUrl, final RangeCallback callback) {

        ProgressInterceptor interceptor = new ProgressInterceptor(callback);

        // Connect timeout is 10 seconds, and the client may retry after a connection failure.
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(interceptor)
                .retryOnConnectionFailure(true)
                .connectTimeout(10, TimeUnit.SECONDS)
                .build();

        retrofit = new n.a_2()
                .a(baseUrl)
                .a(client)
                .a(h.a()).a();
    }

    /**
     * Turns the response body into its byte stream and writes it to the given file. Write failures
     * caught as IOException do not reach the observer's error path.
     */
    public void downloadFile(String url, final File file, k observer) {

        DownloadService service = retrofit.a(DownloadService.class);

        service.download(url).b(a.a.g.a_2.b())
                .c(a.a.g.a_2.b()).b(new a.a.d.e<ResponseBody, InputStream>() {
            @Override
            public InputStream a(ResponseBody responseBody) throws Exception {
                return responseBody.byteStream();
            }
        }).a(a.a.g.a_2.a())
                .a(new a.a.d.d<InputStream>() {
                    @Override
                    public void a(InputStream value) throws Exception {
                        try {
                            saveStream(value, file);
                        } catch (IOException e) {
                            com.google.a.a.a.a.a.a_2.a(e);
                        }
                    }
                }).a(a.a.a.b.a_2.a()).a(observer);
    }

    /**
     * Creates missing parent directories and deletes any existing file before writing. The stream
     * is read to end of stream and both streams are closed on normal completion.
     */
    public void saveStream(InputStream inputStream, File file) throws IOException {

        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        if (file != null && file.exists()) {
            file.delete();
        }

        FileOutputStream fos = new FileOutputStream(file);
        // 128 * 1024 = 131072-byte copy buffer. Each write uses only the len bytes that were
        // actually read.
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
