package com.melrodor.android360.activities;

import org.a.a.c_2;

class FacebookLoginTask extends c_2 {

	private final ProfileEditActivity_ activity;
	private final String fbUid;
	private final String fbFirstName;
	private final String fbLastName;
	private final String fbAccessToken;
	private final String fbAccessExpires;
	
	FacebookLoginTask(ProfileEditActivity_ activity, String name, int taskSerial, String logInfo, String fbUid, String fbFirstName, String fbLastName, String fbAccessToken, String fbAccessExpires) {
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
	        // All five Facebook values are captured at construction and passed unchanged when the
	        // task runs. Any exception is routed to the default uncaught-exception handler instead
	        // of escaping execute.
	        ProfileEditActivity_.access$2301(activity, fbUid, fbFirstName, fbLastName, fbAccessToken, fbAccessExpires);
	    } catch (Throwable e) {
	        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
	    }
	}
}
