/*
 * Click handler that calls the activity's onClickTwitterCheckbox on every click, ignoring which
 * view was clicked.
 */
package com.melrodor.android360.activities;

import android.view.View;

class TwitterCheckboxListener implements View.OnClickListener {

	private final ProfileEditActivity_ activity;
	
	TwitterCheckboxListener(ProfileEditActivity_ activity) {
	    this.activity = activity;
	}

	@Override
	public void onClick(View view) {
	    activity.onClickTwitterCheckbox();
	}
}
