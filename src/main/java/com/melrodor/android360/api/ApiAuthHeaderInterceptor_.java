/*
 * Lazily creates a single static ApiAuthHeaderInterceptor_ and reuses it on every later call.
 */
package com.melrodor.android360.api;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ApiAuthHeaderInterceptor_
    extends ApiAuthHeaderInterceptor
{

    private static ApiAuthHeaderInterceptor_ instance_;
    private Context context_;

    private ApiAuthHeaderInterceptor_(Context context) {
        context_ = context;
    }

    public static ApiAuthHeaderInterceptor_ getInstance_(Context context) {
        if (instance_ == null) {
            // The object is built only on the first call. The notifier is nulled during
            // construction and restored afterwards, and only the application context is stored, so
            // a passed activity is not retained.
            OnViewChangedNotifier previousScope_ = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new ApiAuthHeaderInterceptor_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousScope_);
        }
        return instance_;
    }

    private void init_() {
    }

}
