/*
 * Extends ExploreAppWidgetService. It sets tmApi from TmApiClient_ before the parent's onCreate
 * runs. It also overrides loadImage and loadStream so that each wraps the parent's method in a c_2
 * task handed to a_2.a, and any Throwable from that parent call goes to the default uncaught
 * exception handler.
 */
package com.melrodor.android360.appwidget;

import android.content.Context;

import com.melrodor.android360.api.TmApiClient_;

import org.a.a.a_2;
import org.a.a.c_2;

public final class ExploreAppWidgetService_
    extends ExploreAppWidgetService
{


    public static ExploreAppWidgetService_$IntentBuilder_ intent(Context context) {
        return new ExploreAppWidgetService_$IntentBuilder_(context);
    }

    @Override
    public void loadImage(final String imageUrl, final int appWidgetId) {
        a_2.a(new c_2("", 0, "") {

            @Override
            public void execute() {
                try {
                    ExploreAppWidgetService_.super.loadImage(imageUrl, appWidgetId);
                } catch (Throwable e) {
                    // Catching Throwable sends Errors, not just Exceptions, to the process-wide
                    // default handler instead of letting them leave execute.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void loadStream(final int streamType, final int appWidgetId, final int index) {
        a_2.a(new c_2("", 0, "") {

            @Override
            public void execute() {
                try {
                    ExploreAppWidgetService_.super.loadStream(streamType, appWidgetId, index);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void onCreate() {
        // init_ comes first so tmApi is already set when any of the parent's onCreate code runs.
        init_();
        super.onCreate();
    }

    private void init_() {
        tmApi = TmApiClient_.getInstance_(this);
    }

}
