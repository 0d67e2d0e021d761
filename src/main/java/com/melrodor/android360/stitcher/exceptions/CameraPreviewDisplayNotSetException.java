/*
 * Checked exception with no state of its own; each of its four constructors passes the message
 * and/or cause straight to the matching Exception constructor, so callers must catch or declare
 * it.
 */
package com.melrodor.android360.stitcher.exceptions;

public class CameraPreviewDisplayNotSetException extends Exception{
	
	public CameraPreviewDisplayNotSetException() {
        super();
    }
    public CameraPreviewDisplayNotSetException(String detailMessage) {
        super(detailMessage);
    }
    public CameraPreviewDisplayNotSetException(String detailMessage, Throwable e) {
        super(detailMessage, e);
    }
    public CameraPreviewDisplayNotSetException(Throwable e) {
        super(e);
    }
}
