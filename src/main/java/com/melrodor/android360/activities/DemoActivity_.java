/*
 * Extends DemoActivity so that the two toast methods and openTranslate are posted to a main-looper
 * handler, while sendEvent, postAnalytics, postPurchaseInBackground and deleteFromSDCard become
 * BackgroundExecutor tasks. Each runnable or task stores its arguments and later calls a
 * package-private superX method that runs the base-class body. Before the base onCreate runs,
 * init_ assigns tmApiDebug and tmApi, and onCreate keeps its own OnViewChangedNotifier installed
 * only for that span. The setContentView overloads notify that notifier, and static intent
 * factories return a DemoActivity_$IntentBuilder_.
 */
package com.melrodor.android360.activities;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import androidx.fragment.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.alriza.api.models.AppAnalytics;
import com.melrodor.android360.api.TmApiClient_;
import com.melrodor.android360.api.TmApiDebugClient_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;
import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.BackgroundExecutor;

/**
 * Subclass that routes the overridden calls of DemoActivity through a main-looper handler or
 * through task objects passed to BackgroundExecutor.execute, and runs the base bodies from there.
 */
public final class DemoActivity_   extends DemoActivity
    implements HasViews
{

    /**
     * Owned by this instance; it is the static current notifier only while onCreate runs.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Posting to this handler moves work onto the main thread and defers it past the current
     * message, even when the caller is already on the main thread.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    public DemoActivity_() {
    }

    /**
     * Both client fields are filled here, tmApiDebug first, before the base onCreate so code there
     * can rely on them; the bundle is not read.
     */
    private void init_(Bundle savedInstanceState) {
        tmApiDebug = TmApiDebugClient_.getInstance_(this);
        tmApi = TmApiClient_.getInstance_(this);
    }

    public void onCreate(Bundle savedInstanceState) {
        // The previously current notifier is returned and kept in previousNotifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Restores the saved notifier once the base onCreate returns, ending the swap.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each overload calls onViewChangedNotifier_.notifyViewChanged(this) only after the base has set the
        // content.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void showAlriZaToast(final String message) {
        // Returns immediately; DemoActivity_$3 later shows the message through the base
        // showAlriZaToast on the main thread.
        handler_.post(new DemoActivity_$3(this, message));
    }

    @Override
    public void sendEvent(final String category, final String action, final String label, final long value) {
        // Event values are captured unchanged; e.g. sendEvent("menu", "open", "main", 1) leads to
        // super.sendEvent("menu", "open", "main", 1) on an executor thread, with nothing returned
        // to the caller.
        org.androidannotations.api.BackgroundExecutor.execute(new DemoActivity_$4(this, "", 0, "", category, action, label, value));
    }

    @Override
    public void showAlriZaToastTop(final String message) {
        // Handled by DemoActivity_$1; the numbering of the nested classes does not follow the
        // order of these methods.
        handler_.post(new DemoActivity_$1(this, message));
    }

    @Override
    public void deleteFromSDCard(final String mFileName) {
        // The file name is only captured here; the base deleteFromSDCard runs later off the
        // caller's thread, so the caller cannot tell whether it succeeded.
        org.androidannotations.api.BackgroundExecutor.execute(new DemoActivity_$7(this, "", 0, "", mFileName));
    }

    @Override
    public void openTranslate(final String query) {
        // DemoActivity_$2 runs the base openTranslate on the main thread.
        handler_.post(new DemoActivity_$2(this, query));
    }

    @Override
    public void postPurchaseInBackground(final String order_id, final long purchase_time, final String token, final String signature) {
        // All four purchase values, order_id, purchase_time, token and signature, travel in one
        // DemoActivity_$6 task to superPostPurchaseInBackground.
        org.androidannotations.api.BackgroundExecutor.execute(new DemoActivity_$6(this, "", 0, "", order_id, purchase_time, token, signature));
    }

    @Override
    public void postAnalytics(final AppAnalytics appAnalytics) {
        // The AppAnalytics reference is stored in the task as is; the object is not copied.
        org.androidannotations.api.BackgroundExecutor.execute(new DemoActivity_$5(this, "", 0, "", appAnalytics));
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is handled here only when SdkVersionHelper.getSdkInt() is below 5 and it is the
        // first press, not a repeat; super.onKeyDown still runs after that.
        if ((SdkVersionHelper.getSdkInt() <5)&&(keyCode == KeyEvent.KEYCODE_BACK)&&(event.getRepeatCount() == 0)) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Start point for launching this screen from any context.
     */
    public static DemoActivity_$IntentBuilder_ intent(Context context) {
        return new DemoActivity_$IntentBuilder_(context);
    }

    /**
     * Supplying the fragment makes startForResult deliver results to it.
     */
    public static DemoActivity_$IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new DemoActivity_$IntentBuilder_(supportFragment);
    }

    // Base implementations, run by the posted runnables and background tasks
    void superShowAlriZaToastTop(String message) {
        // super reaches the base body; calling showAlriZaToastTop from a runnable would only post
        // another runnable. Package-private so the nested classes can call it.
        super.showAlriZaToastTop(message);
    }

    void superOpenTranslate(String query) {
        super.openTranslate(query);
    }

    void superShowAlriZaToast(String message) {
        super.showAlriZaToast(message);
    }

    void superSendEvent(String category, String action, String label, long value) {
        super.sendEvent(category, action, label, value);
    }

    void superPostAnalytics(AppAnalytics appAnalytics) {
        super.postAnalytics(appAnalytics);
    }

    void superPostPurchaseInBackground(String order_id, long purchase_time, String token, String signature) {
        super.postPurchaseInBackground(order_id, purchase_time, token, signature);
    }

    void superDeleteFromSDCard(String mFileName) {
        super.deleteFromSDCard(mFileName);
    }


    /**
     * Runnable posted by showAlriZaToastTop; it passes the message to the base method.
     */
    static class DemoActivity_$1
        implements Runnable
    {

        final DemoActivity_ activity;
        final String message;

        DemoActivity_$1(DemoActivity_ activity, String message)
        {
            super();
            this.activity = activity;
            this.message = message;
        }

        @Override
        public void run()
        {
            activity.superShowAlriZaToastTop(message);
        }
    }

    /**
     * Runnable posted by openTranslate; it keeps the activity and query reachable until the main
     * looper runs it.
     */
    static class DemoActivity_$2
        implements Runnable
    {

        final DemoActivity_ activity;
        final String query;

        DemoActivity_$2(DemoActivity_ activity, String query)
        {
            super();
            this.activity = activity;
            this.query = query;
        }

        @Override
        public void run()
        {
            activity.superOpenTranslate(query);
        }
    }

    /**
     * Runnable posted by showAlriZaToast; it shows the message through the base method.
     */
    static class DemoActivity_$3
        implements Runnable
    {

        final DemoActivity_ activity;
        final String message;

        DemoActivity_$3(DemoActivity_ activity, String message)
        {
            super();
            this.activity = activity;
            this.message = message;
        }

        @Override
        public void run()
        {
            activity.superShowAlriZaToast(message);
        }
    }

    /**
     * Background task for sendEvent; execute forwards the four values to superSendEvent.
     */
    static class DemoActivity_$4 extends BackgroundExecutor.Task
    {

        final DemoActivity_ activity;
        final String action;
        final String category;
        final String label;
        final long value;

        DemoActivity_$4(DemoActivity_ activity, String id, int delay, String serial, String category, String action, String label, long value)
        {
            super(id, delay, serial);
            this.activity = activity;
            this.category = category;
            this.action = action;
            this.label = label;
            this.value = value;
        }

        @Override
        public void execute()
        {
            // A Throwable thrown by the base method goes to the default uncaught-exception handler
            // for this thread instead of out of execute; every task below repeats this pattern.
            try
            {
                activity.superSendEvent(category, action, label, value);
                return;
            }
            catch (Throwable throwable)
            {
                Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
            }
            return;
        }
    }

    /**
     * Task for postAnalytics; the constructor parameter analytics is stored as appAnalytics.
     */
    static class DemoActivity_$5 extends BackgroundExecutor.Task
    {

        final DemoActivity_ activity;
        final AppAnalytics appAnalytics;

        DemoActivity_$5(DemoActivity_ activity, String id, int delay, String serial, AppAnalytics analytics)
        {
            super(id, delay, serial);
            this.activity = activity;
            appAnalytics = analytics;
        }

        @Override
        public void execute()
        {
            try
            {
                activity.superPostAnalytics(appAnalytics);
                return;
            }
            catch (Throwable throwable)
            {
                Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
            }
            return;
        }
    }

    /**
     * Task for postPurchaseInBackground; the fields are declared in a different order than the
     * constructor takes them, but each is assigned from its matching parameter.
     */
    static class DemoActivity_$6 extends BackgroundExecutor.Task
    {

        final DemoActivity_ activity;
        final long purchase_time;
        final String signature;
        final String token;
        final String order_id;

        DemoActivity_$6(DemoActivity_ activity, String id, int delay, String serial, String order_id, long purchase_time, String token, String signature)
        {
            super(id, delay, serial);
            this.activity = activity;
            this.order_id = order_id;
            this.purchase_time = purchase_time;
            this.token = token;
            this.signature = signature;
        }

        @Override
        public void execute()
        {
            try
            {
                activity.superPostPurchaseInBackground(order_id, purchase_time, token, signature);
                return;
            }
            catch (Throwable throwable)
            {
                Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
            }
            return;
        }
    }

    /**
     * Task for deleteFromSDCard, carrying only the file name.
     */
    static class DemoActivity_$7 extends BackgroundExecutor.Task
    {

        final DemoActivity_ activity;
        final String mFileName;

        DemoActivity_$7(DemoActivity_ activity, String id, int delay, String serial, String mFileName)
        {
            super(id, delay, serial);
            this.activity = activity;
            this.mFileName = mFileName;
        }

        @Override
        public void execute()
        {
            try
            {
                activity.superDeleteFromSDCard(mFileName);
                return;
            }
            catch (Throwable throwable)
            {
                Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
            }
            return;
        }
    }
}
