/*
 * Builds a TmApiClient for a Context. It creates the REST interface and the auth interceptor, then
 * runs init(), which joins the two. rebind repeats the whole setup with the new context.
 */
package com.alriza.api;

import android.app.Activity;
import android.content.Context;
import android.view.View;

public final class TmApiClient_ extends TmApiClient {
    private Context context_;

    private TmApiClient_(Context context) {
        context_ = context;
        init_();
    }

    /**
     * Passes the content-view callback on to the interceptor, and only when the context is an
     * Activity.
     */
    public void afterSetContentView_() {
        if (context_ instanceof Activity) {
            ((ApiAuthHeaderInterceptor_) apiAuthHeaderInterceptor).afterSetContentView_();
        }
    }

    public View findViewById(int id) {
        Activity activity_ = ((Activity) context_);
        return activity_.findViewById(id);
    }

    private void init_() {
        if (context_ instanceof Activity) {
            Activity activity = ((Activity) context_);
        }
        // Both fields must be set before init(), because init() adds the interceptor to this
        // interface's template.
        tmApiInterface = new TmApiInterface_();
        apiAuthHeaderInterceptor = ApiAuthHeaderInterceptor_.getInstance_(context_);
        init();
    }

    public static TmApiClient_ getInstance_(Context context) {
        return new TmApiClient_(context);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }
}
