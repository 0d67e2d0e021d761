/*
 * Checked exception with no added state; the four constructors forward message and cause to
 * Exception's matching constructors, so callers must handle or declare it.
 */
package com.melrodor.android360.stitcher.exceptions;

public class CameraNotAvailableException extends Exception{
	
	public CameraNotAvailableException() {
        super();
    }
    public CameraNotAvailableException(String detailMessage) {
        super(detailMessage);
    }
    public CameraNotAvailableException(String detailMessage, Throwable e) {
        super(detailMessage, e);
    }
    public CameraNotAvailableException(Throwable e) {
        super(e);
    }
}
