package com.melrodor.android360.activities;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;

import org.a.a.a.a_2;

/**
 * Keeps the source fragment, if there is one, so that results return to it.
 */
public class BlogPostActivity_$IntentBuilder_
    extends a_2<BlogPostActivity_$IntentBuilder_>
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
        // Fragment first, then an Activity context; a plain Context starts the activity without a
        // result or options.
        if (fragmentSupport_!= null) {
            fragmentSupport_.startActivityForResult(intent, requestCode);
        } else {
            if (context instanceof Activity) {
                android.support.v4.app.a_2.a(((Activity) context), intent, requestCode, lastOptions);
            } else {
                context.startActivity(intent);
            }
        }
    }

}
