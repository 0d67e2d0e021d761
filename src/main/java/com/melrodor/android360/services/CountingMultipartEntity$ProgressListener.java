/*
 * Receives the cumulative number of bytes written so far after each write.
 */
package com.melrodor.android360.services;

public interface CountingMultipartEntity$ProgressListener {
    void transferred(long num);
}
