/*
 * Click handler that forwards every click on its view to the edit activity's change-password
 * callback, ignoring which view was clicked.
 */
package com.melrodor.android360.activities;

import android.view.View;

class ChangePasswordListener implements View.OnClickListener {

	private final ProfileEditActivity activity;
	
	ChangePasswordListener(ProfileEditActivity activity) {
	    this.activity = activity;
	}

	@Override
	public void onClick(View view) {
	    activity.onChangePasswordClicked();
	}
}
