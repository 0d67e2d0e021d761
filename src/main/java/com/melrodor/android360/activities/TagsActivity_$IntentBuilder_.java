/*
 * Builds the intent that opens TagsActivity_ and starts it from either a plain Context or a
 * support Fragment, so that a result can be sent back to whichever of them asked for it.
 */
package com.melrodor.android360.activities;

import android.app.Activity;
import android.content.Context;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import org.androidannotations.api.builder.ActivityIntentBuilder;

public class TagsActivity_$IntentBuilder_ extends ActivityIntentBuilder<TagsActivity_$IntentBuilder_> {

	private Fragment fragmentSupport_;

	public TagsActivity_$IntentBuilder_(Context context) {
		super(context, TagsActivity_.class);
	}

	/**
	 * The fragment's host activity becomes the context, so the fragment must already be attached
	 * when this builder is created.
	 */
	public TagsActivity_$IntentBuilder_(Fragment fragment) {
		super(fragment.getActivity(), TagsActivity_.class);
		fragmentSupport_ = fragment;
	}

	@Override
	public void startForResult(int requestCode) {
		// A fragment takes priority so that its own onActivityResult gets the result. A context
		// that is not an Activity cannot receive a result, so the request code is dropped and a
		// plain start is used.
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
