/*
 * Subclasses BaseSlidingActivity so that most of its overridable work runs on a fixed thread.
 * Display-related calls are posted to a main-looper Handler, while sendEvent, downloadUri and
 * downloadImage are queued on BackgroundExecutor. Each Runnable or Task stores the activity and
 * the arguments. When it runs, it goes through a static super* method to a private callSuper*
 * method that invokes the superclass version, bypassing this class's override. The class also
 * installs the AndroidAnnotations view notifier around onCreate and fires it after every
 * setContentView. Static intent(...) factories return the matching IntentBuilder.
 */
package com.melrodor.android360.activities;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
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

public final class BaseSlidingActivity_
    extends BaseSlidingActivity
    implements HasViews
{

    /**
     * This activity fires this notifier after each setContentView. During onCreate it is the
     * current notifier, so listeners registered while the instance initialises attach to it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Bound to the main looper, so posted work runs on the UI thread whichever thread calls the
     * override. post always queues, so even a main-thread caller returns before the work runs.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This instance's notifier is current only during init_ and super.onCreate. Afterwards
        // whatever was current before is put back.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate, so anything it assigns is ready when the superclass
        // onCreate runs. Here it assigns nothing.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    private void init_(Bundle savedInstanceState) {
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifying after the superclass has attached the layout lets listeners find views that
        // now exist. The same holds for the other two setContentView overloads.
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
        // Only below SDK level ECLAIR, and only on the first, non-repeated BACK press, is
        // onBackPressed called here. The event still goes to super.onKeyDown in every case.
        if ((SdkVersionHelper.getSdkInt()< Build.VERSION_CODES.ECLAIR)&&(keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void openTranslate(final String url) {
        // Posting defers the superclass openTranslate to the main thread. This override returns at
        // once with none of that work done yet, and the same applies to every handler_.post
        // override below.
        handler_.post(new BaseSlidingActivity_$3(this, url));
    }

    @Override
    public void showAlriZaToastTop(final String toast) {
        handler_.post(new BaseSlidingActivity_$1(this, toast));
    }

    @Override
    public void showAlriZaToast(final String toast) {
        handler_.post(new BaseSlidingActivity_$2(this, toast));
    }

    @Override
    public void sendEvent(final String category, final String action, final String label, final long value) {
        // Runs the superclass sendEvent on a BackgroundExecutor thread with zero delay. The caller
        // returns before the event is sent, and nothing is handed back.
        BackgroundExecutor.execute(new BaseSlidingActivity_$8(this, "", 0, "", category, action, label, value));
    }

    @Override
    public void downloadUri(final Uri uri) {
        // The superclass downloadUri runs on a background thread, so it must not touch views
        // directly.
        BackgroundExecutor.execute(new BaseSlidingActivity_$9(this, "", 0, "", uri));
    }

    @Override
    public void downloadImage(final String imageUrl) {
        BackgroundExecutor.execute(new BaseSlidingActivity_$10(this, "", 0, "", imageUrl));
    }

    @Override
    public void startImport(final String path) {
        handler_.post(new BaseSlidingActivity_$4(this, path));
    }

    @Override
    public void updateSidebarUpgradeCount() {
        handler_.post(new BaseSlidingActivity_$5(this));
    }

    @Override
    public void showProgress() {
        handler_.post(new BaseSlidingActivity_$6(this));
    }

    @Override
    public void hideProgress() {
        handler_.post(new BaseSlidingActivity_$7(this));
    }

    /**
     * For a Context caller. startForResult on the returned builder delivers a result only when
     * that Context is an Activity.
     */
    public static BaseSlidingActivity_$IntentBuilder_ intent(Context context) {
        return new BaseSlidingActivity_$IntentBuilder_(context);
    }

    /**
     * For a Fragment caller. The builder takes the Fragment's activity as its context and routes
     * results back to the Fragment.
     */
    public static BaseSlidingActivity_$IntentBuilder_ intent(Fragment supportFragment) {
        return new BaseSlidingActivity_$IntentBuilder_(supportFragment);
    }

    // Entry points for the posted tasks to reach the superclass implementations.
    static void superShowAlriZaToastTop(BaseSlidingActivity_ activity, String text) {
        // Each super* method simply forwards to the private callSuper* helper on the activity that
        // the task carries.
        activity.callSuperShowAlriZaToastTop(text);
    }

    static void superShowAlriZaToast(BaseSlidingActivity_ activity, String text) {
        activity.callSuperShowAlriZaToast(text);
    }

    static void superOpenTranslate(BaseSlidingActivity_ activity, String text) {
        activity.callSuperOpenTranslate(text);
    }

    static void superStartImport(BaseSlidingActivity_ activity, String path) {
        activity.callSuperStartImport(path);
    }

    static void superUpdateSidebarUpgradeCount(BaseSlidingActivity_ activity) {
        activity.callSuperUpdateSidebarUpgradeCount();
    }

    static void superShowProgress(BaseSlidingActivity_ activity) {
        activity.callSuperShowProgress();
    }

    static void superHideProgress(BaseSlidingActivity_ activity) {
        activity.callSuperHideProgress();
    }

    static void superSendEvent(BaseSlidingActivity_ activity, String category, String action, String label, long value) {
        activity.callSuperSendEvent(category, action, label, value);
    }

    static void superDownloadUri(BaseSlidingActivity_ activity, Uri uri) {
        activity.callSuperDownloadUri(uri);
    }

    static void superDownloadImage(BaseSlidingActivity_ activity, String url) {
        activity.callSuperDownloadImage(url);
    }

    private void callSuperShowAlriZaToastTop(String text) {
        // super is required here. Calling showAlriZaToastTop on this would re-enter the override
        // above and post another Runnable instead of doing the work, repeating without end. The
        // same applies to every callSuper* method below.
        super.showAlriZaToastTop(text);
    }

    private void callSuperShowAlriZaToast(String text) {
        super.showAlriZaToast(text);
    }

    private void callSuperOpenTranslate(String text) {
        super.openTranslate(text);
    }

    private void callSuperStartImport(String path) {
        super.startImport(path);
    }

    private void callSuperUpdateSidebarUpgradeCount() {
        super.updateSidebarUpgradeCount();
    }

    private void callSuperShowProgress() {
        super.showProgress();
    }

    private void callSuperHideProgress() {
        super.hideProgress();
    }

    private void callSuperSendEvent(String category, String action, String label, long value) {
        super.sendEvent(category, action, label, value);
    }

    private void callSuperDownloadUri(Uri uri) {
        super.downloadUri(uri);
    }

    private void callSuperDownloadImage(String url) {
        super.downloadImage(url);
    }


    /**
     * Main-thread Runnable for showAlriZaToastTop. It holds a strong reference to the activity
     * until the Handler runs it.
     */
    static class BaseSlidingActivity_$1
      implements Runnable
    {
      final BaseSlidingActivity_ activity;
      final String text;

      BaseSlidingActivity_$1(BaseSlidingActivity_ activity, String text)
      {
        this.activity = activity;
        this.text = text;
      }

      @Override
      public void run()
      {
          // Runs on the main thread some time after the posting override has returned.
          BaseSlidingActivity_.superShowAlriZaToastTop(this.activity, this.text);
      }
    }

    static class BaseSlidingActivity_$2
      implements Runnable
    {
      final BaseSlidingActivity_ activity;
      final String text;

      BaseSlidingActivity_$2(BaseSlidingActivity_ activity, String text)
      {
        this.activity = activity;
        this.text = text;
      }

      @Override
      public void run()
      {
          BaseSlidingActivity_.superShowAlriZaToast(this.activity, this.text);
      }
    }

    static class BaseSlidingActivity_$3
      implements Runnable
    {
      final BaseSlidingActivity_ activity;
      final String text;

      BaseSlidingActivity_$3(BaseSlidingActivity_ activity, String text)
      {
        this.activity = activity;
        this.text = text;
      }

      @Override
      public void run()
      {
          BaseSlidingActivity_.superOpenTranslate(this.activity, this.text);
      }
    }

    static class BaseSlidingActivity_$4
      implements Runnable
    {
      final BaseSlidingActivity_ activity;
      final String path;

      BaseSlidingActivity_$4(BaseSlidingActivity_ activity, String path)
      {
        this.activity = activity;
        this.path = path;
      }

      @Override
      public void run()
      {
          BaseSlidingActivity_.superStartImport(this.activity, this.path);
      }
    }

    /**
     * Same pattern with no argument. Only the activity reference is carried.
     */
    static class BaseSlidingActivity_$5
      implements Runnable
    {
      final BaseSlidingActivity_ activity;

      BaseSlidingActivity_$5(BaseSlidingActivity_ activity)
      {
        this.activity = activity;
      }

      @Override
      public void run()
      {
          BaseSlidingActivity_.superUpdateSidebarUpgradeCount(this.activity);
      }
    }

    static class BaseSlidingActivity_$6
      implements Runnable
    {
      final BaseSlidingActivity_ activity;

      BaseSlidingActivity_$6(BaseSlidingActivity_ activity)
      {
        this.activity = activity;
      }

      @Override
      public void run()
      {
          BaseSlidingActivity_.superShowProgress(this.activity);
      }
    }

    static class BaseSlidingActivity_$7
      implements Runnable
    {
      final BaseSlidingActivity_ activity;

      BaseSlidingActivity_$7(BaseSlidingActivity_ activity)
      {
        this.activity = activity;
      }

      @Override
      public void run()
      {
          BaseSlidingActivity_.superHideProgress(this.activity);
      }
    }

    /**
     * Background task for sendEvent. Its final fields carry the four arguments from the calling
     * thread to the worker.
     */
    static class BaseSlidingActivity_$8 extends BackgroundExecutor.Task
    {
      final BaseSlidingActivity_ activity;
      final String category;
      final String action;
      final String label;
      final long value;

      BaseSlidingActivity_$8(BaseSlidingActivity_ activity, String id, int delay, String serial, String category,
              String action, String label, long value)
      {
        // id, delay and serial go straight to BackgroundExecutor.Task. sendEvent always passes
        // zero for the delay.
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
          BaseSlidingActivity_.superSendEvent(this.activity, this.category, this.action, this.label, this.value);
        } catch (Throwable e) {
           // A Throwable from the superclass call goes to the process-wide default
           // uncaught-exception handler, reported against the worker thread. This way it surfaces
           // like an uncaught crash instead of ending inside the executor.
           Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }
    }

    /**
     * Background task for downloadUri, holding the Uri until the worker runs it.
     */
    static class BaseSlidingActivity_$9 extends BackgroundExecutor.Task
    {
      final BaseSlidingActivity_ activity;
      final Uri uri;

      BaseSlidingActivity_$9(BaseSlidingActivity_ activity, String id, int delay, String serial, Uri uri)
      {
    	  super(id, delay, serial);
    	  this.activity = activity;
    	  this.uri = uri;
      }

      @Override
      public void execute()
      {
        try
        {
          BaseSlidingActivity_.superDownloadUri(this.activity, this.uri);
        } catch (Throwable e) {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }
    }

    /**
     * Background task for downloadImage. Failures follow the same reporting route as the sendEvent
     * task.
     */
    static class BaseSlidingActivity_$10 extends BackgroundExecutor.Task
    {
      final BaseSlidingActivity_ activity;
      final String url;

      BaseSlidingActivity_$10(BaseSlidingActivity_ activity, String id, int delay, String serial, String url)
      {
        super(id, delay, serial);
    	  this.activity = activity;
    	  this.url = url;
      }

      @Override
      public void execute() {
        try {
        	BaseSlidingActivity_.superDownloadImage(this.activity, this.url);
        } catch (Throwable e) {
           Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }
    }
}
