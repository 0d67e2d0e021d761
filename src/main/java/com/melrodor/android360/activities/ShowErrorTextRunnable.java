/*
 * Runnable that captures a string when built and, when run, passes it with the activity to
 * ProfileEditActivity_.access$101.
 */
package com.melrodor.android360.activities;

class ShowErrorTextRunnable implements Runnable {

	private final ProfileEditActivity_ activity;
	private final String text;
	
	ShowErrorTextRunnable(ProfileEditActivity_ activity, String text) {
	    this.activity = activity;
	    this.text = text;
	}

	@Override
	public void run() {
	    ProfileEditActivity_.access$101(activity, text);
	}
}
