/*
 * Subclasses BlogPostActivity and routes its overridden calls onto the proper thread.
 * openTranslate and the two toast methods are posted to a main-looper Handler, while sendEvent and
 * postAnalytics are queued on BackgroundExecutor. Each queued object keeps the activity and the
 * arguments. On running it reaches the superclass method through a static super* method and a
 * private callSuper* method, so this class's override is not re-entered. Before super.onCreate,
 * init_ fills tmApiDebug, and setContentView fires the view notifier. Static intent(...) factories
 * return a BlogPostActivity_$IntentBuilder_.
 */
package com.melrodor.android360.activities;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import androidx.fragment.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.alriza.api.models.AppAnalytics;
import com.melrodor.android360.api.TmApiDebugClient_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;
import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.BackgroundExecutor;

public final class BlogPostActivity_
    extends BlogPostActivity
    implements HasViews
{

    /**
     * This instance's notifier is current only while onCreate initialises, and it is fired after
     * every setContentView.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Posted work always runs later on the UI thread, even when the caller is already on it.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Install this notifier for init_ and super.onCreate, then restore the previous one.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    private void init_(Bundle savedInstanceState) {
        // Assigned before super.onCreate, so BlogPostActivity's own onCreate can already use
        // tmApiDebug. This activity is passed as the context to getInstance_.
        tmApiDebug = TmApiDebugClient_.getInstance_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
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
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // On SDK levels below ECLAIR, a first BACK press also calls onBackPressed. super.onKeyDown
        // still gets every event.
        if ((SdkVersionHelper.getSdkInt()< Build.VERSION_CODES.ECLAIR)&&(keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void postAnalytics(final AppAnalytics model) {
        // The superclass postAnalytics runs on a background thread with zero delay. This call
        // returns before the model is posted.
        BackgroundExecutor.execute(new BlogPostActivity_$5(this, "", 0, "", model));
    }

    @Override
    public void openTranslate(final String url) {
        // The posting overrides return immediately; the superclass work happens later on the main
        // thread.
        handler_.post(new BlogPostActivity_$1(this, url));
    }

    @Override
    public void showAlriZaToastTop(final String toast) {
        handler_.post(new BlogPostActivity_$2(this, toast));
    }

    @Override
    public void showAlriZaToast(final String toast) {
        handler_.post(new BlogPostActivity_$3(this, toast));
    }

    @Override
    public void sendEvent(final String category, final String action, final String label, final long value) {
        // sendEvent is queued the same way as postAnalytics, off the calling thread.
        BackgroundExecutor.execute(new BlogPostActivity_$4(this, "", 0, "", category, action, label, value));
    }

    public static BlogPostActivity_$IntentBuilder_ intent(Context context) {
        return new BlogPostActivity_$IntentBuilder_(context);
    }

    public static BlogPostActivity_$IntentBuilder_ intent(Fragment supportFragment) {
        return new BlogPostActivity_$IntentBuilder_(supportFragment);
    }

    // Entry points for the posted tasks to reach the superclass implementations.
    static void superOpenTranslate(BlogPostActivity_ activity, String text) {
        // Each super* method forwards to the private callSuper* method on the carried activity.
        activity.callSuperOpenTranslate(text);
    }

    static void superShowAlriZaToastTop(BlogPostActivity_ activity, String text) {
        activity.callSuperShowAlriZaToastTop(text);
    }

    static void superShowAlriZaToast(BlogPostActivity_ activity, String text) {
        activity.callSuperShowAlriZaToast(text);
    }

    static void superSendEvent(BlogPostActivity_ activity, String category, String action, String label, long value) {
        activity.callSuperSendEvent(category, action, label, value);
    }

    static void superPostAnalytics(BlogPostActivity_ activity, AppAnalytics analytics) {
        activity.callSuperPostAnalytics(analytics);
    }

    private void callSuperOpenTranslate(String text) {
        // Must use super: calling openTranslate on this would hit the override and post again
        // instead of doing the work, and the same holds for each callSuper* method here.
        super.openTranslate(text);
    }

    private void callSuperShowAlriZaToastTop(String text) {
        super.showAlriZaToastTop(text);
    }

    private void callSuperShowAlriZaToast(String text) {
        super.showAlriZaToast(text);
    }

    private void callSuperSendEvent(String category, String action, String label, long value) {
        super.sendEvent(category, action, label, value);
    }

    private void callSuperPostAnalytics(AppAnalytics analytics) {
        super.postAnalytics(analytics);
    }


    /**
     * Main-thread Runnable for openTranslate. It holds the activity and the url until the Handler
     * runs it.
     */
    static class BlogPostActivity_$1
      implements Runnable
    {
      final BlogPostActivity_ activity;
      final String text;

      BlogPostActivity_$1(BlogPostActivity_ activity, String text)
      {
        this.activity = activity;
        this.text = text;
      }

      @Override
      public void run()
      {
          BlogPostActivity_.superOpenTranslate(this.activity, this.text);
      }
    }

    static class BlogPostActivity_$2
      implements Runnable
    {
      final BlogPostActivity_ activity;
      final String text;

      BlogPostActivity_$2(BlogPostActivity_ activity, String text)
      {
        this.activity = activity;
        this.text = text;
      }

      @Override
      public void run()
      {
          BlogPostActivity_.superShowAlriZaToastTop(this.activity, this.text);
      }
    }

    static class BlogPostActivity_$3
      implements Runnable
    {
      final BlogPostActivity_ activity;
      final String text;

      BlogPostActivity_$3(BlogPostActivity_ activity, String text)
      {
        this.activity = activity;
        this.text = text;
      }

      @Override
      public void run()
      {
          BlogPostActivity_.superShowAlriZaToast(this.activity, this.text);
      }
    }

    /**
     * Background task carrying the sendEvent arguments to the worker thread.
     */
    static class BlogPostActivity_$4 extends BackgroundExecutor.Task
    {
      final BlogPostActivity_ activity;
      final String category;
      final String action;
      final String label;
      final long value;

      BlogPostActivity_$4(BlogPostActivity_ activity, String id, int delay, String serial, String category,
              String action, String label, long value)
      {
        super(id, delay, serial);
    	  this.activity = activity;
    	  this.category = category;
    	  this.action = action;
    	  this.label = label;
    	  this.value = value;
      }

      @Override
      public void execute() {
        try {
          BlogPostActivity_.superSendEvent(this.activity, this.category, this.action, this.label, this.value);
        } catch (Throwable e) {
           // A Throwable from the superclass call goes to the default uncaught-exception handler
           // for the worker thread instead of ending inside the executor.
           Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }
    }

    /**
     * Background task for postAnalytics. It holds the AppAnalytics model until the worker runs it.
     */
    static class BlogPostActivity_$5 extends BackgroundExecutor.Task
    {
      final BlogPostActivity_ activity;
      final AppAnalytics analytics;

      BlogPostActivity_$5(BlogPostActivity_ activity, String id, int delay, String serial, AppAnalytics analytics)
      {
        super(id, delay, serial);
    	  this.activity = activity;
    	  this.analytics = analytics;
      }

      @Override
      public void execute() {
        try {
          BlogPostActivity_.superPostAnalytics(this.activity, this.analytics);
        } catch (Throwable e) {
          // Failures are reported the same way as in the sendEvent task.
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }
    }
}
