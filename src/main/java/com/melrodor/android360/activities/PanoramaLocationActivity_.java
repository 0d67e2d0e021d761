/*
 * Extends PanoramaLocationActivity to set tmApi before creation, run toast and translate calls on
 * the main thread, run sendEvent in the background, and notify view-changed listeners whenever
 * content is set. Each redirected call packs its arguments into a Runnable or
 * BackgroundExecutor.Task and returns at once; that object later calls a static callSuperX helper,
 * which calls a private superX method, which finally calls the superclass method. onCreate must
 * install this instance's notifier before init_ and super.onCreate so listeners registered during
 * creation land on it.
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

import com.melrodor.android360.api.TmApiClient_;
import com.melrodor.android360cn.activities.PanoramaLocationActivity;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;
import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.BackgroundExecutor;

public final class PanoramaLocationActivity_
  extends PanoramaLocationActivity
  implements HasViews
{
  /**
   * Gathers listeners registered while onCreate holds it as the current notifier; each
   * setContentView overload fires them.
   */
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
  /**
   * Bound to the main looper, so posted Runnables run on the UI thread whatever thread called the
   * override.
   */
  private Handler handler_ = new Handler(Looper.getMainLooper());
  
  // Let the posted and background tasks reach the superclass implementations
  static void callSuperShowAlriZaToastTop(PanoramaLocationActivity_ activity, String text)
  {
    activity.superShowAlriZaToastTop(text);
  }
  
  static void callSuperShowAlriZaToast(PanoramaLocationActivity_ activity, String text)
  {
    activity.superShowAlriZaToast(text);
  }
  
  static void callSuperOpenTranslate(PanoramaLocationActivity_ activity, String text)
  {
    activity.superOpenTranslate(text);
  }
  
  static void callSuperSendEvent(PanoramaLocationActivity_ activity, String category, String action, String label, long value)
  {
    activity.superSendEvent(category, action, label, value);
  }
  
  /**
   * Runs before super.onCreate, so the superclass's onCreate already sees tmApi assigned.
   */
  private void init_(Bundle savedInstanceState)
  {
    this.tmApi = TmApiClient_.getInstance_(this);
  }
  
  public static PanoramaLocationActivity_$IntentBuilder_ intent(Context context)
  {
    return new PanoramaLocationActivity_$IntentBuilder_(context);
  }
  
  public static PanoramaLocationActivity_$IntentBuilder_ intent(Fragment fragment)
  {
    return new PanoramaLocationActivity_$IntentBuilder_(fragment);
  }
  
  public void onCreate(Bundle savedInstanceState)
  {
    // Installs this activity's notifier for the span of init_ and super.onCreate, then puts back
    // whichever notifier was current before.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.onViewChangedNotifier_);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }
  
  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    // Below SDK level 5 the back key is routed to onBackPressed by hand
    if ((SdkVersionHelper.getSdkInt() < 5) && (keyCode == 4) && (event.getRepeatCount() == 0)) {
      onBackPressed();
    }
    return super.onKeyDown(keyCode, event);
  }
  
  /**
   * Returns at once; the superclass openTranslate runs later on the main thread via $3.
   */
  public void openTranslate(String text)
  {
    this.handler_.post(new PanoramaLocationActivity_$3(this, text));
  }
  
  /**
   * Queued with empty id and serial and zero delay; the superclass sendEvent then runs off the
   * caller's thread via $4.
   */
  public void sendEvent(String category, String action, String label, long value)
  {
    BackgroundExecutor.execute(new PanoramaLocationActivity_$4(this, "", 0, "", category, action, label, value));
  }
  
  /**
   * Listeners are notified only after super has installed the content, so they can look up its
   * views.
   */
  public void setContentView(int layoutResID)
  {
    super.setContentView(layoutResID);
    this.onViewChangedNotifier_.notifyViewChanged(this);
  }
  
  public void setContentView(View view)
  {
    super.setContentView(view);
    this.onViewChangedNotifier_.notifyViewChanged(this);
  }
  
  public void setContentView(View view, ViewGroup.LayoutParams params)
  {
    super.setContentView(view, params);
    this.onViewChangedNotifier_.notifyViewChanged(this);
  }
  
  public void showAlriZaToast(String text)
  {
    this.handler_.post(new PanoramaLocationActivity_$2(this, text));
  }
  
  public void showAlriZaToastTop(String text)
  {
    this.handler_.post(new PanoramaLocationActivity_$1(this, text));
  }
  
  /**
   * The superX wrappers reach the superclass directly; calling the public override from a task
   * would just post or queue it again without end.
   */
  private void superShowAlriZaToastTop(String text)
  {
    super.showAlriZaToastTop(text);
  }
  
  private void superShowAlriZaToast(String text)
  {
    super.showAlriZaToast(text);
  }
  
  private void superOpenTranslate(String text)
  {
    super.openTranslate(text);
  }
  
  private void superSendEvent(String category, String action, String label, long value)
  {
    super.sendEvent(category, action, label, value);
  }

  /**
   * $1 to $3 capture the activity and text at post time and replay the call through the matching
   * static helper.
   */
  static class PanoramaLocationActivity_$1
    implements Runnable
  {
    final PanoramaLocationActivity_ activity;
    final String text;

    PanoramaLocationActivity_$1(PanoramaLocationActivity_ activity, String text)
    {
      this.activity = activity;
      this.text = text;
    }

    public void run()
    {
      PanoramaLocationActivity_.callSuperShowAlriZaToastTop(this.activity, this.text);
    }
  }

  static class PanoramaLocationActivity_$2
    implements Runnable
  {
    final PanoramaLocationActivity_ activity;
    final String text;

    PanoramaLocationActivity_$2(PanoramaLocationActivity_ activity, String text)
    {
      this.activity = activity;
      this.text = text;
    }

    public void run()
    {
      PanoramaLocationActivity_.callSuperShowAlriZaToast(this.activity, this.text);
    }
  }

  static class PanoramaLocationActivity_$3
    implements Runnable
  {
    final PanoramaLocationActivity_ activity;
    final String text;

    PanoramaLocationActivity_$3(PanoramaLocationActivity_ activity, String text)
    {
      this.activity = activity;
      this.text = text;
    }

    public void run()
    {
      PanoramaLocationActivity_.callSuperOpenTranslate(this.activity, this.text);
    }
  }

  /**
   * Background task carrying sendEvent's four arguments to callSuperSendEvent.
   */
  static class PanoramaLocationActivity_$4
    extends BackgroundExecutor.Task
  {
    final PanoramaLocationActivity_ activity;
    final String category;
    final String action;
    final String label;
    final long value;

    PanoramaLocationActivity_$4(PanoramaLocationActivity_ activity, String id, int delay, String serial, String category, String action, String label, long value)
    {
      super(id, delay, serial);
      this.activity = activity;
      this.category = category;
      this.action = action;
      this.label = label;
      this.value = value;
    }

    public void execute()
    {
      try
      {
        PanoramaLocationActivity_.callSuperSendEvent(this.activity, this.category, this.action, this.label, this.value);
        return;
      }
      catch (Throwable e)
      {
        // Any Throwable from sendEvent goes to the default uncaught exception handler of the
        // worker thread.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
      }
    }
  }
}
