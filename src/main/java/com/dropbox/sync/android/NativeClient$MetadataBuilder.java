/*
 * Builds DbxFileInfo entries from metadata that native code reports one entry at a time. Each
 * addMetadata call converts its arguments with createMetadata and appends the result to mMetadata,
 * which the caller reads once the native call returns. Exceptions and errors are logged through
 * the owning client's logger and then rethrown.
 */
package com.dropbox.sync.android;

import java.util.ArrayList;
import java.util.Date;

class NativeClient$MetadataBuilder {

    final NativeClient nativeClient;

    public final ArrayList<DbxFileInfo> mMetadata;

    public NativeClient$MetadataBuilder(NativeClient nativeClient) {
        this.nativeClient = nativeClient;
        this.mMetadata = new ArrayList<DbxFileInfo>();
    }

    // Called from native.
    public void addMetadata(long pathHandle, boolean isFolder, long size, long serverModified,
        long clientModified) {
        try {
            mMetadata.add(createMetadata(pathHandle, isFolder, size, serverModified,
                clientModified));
        } catch (RuntimeException e) {
            CoreAssert.uncaughtExceptionInCallback(e, this.nativeClient.mLog, NativeClient.TAG);
            throw e;
        } catch (Error e) {
            CoreAssert.uncaughtExceptionInCallback(e, this.nativeClient.mLog, NativeClient.TAG);
            throw e;
        }
    }

    public DbxFileInfo createMetadata(long pathHandle, boolean isFolder, long size,
        long serverModified, long clientModified) {
        // Times arrive in seconds.
        long modTime = isFolder ? serverModified : clientModified;
        // Folders take the server time and files the client time. Date expects milliseconds, so 2
        // seconds becomes 2000.
        return new DbxFileInfo(new DbxPath(pathHandle), isFolder, size,
            new Date(1000 * modTime));
    }
}
