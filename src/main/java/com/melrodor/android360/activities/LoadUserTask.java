/*
 * Background task that keeps a user id and, on execute, passes it with the activity to
 * ProfileEditActivity_.access$2501; any throwable goes to the default uncaught-exception handler.
 */
package com.melrodor.android360.activities;

import org.a.a.c_2;

class LoadUserTask extends c_2 {

	private final ProfileEditActivity_ activity;
	private final long userId;
	
	LoadUserTask(ProfileEditActivity_ activity, String name, int taskSerial, String logInfo, long userId) {
	    super(name, taskSerial, logInfo);
	    this.activity = activity;
	    this.userId = userId;
	}

	@Override
	public void execute() {
	    try {
	        ProfileEditActivity_.access$2501(activity, userId);
	    } catch (Throwable e) {
	        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
	    }
	}
}
