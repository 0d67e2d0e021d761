/*
 * Background task whose execute hands the activity to ProfileEditActivity_.access$2201, sending
 * any throwable to the default uncaught-exception handler instead of letting it escape.
 */
package com.melrodor.android360.activities;

import org.a.a.c_2;

class SaveProfileTask extends c_2 {

	private final ProfileEditActivity_ activity;
	
	SaveProfileTask(ProfileEditActivity_ activity, String name, int taskSerial, String logInfo) {
	    super(name, taskSerial, logInfo);
	    this.activity = activity;
	}

	@Override
	public void execute() {
	    try {
	        ProfileEditActivity_.access$2201(activity);
	    } catch (Throwable e) {
	        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
	    }
	}
}
