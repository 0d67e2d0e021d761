/*
 * Checked exception with no fields of its own; the four constructors hand message and cause to
 * Exception's matching constructors, so callers must catch or declare it.
 */
package com.melrodor.android360.stitcher.exceptions;

public class OfflinePhotoExternalException extends Exception{
	
	public OfflinePhotoExternalException() {
        super();
    }
    public OfflinePhotoExternalException(String detailMessage) {
        super(detailMessage);
    }
    public OfflinePhotoExternalException(String detailMessage, Throwable e) {
        super(detailMessage, e);
    }
    public OfflinePhotoExternalException(Throwable e) {
        super(e);
    }
}
