/*
 * Creates an ApiAuthHeaderInterceptor bound to a Context. Setup only checks the context type and
 * stores nothing more, so rebind just replaces the context.
 */
package com.alriza.api;

import android.app.Activity;
import android.content.Context;
import android.view.View;

public final class ApiAuthHeaderInterceptor_ extends ApiAuthHeaderInterceptor {
    private Context context_;

    private ApiAuthHeaderInterceptor_(Context context) {
        context_ = context;
        init_();
    }

    public void afterSetContentView_() {
        if (!(context_ instanceof Activity)) {
        }
    }

    /**
     * Requires the stored context to be an Activity, because the cast throws for any other
     * Context.
     */
    public View findViewById(int id) {
        Activity activity_ = ((Activity) context_);
        return activity_.findViewById(id);
    }

    private void init_() {
        if (context_ instanceof Activity) {
            Activity activity = ((Activity) context_);
        }
    }

    public static ApiAuthHeaderInterceptor_ getInstance_(Context context) {
        return new ApiAuthHeaderInterceptor_(context);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }
}
