/*
 * Wraps another OkHttp RequestBody, passing its type and length through, and counts the bytes as
 * the wrapped body writes them so that a listener can report upload progress. writeTo routes the
 * wrapped body's output through a counting sink and flushes it at the end.
 */
package com.melrodor.android360.api.utils;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

/**
 * A request body that reports how many of its bytes were written, for upload progress.
 */
public class ProgressRequestBody extends RequestBody {

    public interface ProgressRequestListener {
        void onRequestProgress(long bytesWritten, long contentLength, boolean done);
    }

    private final RequestBody requestBody;
    private final ProgressRequestListener progressListener;

    public ProgressRequestBody(RequestBody requestBody, ProgressRequestListener progressListener) {
        this.requestBody = requestBody;
        this.progressListener = progressListener;
    }

    @Override
    public MediaType contentType() {
        return requestBody.contentType();
    }

    @Override
    public long contentLength() throws IOException {
        return requestBody.contentLength();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // Read once before writing; if the length is -1 (unknown), done is never true.
        final long contentLength = contentLength();
        Sink counting = new ForwardingSink(sink) {
            private long bytesWritten;

            @Override
            public void write(Buffer source, long byteCount) throws IOException {
                super.write(source, byteCount);
                // Counted after the write succeeds: if a 1000-byte body arrives in chunks of 600
                // and 400, the listener sees 600, then 1000 with done set.
                bytesWritten += byteCount;
                progressListener.onRequestProgress(bytesWritten, contentLength, bytesWritten == contentLength);
            }
        };
        BufferedSink bufferedSink = Okio.buffer(counting);
        requestBody.writeTo(bufferedSink);
        // Without this flush, bytes still held in the buffer would not reach the sink and the last
        // progress call would not happen.
        bufferedSink.flush();
    }
}
