package com.melrodor.android360.activities;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.melrodor.android360.api.TmApiClient_;

import org.a.a.b.a_2;
import org.a.a.b.c_2;
import org.a.a.e;

public final class PanoramaLocationsActivity_
  extends PanoramaLocationsActivity
  implements a_2
{
  /**
   * Shared with the view-changed hooks; every setContentView overload must notify it after the
   * layout exists.
   */
  private final c_2 onViewChangedNotifier_ = new c_2();
  /**
   * Bound to the main looper so map setup, toasts and translate run on the UI thread from any
   * caller.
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
  
  static void callSuperSetUpMapIfNeeded(PanoramaLocationsActivity_ activity)
  {
    activity.superSetUpMapIfNeeded();
  }
  
  static void callSuperSendEvent(PanoramaLocationsActivity_ activity, String category, String action, String label, long value)
  {
    activity.superSendEvent(category, action, label, value);
  }
  
  static void callSuperGetLocations(PanoramaLocationsActivity_ activity)
  {
    activity.superGetLocations();
  }
  
  private void init_(Bundle savedInstanceState)
  {
    this.tmApi = TmApiClient_.getInstance_(this);
  }
  
  public static PanoramaLocationsActivity_$IntentBuilder_ intent(Context context)
  {
    return new PanoramaLocationsActivity_$IntentBuilder_(context);
  }
  
  public static PanoramaLocationsActivity_$IntentBuilder_ intent(Fragment fragment)
  {
    return new PanoramaLocationsActivity_$IntentBuilder_(fragment);
  }
  
  public void getLocations()
  {
    // Location loading runs as a background task, so the superclass getLocations must not touch
    // views directly.
    org.a.a.a_2.a(new PanoramaLocationsActivity_$6(this, "", 0, ""));
  }
  
  public void onCreate(Bundle savedInstanceState)
  {
    // The notifier is current only during init_ and super.onCreate, then the previous one is
    // restored.
    c_2 previousNotifier = c_2.a(this.onViewChangedNotifier_);
    // tmApi is set before super.onCreate so the superclass can use it from its own onCreate.
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    c_2.a(previousNotifier);
  }
  
  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    // Below SDK level 5 the back key is routed to onBackPressed by hand
    if ((e.a() < 5) && (keyCode == 4) && (event.getRepeatCount() == 0)) {
      onBackPressed();
    }
    return super.onKeyDown(keyCode, event);
  }
  
  public void openTranslate(String text)
  {
    this.handler_.post(new PanoramaLocationsActivity_$3(this, text));
  }
  
  public void sendEvent(String category, String action, String label, long value)
  {
    // Runs the superclass sendEvent as a background task with an empty id, zero delay and an empty
    // serial.
    org.a.a.a_2.a(new PanoramaLocationsActivity_$5(this, "", 0, "", category, action, label, value));
  }
  
  public void setContentView(int layoutResID)
  {
    super.setContentView(layoutResID);
    // Must follow super.setContentView so the views exist when listeners are told.
    this.onViewChangedNotifier_.a(this);
  }
  
  public void setContentView(View view)
  {
    super.setContentView(view);
    this.onViewChangedNotifier_.a(this);
  }
  
  public void setContentView(View view, ViewGroup.LayoutParams params)
  {
    super.setContentView(view, params);
    this.onViewChangedNotifier_.a(this);
  }
  
  public void setUpMapIfNeeded()
  {
    // Posted to the main thread so getLocations can call this from its background task.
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
   * Private bridge to the superclass body; the public override only posts, so a direct call would
   * loop.
   */
  private void superSetUpMapIfNeeded()
  {
    super.setUpMapIfNeeded();
  }
  
  private void superSendEvent(String category, String action, String label, long value)
  {
    super.sendEvent(category, action, label, value);
  }
  
  private void superGetLocations()
  {
    super.getLocations();
  }
}
