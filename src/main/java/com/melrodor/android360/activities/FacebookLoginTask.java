/*
 * Background task that carries a set of Facebook account details and, when the BackgroundExecutor
 * runs it, passes all five of them unchanged to the edit activity's updateFacebookConnection. The
 * name, serial and log info go only to the superclass.
 */
package com.melrodor.android360.activities;

import org.androidannotations.api.BackgroundExecutor;

class FacebookLoginTask extends BackgroundExecutor.Task {

	private final ProfileEditActivity activity;
	private final String fbUid;
	private final String fbFirstName;
	private final String fbLastName;
	private final String fbAccessToken;
	private final String fbAccessExpires;
	
	FacebookLoginTask(ProfileEditActivity activity, String name, int taskSerial, String logInfo, String fbUid, String fbFirstName, String fbLastName, String fbAccessToken, String fbAccessExpires) {
	    super(name, taskSerial, logInfo);
	    this.activity = activity;
	    this.fbUid = fbUid;
	    this.fbFirstName = fbFirstName;
	    this.fbLastName = fbLastName;
	    this.fbAccessToken = fbAccessToken;
	    this.fbAccessExpires = fbAccessExpires;
	}

	@Override
	public void execute() {
	    try {
	        // Any throwable from the update, checked or not, goes to the default
	        // uncaught-exception handler with the current thread instead of leaving execute.
	        activity.updateFacebookConnection(fbUid, fbFirstName, fbLastName, fbAccessToken, fbAccessExpires);
	    } catch (Throwable e) {
	        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
	    }
	}
}
