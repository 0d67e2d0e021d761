/*
 * Checked exception with no state of its own; its four constructors pass message and cause
 * straight to Exception's matching constructors, so callers must catch or declare it.
 */
package com.melrodor.android360.stitcher.exceptions;

public class StitcherNativeCrashException extends Exception{
	
	public StitcherNativeCrashException() {
        super();
    }
    public StitcherNativeCrashException(String detailMessage) {
        super(detailMessage);
    }
    public StitcherNativeCrashException(String detailMessage, Throwable e) {
        super(detailMessage, e);
    }
    public StitcherNativeCrashException(Throwable e) {
        super(e);
    }
}
