/*
 * A multipart HTTP entity that reports its write progress. writeTo wraps the target stream in a
 * CountingOutputStream that holds the listener. Every byte the MultipartEntity serializer writes
 * then updates a running total. The constructors mirror MultipartEntity's and only add the
 * listener.
 */
package com.melrodor.android360.services;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;

public class CountingMultipartEntity extends MultipartEntity {
    private final CountingMultipartEntity$ProgressListener listener;

    public CountingMultipartEntity(final CountingMultipartEntity$ProgressListener listener) {
        super();
        this.listener = listener;
    }
    
    public CountingMultipartEntity(final HttpMultipartMode mode, final CountingMultipartEntity$ProgressListener listener) {
        super(mode);
        this.listener = listener;
    }
    
    public CountingMultipartEntity(final HttpMultipartMode mode, final String boundary,final Charset charset, final CountingMultipartEntity$ProgressListener listener) {
        super(mode, boundary,charset);
        this.listener = listener;
    }

    @Override
    public void writeTo(final OutputStream outstream) throws IOException {
        // A new counting stream is made on each call, so the total restarts from zero if the
        // entity is written again.
        super.writeTo(new CountingMultipartEntity$CountingOutputStream(outstream, this.listener));
    }

    
}
