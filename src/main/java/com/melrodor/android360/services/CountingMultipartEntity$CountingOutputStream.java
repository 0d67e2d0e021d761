/*
 * Passes each write through to the wrapped stream, then reports the running byte total to the
 * listener so callers can follow upload progress.
 */
package com.melrodor.android360.services;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class CountingMultipartEntity$CountingOutputStream extends FilterOutputStream {
    private final CountingMultipartEntity$ProgressListener listener;
    private long transferred;

    public CountingMultipartEntity$CountingOutputStream(final OutputStream out, final CountingMultipartEntity$ProgressListener listener) {
        super(out);
        this.listener = listener;
        this.transferred = 0;
    }

    @Override
    public void write(int Bytes) throws IOException {
        out.write(Bytes);
        // Counted only after the underlying write returns, so a write that throws is not added.
        transferred++;
        listener.transferred(transferred);
    }
    
    @Override
    public void write(byte[] buffer, int offset, int length) throws IOException
    {
        out.write(buffer, offset, length);
        // Adds length, not buffer.length: writing 10 bytes at offset 4 of a 100-byte array adds
        // 10.
        transferred+=length;
        listener.transferred(this.transferred);
    }
}
