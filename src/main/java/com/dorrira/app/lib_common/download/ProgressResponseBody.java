/*
 * Wraps a response body so that each read reports cumulative progress to a RangeCallback, while
 * the content type and length pass through unchanged.
 */
package com.dorrira.app.lib_common.download;

import com.dorrira.app.lib_common.click.RangeCallback;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

public class ProgressResponseBody extends ResponseBody {

    private BufferedSource bufferedSource;
    private ResponseBody responseBody;
    private RangeCallback progressListener;

    public ProgressResponseBody(ResponseBody responseBody,
                                RangeCallback progressListener) {
        this.responseBody = responseBody;
        this.progressListener = progressListener;
    }

    @Override
    public MediaType contentType() {
        return responseBody.contentType();
    }

    @Override
    public long contentLength() {
        return responseBody.contentLength();
    }

    @Override
    public BufferedSource source() {
        // The wrapped source is built once, so every caller shares one counter.
        if (bufferedSource == null) {
            bufferedSource = Okio.buffer(wrapSource(responseBody.source()));
        }
        return bufferedSource;
    }

    private Source wrapSource(Source source) {
        return new ForwardingSource(source) {
            long bytesRead = 0L;

            @Override
            public long read(Buffer sink, long byteCount) throws IOException {
                long currentBytesRead = super.read(sink, byteCount);

                // A read of -1 adds nothing and marks the end. For a 20384-byte body read as 8192,
                // 8192 and 4000 bytes and then -1, the callback gets 8192, 16384 and 20384 with
                // done false, then 20384 with done true.
                bytesRead += ((currentBytesRead != -1) ? currentBytesRead : 0);
                if (progressListener != null) {
                    // The total passed is contentLength(), which OkHttp reports as -1 when the
                    // length is unknown.
                    progressListener.onRangeChanged(bytesRead, responseBody.contentLength(), currentBytesRead == -1);
                }
                return currentBytesRead;
            }
        };
    }
}
