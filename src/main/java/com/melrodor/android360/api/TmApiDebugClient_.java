/*
 * Lazily creates one TmApiDebugClient from the application context, sets its interceptor and
 * interface, runs init, and returns that same instance on later calls.
 */
package com.melrodor.android360.api;

import android.content.Context;

import com.alriza.api.TmApiDebugInterface_;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TmApiDebugClient_
    extends TmApiDebugClient
{

    private Context applicationContext;
    private static TmApiDebugClient_ instance_;

    private TmApiDebugClient_(Context context) {
        applicationContext = context;
    }

    public static TmApiDebugClient_ getInstance_(Context context) {
        if (instance_ == null) {
            // The notifier is set to null while building and restored after init.
            OnViewChangedNotifier contextScope = OnViewChangedNotifier.replaceNotifier((OnViewChangedNotifier) null);
            instance_ = new TmApiDebugClient_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(contextScope);
        }
        return instance_;
    }

    /**
     * Both fields are set before init(), which dereferences them; no context field is needed here.
     */
    private void init_() {
        apiAuthHeaderInterceptor = ApiAuthHeaderInterceptor_.getInstance_(applicationContext);
        tmApiInterface = new TmApiDebugInterface_(applicationContext);
        init();
    }

}
