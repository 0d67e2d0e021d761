/*
 * Click handler that calls the activity's onClickTumblrCheckbox on every click, ignoring which
 * view was clicked.
 */
package com.melrodor.android360.activities;

import android.view.View;

class TumblrCheckboxListener implements View.OnClickListener {

	private final ProfileEditActivity_ activity;
	
	TumblrCheckboxListener(ProfileEditActivity_ activity) {
	    this.activity = activity;
	}

	@Override
	public void onClick(View view) {
	    activity.onClickTumblrCheckbox();
	}
}
