/*
 * Subclass of CaptureLandscapeActivity that reroutes many parent methods. UI-facing calls such as
 * finishCapture or showCalibrationDialog are wrapped in a Runnable and posted to a Handler on the
 * main looper. Work such as checkSpace, initializeSensors and sendEvent is wrapped in a c_2
 * subclass and handed to org.a.a.a_2.a. Each wrapper later calls a package-private super$ method
 * that runs the parent's implementation, so the parent logic runs when the wrapper runs, not at
 * the call site. It also drives onViewChangedNotifier_ around onCreate and setContentView and
 * supplies static intent builders.
 */
package com.melrodor.android360.stitcher.activities;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import org.a.a.b.a_2;
import org.a.a.b.c_2;
import org.a.a.e;

public final class CaptureLandscapeActivity_
  extends CaptureLandscapeActivity
  implements a_2
{
  /**
   * Final, so the same notifier is passed to c_2.a in onCreate and given this activity after every
   * setContentView overload.
   */
  private final c_2 onViewChangedNotifier_ = new c_2();
  /**
   * Bound to the main looper, so each posted Runnable runs on the UI thread whichever thread
   * called the overriding method. The caller returns before the parent method runs, and Runnables
   * posted in a row run in posting order.
   */
  private Handler handler_ = new Handler(Looper.getMainLooper());

  private void init_(Bundle savedInstanceState)
  {
  }

  /**
   * Entry points for launching this activity. The Fragment overload lets startForResult route the
   * result to that fragment.
   */
  public static CaptureLandscapeActivity_$IntentBuilder_ intent(Context context)
  {
    return new CaptureLandscapeActivity_$IntentBuilder_(context);
  }

  public static CaptureLandscapeActivity_$IntentBuilder_ intent(Fragment supportFragment)
  {
    return new CaptureLandscapeActivity_$IntentBuilder_(supportFragment);
  }

  /**
   * The parent's bindGeocodingService is not called here. It runs when the wrapper's execute is
   * invoked after org.a.a.a_2.a receives it.
   */
  public void bindGeocodingService()
  {
    CaptureLandscapeActivity_$16 local16 = new CaptureLandscapeActivity_$16(this, "", 0, "");
    org.a.a.a_2.a(local16);
  }

  /**
   * Posting defers the parent's captureFrameComplete to the main looper, so callers on other
   * threads never touch the UI directly.
   */
  public void captureFrameComplete()
  {
    this.handler_.post(new CaptureLandscapeActivity_$9(this));
  }

  public void checkSpace()
  {
    CaptureLandscapeActivity_$13 local13 = new CaptureLandscapeActivity_$13(this, "", 0, "");
    org.a.a.a_2.a(local13);
  }

  public void finishCapture()
  {
    this.handler_.post(new CaptureLandscapeActivity_$5(this));
  }

  public void generateFrameThumbnails()
  {
    CaptureLandscapeActivity_$12 local12 = new CaptureLandscapeActivity_$12(this, "", 0, "");
    org.a.a.a_2.a(local12);
  }

  public void initializeCaptureHelper()
  {
    CaptureLandscapeActivity_$15 local15 = new CaptureLandscapeActivity_$15(this, "", 0, "");
    org.a.a.a_2.a(local15);
  }

  public void initializeSensors()
  {
    CaptureLandscapeActivity_$14 local14 = new CaptureLandscapeActivity_$14(this, "", 0, "");
    org.a.a.a_2.a(local14);
  }

  /**
   * c_2.a is called with this activity's notifier before init_ and super.onCreate, and its result
   * is passed back to c_2.a afterwards. The two calls bracket both steps, so anything moved
   * outside them is not covered.
   */
  public void onCreate(Bundle savedInstanceState)
  {
    c_2 localc_2 = c_2.a(this.onViewChangedNotifier_);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    c_2.a(localc_2);
  }

  /**
   * The back key is handled here only when e.a() is below 5. Key code 4 is KeyEvent.KEYCODE_BACK,
   * and a repeat count of 0 limits this to the first press, so holding the key calls onBackPressed
   * once. The event still goes to super.onKeyDown, whose result is returned.
   */
  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    if ((e.a() < 5) && (keyCode == 4) && (event.getRepeatCount() == 0))
      onBackPressed();
    return super.onKeyDown(keyCode, event);
  }

  public void onNativeThumbnailsGenerated()
  {
    this.handler_.post(new CaptureLandscapeActivity_$2(this));
  }

  public void openTranslate(String id)
  {
    this.handler_.post(new CaptureLandscapeActivity_$4(this, id));
  }

  /**
   * All four event values are copied into the wrapper, because the parent's sendEvent runs only
   * when the wrapper executes.
   */
  public void sendEvent(String category, String action, String label, long value)
  {
    CaptureLandscapeActivity_$17 local17 = new CaptureLandscapeActivity_$17(this, "", 0, "", category, action, label, value);
    org.a.a.a_2.a(local17);
  }

  public void setCaptureStartButtonRes()
  {
    this.handler_.post(new CaptureLandscapeActivity_$1(this));
  }

  /**
   * Each overload lets the parent install the content first and then passes this activity to the
   * notifier's a, so a runs against the new content.
   */
  public void setContentView(int layoutResID)
  {
    super.setContentView(layoutResID);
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

  public void showCalibrationDialog()
  {
    this.handler_.post(new CaptureLandscapeActivity_$3(this));
  }

  public void showAlriZaToast(String numberOfPhotos)
  {
    this.handler_.post(new CaptureLandscapeActivity_$6(this, numberOfPhotos));
  }

  public void showAlriZaToastTop(String numberOfPhotos)
  {
    this.handler_.post(new CaptureLandscapeActivity_$11(this, numberOfPhotos));
  }

  public void showUsernameDialog()
  {
    this.handler_.post(new CaptureLandscapeActivity_$10(this));
  }

  public void startCaptureAfterAutofocus()
  {
    this.handler_.post(new CaptureLandscapeActivity_$7(this));
  }

  public void surfaceInitializationComplete()
  {
    this.handler_.post(new CaptureLandscapeActivity_$8(this));
  }

  /**
   * Bridges used by the numbered wrappers. A wrapper cannot call super on the activity, and
   * calling the public override would only post or queue the work again without end. Each bridge
   * therefore calls the parent implementation directly.
   */
  void super$setCaptureStartButtonRes()
  {
    super.setCaptureStartButtonRes();
  }

  void super$showAlriZaToastTop(String numberOfPhotos)
  {
    super.showAlriZaToastTop(numberOfPhotos);
  }

  void super$onNativeThumbnailsGenerated()
  {
    super.onNativeThumbnailsGenerated();
  }

  void super$generateFrameThumbnails()
  {
    super.generateFrameThumbnails();
  }

  void super$checkSpace()
  {
    super.checkSpace();
  }

  void super$initializeSensors()
  {
    super.initializeSensors();
  }

  void super$initializeCaptureHelper()
  {
    super.initializeCaptureHelper();
  }

  void super$bindGeocodingService()
  {
    super.bindGeocodingService();
  }

  void super$sendEvent(String category, String action, String label, long value)
  {
    super.sendEvent(category, action, label, value);
  }

  void super$showCalibrationDialog()
  {
    super.showCalibrationDialog();
  }

  void super$openTranslate(String id)
  {
    super.openTranslate(id);
  }

  void super$finishCapture()
  {
    super.finishCapture();
  }

  void super$showAlriZaToast(String numberOfPhotos)
  {
    super.showAlriZaToast(numberOfPhotos);
  }

  void super$startCaptureAfterAutofocus()
  {
    super.startCaptureAfterAutofocus();
  }

  void super$surfaceInitializationComplete()
  {
    super.surfaceInitializationComplete();
  }

  void super$captureFrameComplete()
  {
    super.captureFrameComplete();
  }

  void super$showUsernameDialog()
  {
    super.showUsernameDialog();
  }
}
