/*
 * Builds an AnalyticsApiClient for a Context by creating the REST interface and then calling
 * init(). rebind swaps the context and runs the same setup again, so it replaces the interface
 * with a fresh one.
 */
package com.alriza.analytics;

import android.app.Activity;
import android.content.Context;
import android.view.View;

public final class AnalyticsApiClient_ extends AnalyticsApiClient {
    private Context context_;

    private AnalyticsApiClient_(Context context) {
        context_ = context;
        init_();
    }

    public void afterSetContentView_() {
        if (!(context_ instanceof Activity)) {
        }
    }

    /**
     * Only valid when the stored context is an Activity; any other context makes the cast throw.
     */
    public View findViewById(int id) {
        Activity activity_ = ((Activity) context_);
        return activity_.findViewById(id);
    }

    private void init_() {
        if (context_ instanceof Activity) {
            Activity activity = ((Activity) context_);
        }
        // The interface is assigned before init() so that init() sees it.
        analyticsApiInterface = new AnalyticsApiInterface_();
        init();
    }

    public static AnalyticsApiClient_ getInstance_(Context context) {
        return new AnalyticsApiClient_(context);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }
}
