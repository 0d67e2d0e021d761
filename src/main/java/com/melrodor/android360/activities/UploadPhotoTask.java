/*
 * Background task that keeps a Uri and, on execute, passes it with the activity to
 * ProfileEditActivity_.access$2401. The name, serial and log info go to c_2, and any throwable
 * goes to the default uncaught-exception handler.
 */
package com.melrodor.android360.activities;

import android.net.Uri;

import org.a.a.c_2;

class UploadPhotoTask extends c_2 {

	private final ProfileEditActivity_ activity;
	private final Uri uri;
	
	UploadPhotoTask(ProfileEditActivity_ activity, String name, int taskSerial, String logInfo, Uri uri) {
	    super(name, taskSerial, logInfo);
	    this.activity = activity;
	    this.uri = uri;
	}

	@Override
	public void execute() {
	    try {
	        ProfileEditActivity_.access$2401(activity, uri);
	    } catch (Throwable e) {
	        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
	    }
	}
}
