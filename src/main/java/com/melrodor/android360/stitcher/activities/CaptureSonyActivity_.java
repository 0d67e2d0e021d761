/*
 * Extends CaptureSonyActivity and changes the thread on which many of its methods run. Background
 * overrides wrap the superclass method in a BackgroundExecutor task. Main-thread overrides post it
 * to a Handler on the main looper. In both cases the call returns before the work runs, so callers
 * cannot rely on its effects yet. onCreate installs this activity's view-change notifier while the
 * superclass creates itself, and each setContentView overload fires that notifier once views
 * exist. The static intent factories return the builder that launches this class.
 */
package com.melrodor.android360.stitcher.activities;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

public final class CaptureSonyActivity_
    extends CaptureSonyActivity
    implements org.androidannotations.api.view.HasViews
{

    /**
     * Made the current notifier only for the span of onCreate, so listeners registered then attach
     * here. Fired after every setContentView.
     */
    private final org.androidannotations.api.view.OnViewChangedNotifier onViewChangedNotifier_ = new org.androidannotations.api.view.OnViewChangedNotifier();
    /**
     * Bound to the main looper, so posted runnables run on the UI thread in post order. A call
     * from the main thread is still deferred to a later message and not run inline.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    /**
     * Runs before super.onCreate, while this activity's notifier is current.
     */
    private void init_(Bundle savedInstanceState) {
    }

    /**
     * Results reach the caller only when this context is an Activity; see the builder's
     * startForResult.
     */
    public static CaptureSonyActivity_$IntentBuilder_ intent(Context context) {
        return new CaptureSonyActivity_$IntentBuilder_(context);
    }

    /**
     * The result is delivered to this fragment, not to its host activity.
     */
    public static CaptureSonyActivity_$IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new CaptureSonyActivity_$IntentBuilder_(supportFragment);
    }

    @Override
    public void bindGeocodingService() {
        // The superclass method runs as a task handed to BackgroundExecutor.execute, so this call
        // returns without waiting for it.
        org.androidannotations.api.BackgroundExecutor.Task task = new org.androidannotations.api.BackgroundExecutor.Task("", 0, "") {


            // Runs on an executor thread after bindGeocodingService has already returned to its
            // caller.
            public void execute() {
                try {
                    CaptureSonyActivity_.super.bindGeocodingService();
                    return ;
                } catch (Throwable e) {
                    // A failure cannot reach the caller, which has already returned. It goes to
                    // the default uncaught exception handler instead of being dropped inside the
                    // executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
;
        org.androidannotations.api.BackgroundExecutor.execute(task);
    }

    @Override
    public void captureFrameComplete() {
        // Posted, so the superclass handling runs on the UI thread even when a worker thread
        // reports the frame.
        handler_.post(new Runnable() {


            public void run() {
                CaptureSonyActivity_.super.captureFrameComplete();
            }
        }
        );
    }

    @Override
    public void checkSpace() {
        // The space check runs off the caller's thread. Anything it needs to show on screen must
        // go through a main-thread method.
        org.androidannotations.api.BackgroundExecutor.Task task = new org.androidannotations.api.BackgroundExecutor.Task("", 0, "") {


            // Same failure routing as in bindGeocodingService.
            public void execute() {
                try {
                    CaptureSonyActivity_.super.checkSpace();
                    return ;
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
;
        org.androidannotations.api.BackgroundExecutor.execute(task);
    }

    @Override
    public void finishCapture() {
        handler_.post(new Runnable() {


            public void run() {
                CaptureSonyActivity_.super.finishCapture();
            }
        }
        );
    }

    @Override
    public void generateFrameThumbnails() {
        // Thumbnail generation runs in the background, and onNativeThumbnailsGenerated is one of
        // the overrides that posts back to the main thread.
        org.androidannotations.api.BackgroundExecutor.Task task = new org.androidannotations.api.BackgroundExecutor.Task("", 0, "") {


            public void execute() {
                try {
                    CaptureSonyActivity_.super.generateFrameThumbnails();
                    return ;
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
;
        org.androidannotations.api.BackgroundExecutor.execute(task);
    }

    @Override
    public void initializeCaptureHelper() {
        // The caller returns before the capture helper exists, so code right after this call must
        // not assume it is initialized.
        org.androidannotations.api.BackgroundExecutor.Task task = new org.androidannotations.api.BackgroundExecutor.Task("", 0, "") {


            public void execute() {
                try {
                    CaptureSonyActivity_.super.initializeCaptureHelper();
                    return ;
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
;
        org.androidannotations.api.BackgroundExecutor.execute(task);
    }

    @Override
    public void initializeSensors() {
        // Sensor setup is queued the same way; it is not complete when this method returns.
        org.androidannotations.api.BackgroundExecutor.Task task = new org.androidannotations.api.BackgroundExecutor.Task("", 0, "") {


            public void execute() {
                try {
                    CaptureSonyActivity_.super.initializeSensors();
                    return ;
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
;
        org.androidannotations.api.BackgroundExecutor.execute(task);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The previous notifier is saved so it can be restored after super.onCreate. Without the
        // restore, objects built later would register on this activity's notifier.
        org.androidannotations.api.view.OnViewChangedNotifier previousNotifier = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only when SdkVersionHelper.getSdkInt() is below 5 does a first, non-repeated back key
        // press call onBackPressed here; otherwise the framework's own handling is left alone.
        if ((org.androidannotations.api.SdkVersionHelper.getSdkInt() <5) && (keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            onBackPressed();
        }
        // Returns the superclass result even after onBackPressed ran, so the key event still
        // reaches the framework's normal handling.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onNativeThumbnailsGenerated() {
        // Moves the thumbnail callback onto the UI thread, because it may arrive from a worker
        // thread.
        handler_.post(new Runnable() {


            public void run() {
                CaptureSonyActivity_.super.onNativeThumbnailsGenerated();
            }
        }
        );
    }

    @Override
    public void openTranslate(final String word) {
        handler_.post(new Runnable() {


            public void run() {
                // The word is captured when called and passed unchanged when the runnable runs.
                CaptureSonyActivity_.super.openTranslate(word);
            }
        }
        );
    }

    @Override
    public void sendEvent(final String categoryResId, final String actionResId, final String labelText, final long value) {
        // All four arguments are captured when called and sent from a background thread, so the
        // caller does not wait for the superclass method.
        org.androidannotations.api.BackgroundExecutor.Task task = new org.androidannotations.api.BackgroundExecutor.Task("", 0, "") {


            public void execute() {
                try {
                    CaptureSonyActivity_.super.sendEvent(categoryResId, actionResId, labelText, value);
                    return ;
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
;
        org.androidannotations.api.BackgroundExecutor.execute(task);
    }

    @Override
    public void setCaptureStartButtonRes() {
        // Posted so the button resource changes on the UI thread whatever thread calls it.
        handler_.post(new Runnable() {


            public void run() {
                CaptureSonyActivity_.super.setCaptureStartButtonRes();
            }
        }
        );
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Fired after the superclass has set the views, so listeners can find them. The same order
        // holds in the two overloads below.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void showCalibrationDialog() {
        // Dialogs are shown from the main thread through the handler; showUsernameDialog does the
        // same.
        handler_.post(new Runnable() {


            public void run() {
                CaptureSonyActivity_.super.showCalibrationDialog();
            }
        }
        );
    }

    @Override
    public void showAlriZaToast(final String message) {
        // The toast is shown on the UI thread with the captured message; showAlriZaToastTop works
        // the same way.
        handler_.post(new Runnable() {


            public void run() {
                CaptureSonyActivity_.super.showAlriZaToast(message);
            }
        }
        );
    }

    @Override
    public void showAlriZaToastTop(final String message) {
        handler_.post(new Runnable() {


            public void run() {
                CaptureSonyActivity_.super.showAlriZaToastTop(message);
            }
        }
        );
    }

    @Override
    public void showUsernameDialog() {
        handler_.post(new Runnable() {


            public void run() {
                CaptureSonyActivity_.super.showUsernameDialog();
            }
        }
        );
    }

    @Override
    public void startCaptureAfterAutofocus() {
        // Capture starts in a later main-thread message, not inside whatever callback called this
        // method.
        handler_.post(new Runnable() {


            public void run() {
                CaptureSonyActivity_.super.startCaptureAfterAutofocus();
            }
        }
        );
    }

    @Override
    public void surfaceInitializationComplete() {
        // The superclass surface completion handling runs on the UI thread after the caller
        // returns.
        handler_.post(new Runnable() {


            public void run() {
                CaptureSonyActivity_.super.surfaceInitializationComplete();
            }
        }
        );
    }

}
