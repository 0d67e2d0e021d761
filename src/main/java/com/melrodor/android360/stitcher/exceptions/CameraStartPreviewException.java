/*
 * Checked exception with no added state; its four constructors forward message and cause to
 * Exception's matching constructors, so callers must catch or declare it.
 */
package com.melrodor.android360.stitcher.exceptions;

public class CameraStartPreviewException extends Exception{
	
	public CameraStartPreviewException() {
        super();
    }
    public CameraStartPreviewException(String detailMessage) {
        super(detailMessage);
    }
    public CameraStartPreviewException(String detailMessage, Throwable e) {
        super(detailMessage, e);
    }
    public CameraStartPreviewException(Throwable e) {
        super(e);
    }
}
