/*
 * Builds an intent for ProfileEditActivity_ from either a context or a fragment, and picks how to
 * launch it for a result.
 */
package com.melrodor.android360.activities;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;

import org.a.a.a.a_2;

public class ProfileEditActivity_$IntentBuilder_ extends a_2<ProfileEditActivity_$IntentBuilder_> {

	private Fragment fragment;

	public ProfileEditActivity_$IntentBuilder_(Context context) {
	    super(context, ProfileEditActivity_.class);
	}

	public ProfileEditActivity_$IntentBuilder_(Fragment fragment) {
	  	super(fragment.getActivity(), ProfileEditActivity_.class);
	  	this.fragment = fragment;
	}


	@Override
	public void startForResult(int requestCode) {
	    // A fragment, when set, launches the intent itself so the result comes back to it.
	    // Otherwise an Activity context goes through a_2.a with requestCode and lastOptions, and
	    // any other context only starts the activity, dropping requestCode.
	    if (fragment!= null) {
	        fragment.startActivityForResult(intent, requestCode);
	    } else {
	        if (context instanceof Activity) {
	            android.support.v4.app.a_2.a((Activity) context, intent, requestCode, lastOptions);
	        } else {
	            context.startActivity(intent);
	        }
	    }
	}
}
