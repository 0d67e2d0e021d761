/*
 * Builds the Intent that opens CategoryActivity_ and starts it from either a plain context or a
 * support fragment. When it is built from a fragment, that fragment is kept so that the start, and
 * any result it returns, goes through the fragment.
 */
package com.melrodor.android360.activities;

import android.app.Activity;
import android.content.Context;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import org.androidannotations.api.builder.ActivityIntentBuilder;

public class CategoryActivity_$IntentBuilder_
    extends ActivityIntentBuilder<CategoryActivity_$IntentBuilder_>
{

    /**
     * Set only by the fragment constructor; when non-null, startForResult starts the activity
     * through the fragment rather than through the context.
     */
    private Fragment fragmentSupport_;

    public CategoryActivity_$IntentBuilder_(Context context) {
        super(context, CategoryActivity_.class);
    }

    public CategoryActivity_$IntentBuilder_(Fragment fragment) {
        // The fragment must be attached, because its activity is the context the Intent is built
        // against.
        super(fragment.getActivity(), CategoryActivity_.class);
        fragmentSupport_ = fragment;
    }

    @Override
    public void startForResult(int requestCode) {
        if (fragmentSupport_!= null) {
            fragmentSupport_.startActivityForResult(intent, requestCode);
        } else {
            if (context instanceof Activity) {
                ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
            } else {
                // A context that is not an Activity cannot receive a result, so this branch
                // ignores requestCode and lastOptions.
                context.startActivity(intent);
            }
        }
    }

}
