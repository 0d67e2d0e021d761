/*
 * Click handler that forwards every click on its view to the edit activity's Facebook toggle
 * callback, ignoring which view was clicked.
 */
package com.melrodor.android360.activities;

import android.view.View;

class FacebookCheckboxListener implements View.OnClickListener {

	private final ProfileEditActivity activity;
	
	FacebookCheckboxListener(ProfileEditActivity activity) {
	    this.activity = activity;
	}

	@Override
	public void onClick(View view) {
	    activity.onFacebookToggled();
	}
}
