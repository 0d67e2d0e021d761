/*
 * Stores a match flag, set under this object's monitor lock.
 */
package com.melrodor.android360.stitcher.jni;

public class RealtimeMatcherData {

	private boolean mFlag = false;
	public synchronized void setMatchFlag(boolean flag){
		mFlag = flag;
	}
	
}
