/*
 * Checked exception with no state of its own; its four constructors pass the message and cause
 * straight to Exception's matching constructors, so callers must catch or declare it.
 */
package com.melrodor.android360.stitcher.exceptions;

public class CameraBadParametersException extends Exception{
	
	public CameraBadParametersException() {
        super();
    }
    public CameraBadParametersException(String detailMessage) {
        super(detailMessage);
    }
    public CameraBadParametersException(String detailMessage, Throwable e) {
        super(detailMessage, e);
    }
    public CameraBadParametersException(Throwable e) {
        super(e);
    }
}
