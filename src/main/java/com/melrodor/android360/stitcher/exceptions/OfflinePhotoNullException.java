/*
 * Checked exception with no added state; the four constructors forward message and cause to
 * Exception's matching constructors, so callers must handle or declare it.
 */
package com.melrodor.android360.stitcher.exceptions;

public class OfflinePhotoNullException extends Exception{
	
	public OfflinePhotoNullException() {
        super();
    }
    public OfflinePhotoNullException(String detailMessage) {
        super(detailMessage);
    }
    public OfflinePhotoNullException(String detailMessage, Throwable e) {
        super(detailMessage, e);
    }
    public OfflinePhotoNullException(Throwable e) {
        super(e);
    }
}
