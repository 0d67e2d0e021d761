/*
 * Subclass of StitchActivity that sets its two API clients before creation and changes how several
 * parent methods run. getFeatures, postStitchLaterPurchase, sendDebugMessage and sendEvent each
 * wrap the parent call in an anonymous org.a.a.c_2 and pass it to org.a.a.a_2.a. openTranslate and
 * both toast methods post the parent call to a main-looper Handler. Each setContentView override
 * calls the parent first and then calls onViewChangedNotifier_.a with this activity, and the
 * static intent factories return the builder.
 */
package com.melrodor.android360.stitcher;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.alriza.api.models.DebugMessage;
import com.melrodor.android360.api.TmApiClient_;
import com.melrodor.android360.api.TmApiDebugClient_;

import org.a.a.b.a_2;
import org.a.a.b.c_2;
import org.a.a.e;

public final class StitchActivity_
    extends StitchActivity
    implements a_2
{

    private final c_2 onViewChangedNotifier_ = new c_2();
    /**
     * Because this handler is bound to the main looper, posted runnables run on the UI thread
     * whatever thread posts them, and only after the posting method has returned.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    /**
     * This runs before super.onCreate, so tmApi and tmApiDebug are already set when the parent's
     * onCreate runs; savedInstanceState is not read.
     */
    private void init_(Bundle savedInstanceState) {
        tmApi = TmApiClient_.getInstance_(this);
        tmApiDebug = TmApiDebugClient_.getInstance_(this);
    }

    public static StitchActivity_$IntentBuilder_ intent(Context context) {
        return new StitchActivity_$IntentBuilder_(context);
    }

    public static StitchActivity_$IntentBuilder_ intent(Fragment supportFragment) {
        return new StitchActivity_$IntentBuilder_(supportFragment);
    }

    @Override
    public void getFeatures() {
        // The wrapper's execute() calls the parent method, and any Throwable goes to the default
        // uncaught exception handler instead of escaping execute().
        org.a.a.a_2.a(new org.a.a.c_2("", 0, "") {


            @Override
            public void execute() {
                try {
                    StitchActivity_.super.getFeatures();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // c_2.a gets onViewChangedNotifier_ before init_ and super.onCreate, and the value it
        // returned is passed back to c_2.a afterwards, so both steps run between the two calls.
        c_2 previousNotifier = c_2.a(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        c_2.a(previousNotifier);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Below API level 5 the back key is routed to onBackPressed by hand
        if ((e.a()< 5)&&(keyCode == KeyEvent.KEYCODE_BACK)&&(event.getRepeatCount() == 0)) {
            onBackPressed();
        }
        // The key event still reaches the parent handler, even when onBackPressed was just called
        // above.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void openTranslate(final String text) {
        // The text parameter is final so the runnable can capture it; the parent call runs later
        // on the UI thread.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                StitchActivity_.super.openTranslate(text);
            }

        }
        );
    }

    @Override
    public void postStitchLaterPurchase(final String orderId, final long purchaseTime, final String token, final String signature) {
        // This uses the same wrapping as getFeatures; the four arguments are final so execute()
        // can pass them on unchanged.
        org.a.a.a_2.a(new org.a.a.c_2("", 0, "") {


            @Override
            public void execute() {
                try {
                    StitchActivity_.super.postStitchLaterPurchase(orderId, purchaseTime, token, signature);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void sendDebugMessage(final DebugMessage message) {
        org.a.a.a_2.a(new org.a.a.c_2("", 0, "") {


            @Override
            public void execute() {
                try {
                    StitchActivity_.super.sendDebugMessage(message);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void sendEvent(final String category, final String action, final String label, final long value) {
        org.a.a.a_2.a(new org.a.a.c_2("", 0, "") {


            @Override
            public void execute() {
                try {
                    StitchActivity_.super.sendEvent(category, action, label, value);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // The call runs only after the parent has set the content view, so the activity's views
        // exist when a(this) is called.
        onViewChangedNotifier_.a(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.a(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.a(this);
    }

    @Override
    public void showAlriZaToast(final String msg) {
        // The call is posted, so a caller on a background thread can request a toast; it appears
        // after this method returns.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                StitchActivity_.super.showAlriZaToast(msg);
            }

        }
        );
    }

    @Override
    public void showAlriZaToastTop(final String msg) {
        // This uses the same main-thread posting as showAlriZaToast.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                StitchActivity_.super.showAlriZaToastTop(msg);
            }

        }
        );
    }

}
