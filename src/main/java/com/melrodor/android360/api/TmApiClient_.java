/*
 * Lazily creates one TmApiClient, fills its fields and runs init. The instance is built from the
 * application context, and a static field hands back the same one on later calls.
 */
package com.melrodor.android360.api;

import android.content.Context;

import com.alriza.api.TmApiInterface_;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TmApiClient_
    extends TmApiClient
{

    private Context applicationContext;
    private static TmApiClient_ instance_;

    private TmApiClient_(Context context) {
        applicationContext = context;
    }

    public static TmApiClient_ getInstance_(Context context) {
        if (instance_ == null) {
            // The notifier is set to null during construction and restored afterwards.
            OnViewChangedNotifier contextScope = OnViewChangedNotifier.replaceNotifier((OnViewChangedNotifier) null);
            // Keeping the application context rather than the caller's stops the static instance
            // from holding an activity.
            instance_ = new TmApiClient_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(contextScope);
        }
        return instance_;
    }

    /**
     * Every field is assigned before init(), which reads all three.
     */
    private void init_() {
        apiAuthHeaderInterceptor = ApiAuthHeaderInterceptor_.getInstance_(applicationContext);
        tmApiInterface = new TmApiInterface_(applicationContext);
        context = applicationContext;
        init();
    }

}
