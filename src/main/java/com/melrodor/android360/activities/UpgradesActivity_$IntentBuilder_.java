package com.melrodor.android360.activities;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;

import org.a.a.a.a_2;

/**
 * Builds the intent for UpgradesActivity_ and starts it from a fragment or from a context.
 */
public class UpgradesActivity_$IntentBuilder_ extends a_2<UpgradesActivity_$IntentBuilder_> {

	private Fragment fragmentSupport_;

	public UpgradesActivity_$IntentBuilder_(Context context) {
		super(context, UpgradesActivity_.class);
	}

	public UpgradesActivity_$IntentBuilder_(Fragment fragment) {
		// Needs an attached fragment; its activity is used as the context.
		super(fragment.getActivity(), UpgradesActivity_.class);
		fragmentSupport_ = fragment;
	}

	@Override
	public void startForResult(int requestCode) {
		if (fragmentSupport_ != null) {
			// With a fragment, the result goes to that fragment.
			fragmentSupport_.startActivityForResult(intent, requestCode);
		} else {
			if (context instanceof Activity) {
				android.support.v4.app.a_2.a(((Activity) context), intent, requestCode, lastOptions);
			} else {
				// A context that is not an Activity starts the activity with no result, ignoring
				// the request code and options.
				context.startActivity(intent);
			}
		}
	}
}
