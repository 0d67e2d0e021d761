/*
 * Builds the intent that opens UpgradesActivity_ and starts it, either from a Context or from a
 * support Fragment that should receive the result.
 */
package com.melrodor.android360.activities;

import android.app.Activity;
import android.content.Context;
import androidx.fragment.app.Fragment;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import androidx.core.app.ActivityCompat;

public class UpgradesActivity_$IntentBuilder_ extends ActivityIntentBuilder<UpgradesActivity_$IntentBuilder_> {

	private Fragment fragmentSupport_;

	public UpgradesActivity_$IntentBuilder_(Context context) {
		super(context, UpgradesActivity_.class);
	}

	/**
	 * The attached fragment's activity supplies the context, and the fragment is kept so that
	 * results can be sent back to it.
	 */
	public UpgradesActivity_$IntentBuilder_(Fragment fragment) {
		super(fragment.getActivity(), UpgradesActivity_.class);
		fragmentSupport_ = fragment;
	}

	@Override
	public void startForResult(int requestCode) {
		// Three routes: the fragment starts it and gets the result; an Activity context starts it
		// with any stored options; any other context just starts it, and no result can come back.
		if (fragmentSupport_ != null) {
			fragmentSupport_.startActivityForResult(intent, requestCode);
		} else {
			if (context instanceof Activity) {
				ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
			} else {
				context.startActivity(intent);
			}
		}
	}
}
