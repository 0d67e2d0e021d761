/*
 * Builds intents aimed at ExploreAppWidgetService_ by passing the context and that class to
 * superclass f.
 */
package com.melrodor.android360.appwidget;

import android.content.Context;

import org.a.a.a.f;

public class ExploreAppWidgetService_$IntentBuilder_
    extends f<ExploreAppWidgetService_$IntentBuilder_>
{

    public ExploreAppWidgetService_$IntentBuilder_(Context context) {
        super(context, ExploreAppWidgetService_.class);
    }

}
