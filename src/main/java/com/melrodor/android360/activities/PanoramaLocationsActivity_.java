/*
 * Extends PanoramaLocationsActivity so that toast, translate and map-fitting calls run on the main
 * thread, location loading and sendEvent run on BackgroundExecutor, and view-changed listeners
 * fire on each setContentView. Every redirected public method only wraps its arguments in a
 * Runnable or Task and returns; the task later calls a static callSuperX helper, which calls a
 * private superX method that invokes the superclass method. Nothing is injected here, so init_ has
 * no work, but onCreate still swaps in this instance's notifier around creation.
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

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PanoramaLocationsActivity_
  extends PanoramaLocationsActivity
  implements HasViews
{
  /**
   * Holds listeners registered while onCreate makes it current; notified after each
   * setContentView.
   */
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
  /**
   * Main-looper handler: every Runnable posted here runs on the UI thread even when posted from a
   * background Task.
   */
  private Handler handler_ = new Handler(Looper.getMainLooper());
  
  // Let the posted and background tasks reach the superclass implementations
  static void callSuperShowAlriZaToastTop(PanoramaLocationsActivity_ activity, String text)
  {
    activity.superShowAlriZaToastTop(text);
  }
  
  static void callSuperShowAlriZaToast(PanoramaLocationsActivity_ activity, String text)
  {
    activity.superShowAlriZaToast(text);
  }
  
  static void callSuperOpenTranslate(PanoramaLocationsActivity_ activity, String text)
  {
    activity.superOpenTranslate(text);
  }
  
  /**
   * Called from $4 on the main thread; ends in the superclass fitMapToLocations.
   */
  static void callSuperSetUpMapIfNeeded(PanoramaLocationsActivity_ activity)
  {
    activity.superSetUpMapIfNeeded();
  }
  
  static void callSuperSendEvent(PanoramaLocationsActivity_ activity, String category, String action, String label, long value)
  {
    activity.superSendEvent(category, action, label, value);
  }
  
  /**
   * Called from $6 on a BackgroundExecutor thread; ends in the superclass loadLocations.
   */
  static void callSuperGetLocations(PanoramaLocationsActivity_ activity)
  {
    activity.superGetLocations();
  }
  
  private void init_(Bundle savedInstanceState)
  {
  }
  
  public static PanoramaLocationsActivity_$IntentBuilder_ intent(Context context)
  {
    return new PanoramaLocationsActivity_$IntentBuilder_(context);
  }
  
  public static PanoramaLocationsActivity_$IntentBuilder_ intent(Fragment fragment)
  {
    return new PanoramaLocationsActivity_$IntentBuilder_(fragment);
  }
  
  /**
   * Returns immediately; $6 then runs callSuperGetLocations, superGetLocations and finally the
   * superclass loadLocations.
   */
  public void loadLocations()
  {
    // Location loading runs as a background task, so the superclass loadLocations must not touch
    // views directly.
    BackgroundExecutor.execute(new PanoramaLocationsActivity_$6(this, "", 0, ""));
  }
  
  public void onCreate(Bundle savedInstanceState)
  {
    // This activity's notifier is current only during init_ and super.onCreate; the previous one
    // is restored afterwards.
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
    // Even below level 5, super.onKeyDown still runs after onBackPressed.
    return super.onKeyDown(keyCode, event);
  }
  
  /**
   * The superclass openTranslate runs later, on the main thread, through $3.
   */
  public void openTranslate(String text)
  {
    this.handler_.post(new PanoramaLocationsActivity_$3(this, text));
  }
  
  /**
   * The task uses an empty id and serial and no delay; $5 carries the four values to the
   * superclass sendEvent.
   */
  public void sendEvent(String category, String action, String label, long value)
  {
    BackgroundExecutor.execute(new PanoramaLocationsActivity_$5(this, "", 0, "", category, action, label, value));
  }
  
  /**
   * super.setContentView comes first so listeners find the new views when notified.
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
  
  /**
   * Returns at once; $4 later runs callSuperSetUpMapIfNeeded, which reaches
   * super.fitMapToLocations.
   */
  public void fitMapToLocations()
  {
    // Posted to the main thread so loadLocations can call this from its background task.
    this.handler_.post(new PanoramaLocationsActivity_$4(this));
  }
  
  public void showAlriZaToast(String text)
  {
    this.handler_.post(new PanoramaLocationsActivity_$2(this, text));
  }
  
  public void showAlriZaToastTop(String text)
  {
    this.handler_.post(new PanoramaLocationsActivity_$1(this, text));
  }
  
  /**
   * Private superX wrappers call the superclass directly; a task calling the public override
   * instead would post or queue itself again, looping forever.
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
  
  /**
   * Ends in super.fitMapToLocations, the work that fitMapToLocations posts.
   */
  private void superSetUpMapIfNeeded()
  {
    super.fitMapToLocations();
  }
  
  private void superSendEvent(String category, String action, String label, long value)
  {
    super.sendEvent(category, action, label, value);
  }
  
  /**
   * Calling this.loadLocations here would start another background task rather than load.
   */
  private void superGetLocations()
  {
    super.loadLocations();
  }

  /**
   * $1 to $4 capture their arguments when posted and replay the call through the matching static
   * helper.
   */
  static class PanoramaLocationsActivity_$1
    implements Runnable
  {
    final PanoramaLocationsActivity_ activity;
    final String text;

    PanoramaLocationsActivity_$1(PanoramaLocationsActivity_ activity, String text)
    {
      this.activity = activity;
      this.text = text;
    }

    public void run()
    {
      PanoramaLocationsActivity_.callSuperShowAlriZaToastTop(this.activity, this.text);
    }
  }

  static class PanoramaLocationsActivity_$2
    implements Runnable
  {
    final PanoramaLocationsActivity_ activity;
    final String text;

    PanoramaLocationsActivity_$2(PanoramaLocationsActivity_ activity, String text)
    {
      this.activity = activity;
      this.text = text;
    }

    public void run()
    {
      PanoramaLocationsActivity_.callSuperShowAlriZaToast(this.activity, this.text);
    }
  }

  static class PanoramaLocationsActivity_$3
    implements Runnable
  {
    final PanoramaLocationsActivity_ activity;
    final String text;

    PanoramaLocationsActivity_$3(PanoramaLocationsActivity_ activity, String text)
    {
      this.activity = activity;
      this.text = text;
    }

    public void run()
    {
      PanoramaLocationsActivity_.callSuperOpenTranslate(this.activity, this.text);
    }
  }

  /**
   * Only needs the activity, as fitMapToLocations takes no arguments.
   */
  static class PanoramaLocationsActivity_$4
    implements Runnable
  {
    final PanoramaLocationsActivity_ activity;

    PanoramaLocationsActivity_$4(PanoramaLocationsActivity_ activity)
    {
      this.activity = activity;
    }

    public void run()
    {
      PanoramaLocationsActivity_.callSuperSetUpMapIfNeeded(this.activity);
    }
  }

  /**
   * Background task carrying sendEvent's arguments; a Throwable goes to the worker thread's
   * default uncaught exception handler.
   */
  static class PanoramaLocationsActivity_$5
    extends BackgroundExecutor.Task
  {
    final PanoramaLocationsActivity_ activity;
    final String category;
    final String action;
    final String label;
    final long value;

    PanoramaLocationsActivity_$5(PanoramaLocationsActivity_ activity, String id, int delay, String serial, String category, String action, String label, long value)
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
        PanoramaLocationsActivity_.callSuperSendEvent(this.activity, this.category, this.action, this.label, this.value);
        return;
      }
      catch (Throwable e)
      {
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
      }
    }
  }

  /**
   * Background task for loadLocations; errors are forwarded the same way as in $5.
   */
  static class PanoramaLocationsActivity_$6
    extends BackgroundExecutor.Task
  {
    final PanoramaLocationsActivity_ activity;

    PanoramaLocationsActivity_$6(PanoramaLocationsActivity_ activity, String id, int delay, String serial)
    {
      super(id, delay, serial);
      this.activity = activity;
    }

    public void execute()
    {
      try
      {
        PanoramaLocationsActivity_.callSuperGetLocations(this.activity);
        return;
      }
      catch (Throwable e)
      {
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
      }
    }
  }
}
