/*
 * Background task that keeps a URL string and, on execute, passes it with the activity to
 * ProfileEditActivity_.access$2701; any throwable goes to the default uncaught-exception handler.
 */
package com.melrodor.android360.activities;

import org.a.a.c_2;

class OpenUrlTask extends c_2 {

	private final ProfileEditActivity_ activity;
	private final String url;
	
	OpenUrlTask(ProfileEditActivity_ activity, String name, int taskSerial, String logInfo, String url) {
	    super(name, taskSerial, logInfo);
	    this.activity = activity;
	    this.url = url;
	}

	@Override
	public void execute() {
	    try {
	        ProfileEditActivity_.access$2701(activity, url);
	    } catch (Throwable e) {
	        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
	    }
	}
}
