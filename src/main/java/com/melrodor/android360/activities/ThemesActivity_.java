/*
 * Subclass that injects the API clients into ThemesActivity and moves its two server posts off the
 * calling thread. onCreate assigns tmApi and tmApiDebug before calling super.onCreate, so the
 * parent's setup can already use them. postPurchaseToApi and postAnalytics each queue a task that
 * runs the parent method on BackgroundExecutor and return at once.
 */
package com.melrodor.android360.activities;

import android.os.Bundle;

import com.alriza.api.models.AppAnalytics;
import com.melrodor.android360.api.TmApiClient_;
import com.melrodor.android360.api.TmApiDebugClient_;

import org.androidannotations.api.BackgroundExecutor;

/**
 * The themes screen as AndroidAnnotations generates it from ThemesActivity: its API clients are
 * set before the screen is created, and its @Background calls run on the background executor.
 */
public final class ThemesActivity_ extends ThemesActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Must come before super.onCreate; in the other order the parent would see null clients.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    private void init_(Bundle savedInstanceState) {
        tmApi = TmApiClient_.getInstance_(this);
        tmApiDebug = TmApiDebugClient_.getInstance_(this);
    }

    @Override
    public void postPurchaseToApi(final String order_id, final long purchase_time, final String token, final String signature, final String upgrade_id, final String upgrade_type) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

            @Override
            public void execute() {
                try {
                    // Calls the parent's body explicitly; a plain call to postPurchaseToApi here
                    // would queue the task again without end.
                    ThemesActivity_.super.postPurchaseToApi(order_id, purchase_time, token, signature, upgrade_id, upgrade_type);
                } catch (Throwable e) {
                    // A failure in the background goes to the process's default uncaught-exception
                    // handler instead of vanishing inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void postAnalytics(final AppAnalytics a) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

            @Override
            public void execute() {
                try {
                    ThemesActivity_.super.postAnalytics(a);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }
}
