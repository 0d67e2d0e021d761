/*
 * Subclasses CapturePortraitActivity to move many of its methods onto other threads: some are
 * posted to a Handler on the main looper, others are submitted to BackgroundExecutor as tasks.
 * Each override only packs its arguments into a nested Runnable or Task and returns, so callers
 * never wait and the real work happens later. When that object runs, it calls a static callSuper
 * method, which calls a private super-prefixed method, which invokes the superclass body directly
 * and so skips the override. Around onCreate the class makes its own OnViewChangedNotifier current
 * and fires it after every setContentView. The static intent factories return a builder that
 * starts this subclass rather than the plain superclass.
 */
package com.melrodor.android360.stitcher.activities;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import androidx.fragment.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;
import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.BackgroundExecutor;

public final class CapturePortraitActivity_
  extends CapturePortraitActivity
  implements HasViews
{

    /**
     * Notifier owned by this instance: made current only for the span of onCreate, and told after
     * each setContentView that this activity's views can now be looked up.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Built on the main looper in the constructor, so every post in this class runs on the main
     * thread, in the order posted, after the message the main thread is handling now, even when
     * the caller is already on that thread.
     */
    private Handler handler_;

    private void init_(Bundle bundlesavedinstancestate)
    {
    }

    /**
     * Returns a new builder each time; because it targets CapturePortraitActivity_, the
     * thread-hopping overrides here are the code that actually runs.
     */
    public static CapturePortraitActivity_$IntentBuilder_ intent(Context context)
    {
        return new CapturePortraitActivity_$IntentBuilder_(context);
    }

    /**
     * For results to reach a fragment; the fragment must already be attached, since its
     * getActivity() becomes the builder's context.
     */
    public static CapturePortraitActivity_$IntentBuilder_ intent(Fragment fragment)
    {
        return new CapturePortraitActivity_$IntentBuilder_(fragment);
    }

    public void bindGeocodingService()
    {
        // Runs the superclass binding as a task through BackgroundExecutor rather than on the calling
        // thread; the empty id, zero delay and empty serial are passed unchanged to the task.
        org.androidannotations.api.BackgroundExecutor.execute(new CapturePortraitActivity_$12(this, "", 0, ""));
    }

    /**
     * Returns at once; super.captureFrameComplete runs later on the main thread by way of
     * CapturePortraitActivity_$9, so the caller cannot rely on it having finished.
     */
    public void captureFrameComplete()
    {
        handler_.post(new CapturePortraitActivity_$9(this));
    }

    /**
     * Same background hand-off as bindGeocodingService, via CapturePortraitActivity_$16; nothing
     * is returned, so the outcome shows up only through what the superclass body does.
     */
    public void checkSpace()
    {
        org.androidannotations.api.BackgroundExecutor.execute(new CapturePortraitActivity_$16(this, "", 0, ""));
    }

    /**
     * Posted, not run inline: if captureFrameComplete was posted before this call, it still runs
     * first, because one Handler runs its zero-delay posts in the order they arrive.
     */
    public void finishCapture()
    {
        handler_.post(new CapturePortraitActivity_$3(this));
    }

    /**
     * Background task CapturePortraitActivity_$15 carries no arguments, only the activity.
     */
    public void generateFrameThumbnails()
    {
        org.androidannotations.api.BackgroundExecutor.execute(new CapturePortraitActivity_$15(this, "", 0, ""));
    }

    /**
     * Submitted through CapturePortraitActivity_$17; returns before the superclass body has run.
     */
    public void initializeCaptureHelper()
    {
        org.androidannotations.api.BackgroundExecutor.execute(new CapturePortraitActivity_$17(this, "", 0, ""));
    }

    /**
     * Submitted through CapturePortraitActivity_$13; returns before the superclass body has run.
     */
    public void initializeSensors()
    {
        org.androidannotations.api.BackgroundExecutor.execute(new CapturePortraitActivity_$13(this, "", 0, ""));
    }

    public void onCreate(Bundle bundle)
    {
        // Makes onViewChangedNotifier_ the current notifier while init_ and super.onCreate run,
        // then puts back whatever was current before, so anything that registers with the current
        // notifier in that span lands on this instance's notifier and the swap does not outlive
        // the call.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(bundle);
        super.onCreate(bundle);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Only when SdkVersionHelper.getSdkInt() is below 5, for the back key (code 4) on its first press, not on
        // repeats; the event still goes to the superclass afterwards.
        if ((SdkVersionHelper.getSdkInt() < 5) && (keyCode == 4) && (event.getRepeatCount() == 0))
            onBackPressed();
        return super.onKeyDown(keyCode, event);
    }

    public void onNativeThumbnailsGenerated()
    {
        // Posted through CapturePortraitActivity_$1, which reaches
        // super.onNativeThumbnailsGenerated on the main thread.
        handler_.post(new CapturePortraitActivity_$1(this));
    }

    public void openTranslate(String text)
    {
        // The text reference is stored in CapturePortraitActivity_$5 at post time and handed
        // unchanged to super.openTranslate later; null is passed through as is.
        handler_.post(new CapturePortraitActivity_$5(this, text));
    }

    public void sendEvent(String category, String action, String label, long value)
    {
        // The four event values are copied into CapturePortraitActivity_$14 now, so the background
        // call uses call-time values; the long is a copy and the strings are kept as the same
        // references.
        org.androidannotations.api.BackgroundExecutor.execute(new CapturePortraitActivity_$14(this, "", 0, "", category, action, label, value));
    }

    public void setCaptureStartButtonRes()
    {
        // Posted, so the superclass body runs on the main thread whatever thread calls this.
        handler_.post(new CapturePortraitActivity_$4(this));
    }

    public void setContentView(int layoutResId)
    {
        // Superclass first, notification second: listeners told by notifyViewChanged expect the
        // new content to be in place, which only holds after super.setContentView returns.
        super.setContentView(layoutResId);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public void setContentView(View view)
    {
        // Same order as the layout-id overload.
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public void setContentView(View view, ViewGroup.LayoutParams layoutparams)
    {
        // Same order again; the layout params go straight to the superclass.
        super.setContentView(view, layoutparams);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public void showCalibrationDialog()
    {
        // Posted via CapturePortraitActivity_$7; returns before any of the superclass work
        // happens.
        handler_.post(new CapturePortraitActivity_$7(this));
    }

    public void showAlriZaToast(String text)
    {
        // The text rides in CapturePortraitActivity_$2; like every posted call here, it runs after
        // messages already queued on the main thread.
        handler_.post(new CapturePortraitActivity_$2(this, text));
    }

    public void showAlriZaToastTop(String text)
    {
        // Counterpart of showAlriZaToast, using CapturePortraitActivity_$10 and
        // super.showAlriZaToastTop.
        handler_.post(new CapturePortraitActivity_$10(this, text));
    }

    public void showUsernameDialog()
    {
        // Posted via CapturePortraitActivity_$8.
        handler_.post(new CapturePortraitActivity_$8(this));
    }

    public void startCaptureAfterAutofocus()
    {
        // Only touches handler_, so it may be called from any thread;
        // super.startCaptureAfterAutofocus always runs on the main thread.
        handler_.post(new CapturePortraitActivity_$6(this));
    }

    public void surfaceInitializationComplete()
    {
        // Posted via CapturePortraitActivity_$11; the superclass body runs on a later main-thread
        // turn, not inside this call.
        handler_.post(new CapturePortraitActivity_$11(this));
    }

    // Entry points that let the posted tasks reach the superclass implementations.
    static void callSuperOnNativeThumbnailsGenerated(CapturePortraitActivity_ activity)
    {
        activity.superOnNativeThumbnailsGenerated();
    }

    static void callSuperSurfaceInitializationComplete(CapturePortraitActivity_ activity)
    {
        activity.superSurfaceInitializationComplete();
    }

    static void callSuperShowAlriZaToast(CapturePortraitActivity_ activity, String text)
    {
        activity.superShowAlriZaToast(text);
    }

    static void callSuperBindGeocodingService(CapturePortraitActivity_ activity)
    {
        activity.superBindGeocodingService();
    }

    static void callSuperInitializeSensors(CapturePortraitActivity_ activity)
    {
        activity.superInitializeSensors();
    }

    static void callSuperSendEvent(CapturePortraitActivity_ activity, String category, String action, String label, long value)
    {
        activity.superSendEvent(category, action, label, value);
    }

    static void callSuperGenerateFrameThumbnails(CapturePortraitActivity_ activity)
    {
        activity.superGenerateFrameThumbnails();
    }

    static void callSuperCheckSpace(CapturePortraitActivity_ activity)
    {
        activity.superCheckSpace();
    }

    static void callSuperInitializeCaptureHelper(CapturePortraitActivity_ activity)
    {
        activity.superInitializeCaptureHelper();
    }

    static void callSuperFinishCapture(CapturePortraitActivity_ activity)
    {
        activity.superFinishCapture();
    }

    static void callSuperSetCaptureStartButtonRes(CapturePortraitActivity_ activity)
    {
        activity.superSetCaptureStartButtonRes();
    }

    static void callSuperOpenTranslate(CapturePortraitActivity_ activity, String text)
    {
        activity.superOpenTranslate(text);
    }

    static void callSuperStartCaptureAfterAutofocus(CapturePortraitActivity_ activity)
    {
        activity.superStartCaptureAfterAutofocus();
    }

    static void callSuperShowCalibrationDialog(CapturePortraitActivity_ activity)
    {
        activity.superShowCalibrationDialog();
    }

    static void callSuperShowUsernameDialog(CapturePortraitActivity_ activity)
    {
        activity.superShowUsernameDialog();
    }

    static void callSuperCaptureFrameComplete(CapturePortraitActivity_ activity)
    {
        activity.superCaptureFrameComplete();
    }

    static void callSuperShowAlriZaToastTop(CapturePortraitActivity_ activity, String text)
    {
        activity.superShowAlriZaToastTop(text);
    }

    private void superOnNativeThumbnailsGenerated()
    {
        // Calls super directly on purpose: the public onNativeThumbnailsGenerated is overridden
        // above to post again, so a Runnable calling it would repost itself forever instead of
        // running the superclass body. The nested classes reach this private method only through
        // the static callSuper wrapper.
        super.onNativeThumbnailsGenerated();
    }

    private void superSurfaceInitializationComplete()
    {
        // Same direct super call, avoiding the posting override of surfaceInitializationComplete.
        super.surfaceInitializationComplete();
    }

    private void superShowAlriZaToast(String text)
    {
        super.showAlriZaToast(text);
    }

    private void superBindGeocodingService()
    {
        // Direct super call; going through the public bindGeocodingService would submit another
        // task instead of running the binding.
        super.bindGeocodingService();
    }

    private void superInitializeSensors()
    {
        super.initializeSensors();
    }

    private void superSendEvent(String category, String action, String label, long value)
    {
        // Passes all four event values straight to super.sendEvent.
        super.sendEvent(category, action, label, value);
    }

    private void superGenerateFrameThumbnails()
    {
        super.generateFrameThumbnails();
    }

    private void superCheckSpace()
    {
        super.checkSpace();
    }

    private void superInitializeCaptureHelper()
    {
        super.initializeCaptureHelper();
    }

    private void superFinishCapture()
    {
        // Direct super call that bypasses the posting finishCapture override.
        super.finishCapture();
    }

    private void superSetCaptureStartButtonRes()
    {
        super.setCaptureStartButtonRes();
    }

    private void superOpenTranslate(String text)
    {
        super.openTranslate(text);
    }

    private void superStartCaptureAfterAutofocus()
    {
        super.startCaptureAfterAutofocus();
    }

    private void superShowCalibrationDialog()
    {
        super.showCalibrationDialog();
    }

    private void superShowUsernameDialog()
    {
        super.showUsernameDialog();
    }

    private void superCaptureFrameComplete()
    {
        super.captureFrameComplete();
    }

    private void superShowAlriZaToastTop(String text)
    {
        super.showAlriZaToastTop(text);
    }

    public CapturePortraitActivity_()
    {
        // handler_ is set before onCreate and on whatever thread constructs the object; a Handler
        // on Looper.getMainLooper() can be made from any thread, so the posting methods work as
        // soon as the instance exists.
        handler_ = new Handler(Looper.getMainLooper());
    }

    /**
     * Main-thread Runnable for onNativeThumbnailsGenerated; the activity is held strongly until
     * the looper runs it, so a pending post keeps the activity reachable even after it finishes.
     */
    static class CapturePortraitActivity_$1
        implements Runnable
    {

        final CapturePortraitActivity_ activity;

        CapturePortraitActivity_$1(CapturePortraitActivity_ activity)
        {
            this.activity = activity;
        }

        public void run()
        {
            CapturePortraitActivity_.callSuperOnNativeThumbnailsGenerated(activity);
        }
    }

    /**
     * Carries the toast text as a final field, so the value fixed at post time is the one used.
     */
    static class CapturePortraitActivity_$2
        implements Runnable
    {

        final CapturePortraitActivity_ activity;
        final String text;

        CapturePortraitActivity_$2(CapturePortraitActivity_ activity, String text)
        {
            this.activity = activity;
            this.text = text;
        }

        public void run()
        {
            CapturePortraitActivity_.callSuperShowAlriZaToast(activity, text);
        }
    }

    /**
     * Runnable for finishCapture; holds only the activity.
     */
    static class CapturePortraitActivity_$3
        implements Runnable
    {

        final CapturePortraitActivity_ activity;

        CapturePortraitActivity_$3(CapturePortraitActivity_ activity)
        {
            this.activity = activity;
        }

        public void run()
        {
            CapturePortraitActivity_.callSuperFinishCapture(activity);
        }
    }

    /**
     * Runnable for setCaptureStartButtonRes.
     */
    static class CapturePortraitActivity_$4
        implements Runnable
    {

        final CapturePortraitActivity_ activity;

        CapturePortraitActivity_$4(CapturePortraitActivity_ activity)
        {
            this.activity = activity;
        }

        public void run()
        {
            CapturePortraitActivity_.callSuperSetCaptureStartButtonRes(activity);
        }
    }

    /**
     * Runnable for openTranslate, keeping the text with the activity.
     */
    static class CapturePortraitActivity_$5
        implements Runnable
    {

        final CapturePortraitActivity_ activity;
        final String text;

        CapturePortraitActivity_$5(CapturePortraitActivity_ activity, String text)
        {
            this.activity = activity;
            this.text = text;
        }

        public void run()
        {
            CapturePortraitActivity_.callSuperOpenTranslate(activity, text);
        }
    }

    /**
     * Runnable for startCaptureAfterAutofocus.
     */
    static class CapturePortraitActivity_$6
        implements Runnable
    {

        final CapturePortraitActivity_ activity;

        CapturePortraitActivity_$6(CapturePortraitActivity_ activity)
        {
            this.activity = activity;
        }

        public void run()
        {
            CapturePortraitActivity_.callSuperStartCaptureAfterAutofocus(activity);
        }
    }

    /**
     * Runnable for showCalibrationDialog.
     */
    static class CapturePortraitActivity_$7
        implements Runnable
    {

        final CapturePortraitActivity_ activity;

        CapturePortraitActivity_$7(CapturePortraitActivity_ activity)
        {
            this.activity = activity;
        }

        public void run()
        {
            CapturePortraitActivity_.callSuperShowCalibrationDialog(activity);
        }
    }

    /**
     * Runnable for showUsernameDialog.
     */
    static class CapturePortraitActivity_$8
        implements Runnable
    {

        final CapturePortraitActivity_ activity;

        CapturePortraitActivity_$8(CapturePortraitActivity_ activity)
        {
            this.activity = activity;
        }

        public void run()
        {
            CapturePortraitActivity_.callSuperShowUsernameDialog(activity);
        }
    }

    /**
     * Runnable for captureFrameComplete.
     */
    static class CapturePortraitActivity_$9
        implements Runnable
    {

        final CapturePortraitActivity_ activity;

        CapturePortraitActivity_$9(CapturePortraitActivity_ activity)
        {
            this.activity = activity;
        }

        public void run()
        {
            CapturePortraitActivity_.callSuperCaptureFrameComplete(activity);
        }
    }

    /**
     * Runnable for showAlriZaToastTop with its text.
     */
    static class CapturePortraitActivity_$10
        implements Runnable
    {

        final CapturePortraitActivity_ activity;
        final String text;

        CapturePortraitActivity_$10(CapturePortraitActivity_ activity, String text)
        {
            this.activity = activity;
            this.text = text;
        }

        public void run()
        {
            CapturePortraitActivity_.callSuperShowAlriZaToastTop(activity, text);
        }
    }

    /**
     * Runnable for surfaceInitializationComplete.
     */
    static class CapturePortraitActivity_$11
        implements Runnable
    {

        final CapturePortraitActivity_ activity;

        CapturePortraitActivity_$11(CapturePortraitActivity_ activity)
        {
            this.activity = activity;
        }

        public void run()
        {
            CapturePortraitActivity_.callSuperSurfaceInitializationComplete(activity);
        }
    }

    /**
     * BackgroundExecutor task for bindGeocodingService; execute runs on the executor's thread
     * rather than the caller's, and id, delay and serial stay with the base Task.
     */
    static class CapturePortraitActivity_$12 extends BackgroundExecutor.Task
    {

        final CapturePortraitActivity_ activity;

        public void execute()
        {
            try
            {
                CapturePortraitActivity_.callSuperBindGeocodingService(activity);
                return;
            }
            catch (Throwable throwable)
            {
                // Any Throwable from the superclass body, Errors included, goes to the
                // process-wide default uncaught-exception handler with the running thread, instead
                // of escaping execute; nothing is retried.
                Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
            }
        }

        CapturePortraitActivity_$12(CapturePortraitActivity_ activity, String id, int delay, String serial)
        {
            super(id, delay, serial);
            this.activity = activity;
        }
    }

    /**
     * Same shape as CapturePortraitActivity_$12, running initializeSensors.
     */
    static class CapturePortraitActivity_$13 extends BackgroundExecutor.Task
    {

        final CapturePortraitActivity_ activity;

        public void execute()
        {
            try
            {
                CapturePortraitActivity_.callSuperInitializeSensors(activity);
                return;
            }
            catch (Throwable throwable)
            {
                Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
            }
        }

        CapturePortraitActivity_$13(CapturePortraitActivity_ activity, String id, int delay, String serial)
        {
            super(id, delay, serial);
            this.activity = activity;
        }
    }

    /**
     * Only task with extra fields: the four sendEvent values, final and set once in the
     * constructor.
     */
    static class CapturePortraitActivity_$14 extends BackgroundExecutor.Task
    {

        final CapturePortraitActivity_ activity;
        final String category;
        final String action;
        final String label;
        final long value;

        public void execute()
        {
            try
            {
                CapturePortraitActivity_.callSuperSendEvent(activity, category, action, label, value);
                return;
            }
            catch (Throwable throwable)
            {
                Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
            }
        }

        CapturePortraitActivity_$14(CapturePortraitActivity_ activity, String id, int delay, String serial, String category, String action, String label, 
                long value)
        {
            // id, delay and serial go to the BackgroundExecutor.Task constructor; the activity always
            // passes empty strings and a zero delay.
            super(id, delay, serial);
            this.activity = activity;
            this.category = category;
            this.action = action;
            this.label = label;
            this.value = value;
        }
    }

    /**
     * Task for generateFrameThumbnails, with the same error handling as the other tasks.
     */
    static class CapturePortraitActivity_$15 extends BackgroundExecutor.Task
    {

        final CapturePortraitActivity_ activity;

        public void execute()
        {
            try
            {
                CapturePortraitActivity_.callSuperGenerateFrameThumbnails(activity);
                return;
            }
            catch (Throwable throwable)
            {
                Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
            }
        }

        CapturePortraitActivity_$15(CapturePortraitActivity_ activity, String id, int delay, String serial)
        {
            super(id, delay, serial);
            this.activity = activity;
        }
    }

    /**
     * Task for checkSpace.
     */
    static class CapturePortraitActivity_$16 extends BackgroundExecutor.Task
    {

        final CapturePortraitActivity_ activity;

        public void execute()
        {
            try
            {
                CapturePortraitActivity_.callSuperCheckSpace(activity);
                return;
            }
            catch (Throwable throwable)
            {
                Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
            }
        }

        CapturePortraitActivity_$16(CapturePortraitActivity_ activity, String id, int delay, String serial)
        {
            super(id, delay, serial);
            this.activity = activity;
        }
    }

    /**
     * Task for initializeCaptureHelper; a failure inside it is reported as in the other tasks and
     * never reaches the caller of initializeCaptureHelper, which has already returned.
     */
    static class CapturePortraitActivity_$17 extends BackgroundExecutor.Task
    {

        final CapturePortraitActivity_ activity;

        public void execute()
        {
            try
            {
                CapturePortraitActivity_.callSuperInitializeCaptureHelper(activity);
                return;
            }
            catch (Throwable throwable)
            {
                Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
            }
        }

        CapturePortraitActivity_$17(CapturePortraitActivity_ activity, String id, int delay, String serial)
        {
            super(id, delay, serial);
            this.activity = activity;
        }
    }
}
