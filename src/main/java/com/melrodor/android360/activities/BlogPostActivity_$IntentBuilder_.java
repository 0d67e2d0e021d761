/*
 * Builds the launch Intent for BlogPostActivity_ via ActivityIntentBuilder. It starts that Intent
 * for a result from a support Fragment or a Context, whichever the builder was created with.
 */
package com.melrodor.android360.activities;

import android.app.Activity;
import android.content.Context;
import androidx.fragment.app.Fragment;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import androidx.core.app.ActivityCompat;

public class BlogPostActivity_$IntentBuilder_
    extends ActivityIntentBuilder<BlogPostActivity_$IntentBuilder_>
{

    private Fragment fragmentSupport_;

    public BlogPostActivity_$IntentBuilder_(Context context) {
        super(context, BlogPostActivity_.class);
    }

    public BlogPostActivity_$IntentBuilder_(Fragment fragment) {
        super(fragment.getActivity(), BlogPostActivity_.class);
        fragmentSupport_ = fragment;
    }

    @Override
    public void startForResult(int requestCode) {
        // The Fragment path comes first so the result reaches the Fragment. Without one, an
        // Activity context gets the result with lastOptions. A non-Activity Context just starts
        // the activity and ignores requestCode.
        if (fragmentSupport_!= null) {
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
