/*
 * Checked exception with no fields; each of the four constructors hands its message and/or cause
 * unchanged to the matching Exception constructor, so callers must catch or declare it.
 */
package com.melrodor.android360.stitcher.exceptions;

public class CameraDisplayOrientationException extends Exception{
	
	public CameraDisplayOrientationException() {
        super();
    }
    public CameraDisplayOrientationException(String detailMessage) {
        super(detailMessage);
    }
    public CameraDisplayOrientationException(String detailMessage, Throwable e) {
        super(detailMessage, e);
    }
    public CameraDisplayOrientationException(Throwable e) {
        super(e);
    }
}
