/*
 * Extends StartActivity to wire its views, threads and launch intents around the superclass logic.
 * During onCreate it swaps in its own view-change notifier, registers itself and fills the API
 * clients before the superclass runs, so a later setContentView ends in onViewChanged, which binds
 * three click listeners. UI methods are rerouted onto a main-looper Handler and the other work
 * onto BackgroundExecutor tasks. Each runnable or task holds the activity and the call's
 * arguments, and when it runs it goes through a static call method into a private super method
 * that runs the StartActivity body.
 */
package com.melrodor.android360.activities;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.alriza.api.models.AppAnalytics;
import com.melrodor.android360.R;
import com.melrodor.android360.api.TmApiClient_;
import com.melrodor.android360.api.TmApiDebugClient_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class StartActivity_
  extends StartActivity
  implements HasViews, OnViewChangedListener
{

  /**
   * Per-instance notifier: onCreate makes it current so that registration in init_ lands here, and
   * the setContentView overrides fire it.
   */
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
  /**
   * Bound to the main looper, so every runnable posted below runs on the UI thread whatever thread
   * called the overriding method.
   */
  Handler handler = new Handler(Looper.getMainLooper());

  // Let the helper runnables and background tasks reach the superclass implementations.
  static void callOpenTranslate(StartActivity_ activity, String text) {
    activity.superOpenTranslate(text);
  }

  static void callOneClickLoginUsingEmail(StartActivity_ activity, String email, boolean isGplus) {
    activity.superOneClickLoginUsingEmail(email, isGplus);
  }

  static void callShowAlriZaToastTop(StartActivity_ activity, String text) {
    activity.superShowAlriZaToastTop(text);
  }

  static void callUpdateGcmRegId(StartActivity_ activity, String regId, long userId, String accessToken) {
    activity.superUpdateGcmRegId(regId, userId, accessToken);
  }

  static void callRegisterDeviceWithGcm(StartActivity_ activity) {
    activity.superRegisterDeviceWithGcm();
  }

  static void callGetOfflinePhotos(StartActivity_ activity) {
    activity.superGetOfflinePhotos();
  }

  static void callGetDeviceFlagsAndSetPreferences(StartActivity_ activity, boolean loggedIn) {
    activity.superGetDeviceFlagsAndSetPreferences(loggedIn);
  }

  static void callPostAnalytics(StartActivity_ activity, AppAnalytics analytics) {
    activity.superPostAnalytics(analytics);
  }

  static void callUpdateGcmRegIdEmpty(StartActivity_ activity) {
    activity.superUpdateGcmRegIdEmpty();
  }

  static void callFbLogin(StartActivity_ activity, String accessToken) {
    activity.superFbLogin(accessToken);
  }

  static void callShowAlriZaToast(StartActivity_ activity, String text) {
    activity.superShowAlriZaToast(text);
  }

  static void callShowOfflineCapture(StartActivity_ activity) {
    activity.superShowOfflineCapture();
  }

  static void callFadeOutList(StartActivity_ activity) {
    activity.superFadeOutList();
  }

  static void callScrollPager(StartActivity_ activity) {
    activity.superScrollPager();
  }

  static void callFadeInList(StartActivity_ activity) {
    activity.superFadeInList();
  }

  static void callShowPostSignup(StartActivity_ activity) {
    activity.superShowPostSignup();
  }

  static void callSendEvent(StartActivity_ activity, String category, String action, String label, long value) {
    activity.superSendEvent(category, action, label, value);
  }

  /**
   * Must run while this activity's notifier is current, because the static register call attaches
   * the listener to whichever notifier is current at that moment. Both API clients are obtained
   * with this activity as their context.
   */
  private void init_(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
    tmApiDebug = TmApiDebugClient_.getInstance_(this);
    tmApi = TmApiClient_.getInstance_(this);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Swap in this activity's notifier and keep the old one, so registration and any view binding
    // during super.onCreate go to this instance.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    // Runs before super.onCreate so that tmApiDebug and tmApi are already set by the time the
    // superclass's onCreate runs.
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    // Restores the previous notifier so that later registrations elsewhere do not attach to this
    // activity's notifier.
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @Override
  public void setContentView(int layoutResID) {
    // Notify only after super has installed the layout, so the findViewById calls in onViewChanged
    // see the new views; each setContentView call, in any overload, binds the click listeners
    // again.
    super.setContentView(layoutResID);
    onViewChangedNotifier_.notifyViewChanged(((HasViews) this));
  }

  @Override
  public void setContentView(View view) {
    super.setContentView(view);
    onViewChangedNotifier_.notifyViewChanged(((HasViews) this));
  }

  @Override
  public void setContentView(View view, ViewGroup.LayoutParams params) {
    super.setContentView(view, params);
    onViewChangedNotifier_.notifyViewChanged(((HasViews) this));
  }

  @Override
  public void showAlriZaToast(final String text) {
    // Posting instead of calling through puts the superclass body on the main thread even when
    // this is called from a background task; $6 adds a second post before the toast runs.
    handler.post(new StartActivity_$6(this, text));
  }

  @Override
  public void showPostSignup() {
    // Even when called on the main thread this returns before the superclass body runs, because
    // that body waits for a later message-loop turn.
    handler.post(new StartActivity_$11(this));
  }

  @Override
  public void scrollPager() {
    handler.post(new StartActivity_$9(this));
  }

  @Override
  public void fadeInList() {
    handler.post(new StartActivity_$10(this));
  }

  @Override
  public void fadeOutList() {
    handler.post(new StartActivity_$8(this));
  }

  @Override
  public void showAlriZaToastTop(final String text) {
    // The top-placed variant goes through $5, which calls the superclass after a single post,
    // unlike the two posts of showAlriZaToast.
    handler.post(new StartActivity_$5(this, text));
  }

  @Override
  public void showOfflineCapture() {
    handler.post(new StartActivity_$7(this));
  }

  @Override
  public void openTranslate(final String text) {
    handler.post(new StartActivity_$4(this, text));
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Below SDK level 5 a first back press is mapped to onBackPressed here. Example: on level 4,
    // BACK with repeat count 0 calls onBackPressed and then super, while a held key with repeat
    // count 1 goes only to super.
    if (SdkVersionHelper.getSdkInt() < 5) {
      if (((keyCode == KeyEvent.KEYCODE_BACK)&&(event.getRepeatCount() == 0))) {
        this.onBackPressed();
      }
    }
    // The key event reaches the superclass on every SDK level, whether or not the branch above
    // ran.
    return super.onKeyDown(keyCode, event);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    // Each id is looked up in the given views and null-checked, so a layout without that button
    // leaves it unbound instead of failing.
    View view_view = hasViews.findViewById(R.id.start_offline_but);
    if (view_view!= null) {
      // start_offline_but is wired to onClickLogin.
      view_view.setOnClickListener(new StartActivity_$1(this));
    }
    View view_view2 = hasViews.findViewById(R.id.camera_but);
    if (view_view2!= null) {
      view_view2.setOnClickListener(new StartActivity_$2(this));
    }
    View view_view3 = hasViews.findViewById(R.id.start_demo_but);
    if (view_view3!= null) {
      view_view3 .setOnClickListener(new StartActivity_$3(this));
    }
  }

  @Override
  public void fbLogin(final String accessToken) {
    // Returns at once; $20 runs the superclass fbLogin later on a BackgroundExecutor thread with
    // delay 0, carrying the token captured here.
    BackgroundExecutor.execute(new StartActivity_$20(this, "", 0, "", accessToken));
  }

  @Override
  public void updateGcmRegId(final String regId, final long userId, final String accessToken) {
    // regId, userId and accessToken are captured into final fields of $14 at call time, so
    // reassigning them in the caller afterwards has no effect on the task.
    BackgroundExecutor.execute(new StartActivity_$14(this, "", 0, "", regId, userId, accessToken));
  }

  @Override
  public void sendEvent(final String category, final String action, final String label, final long value) {
    // Each sendEvent call becomes its own task queued with delay 0; failures never propagate back
    // to this caller because the task catches them.
    BackgroundExecutor.execute(new StartActivity_$12(this, "", 0, "", category, action, label, value));
  }

  @Override
  public void oneClickLoginUsingEmail(final String email, final boolean isGplus) {
    BackgroundExecutor.execute(new StartActivity_$13(this, "", 0, "", email, isGplus));
  }

  @Override
  public void registerDeviceWithGcm() {
    // Carries no arguments, only the activity, since the superclass method takes none.
    BackgroundExecutor.execute(new StartActivity_$15(this, "", 0, ""));
  }

  @Override
  public void getOfflinePhotos() {
    BackgroundExecutor.execute(new StartActivity_$16(this, "", 0, ""));
  }

  @Override
  public void getDeviceFlagsAndSetPreferences(final boolean loggedIn) {
    // The loggedIn flag is fixed when the call is made, not when the task runs.
    BackgroundExecutor.execute(new StartActivity_$17(this, "", 0, "", loggedIn));
  }

  @Override
  public void postAnalytics(final AppAnalytics analytics) {
    // The analytics reference is stored as given and read only when the task runs.
    BackgroundExecutor.execute(new StartActivity_$18(this, "", 0, "", analytics));
  }

  @Override
  public void updateGcmRegIdEmpty() {
    BackgroundExecutor.execute(new StartActivity_$19(this, "", 0, ""));
  }

  /**
   * Returns a builder for launching this class from a Context; its startForResult chooses between
   * the Activity path and a plain start.
   */
  public static StartActivity_$IntentBuilder_ intent(Context context) {
    return new StartActivity_$IntentBuilder_(context);
  }

  /**
   * Fragment variant: the fragment must be non-null, and the result comes back to it.
   */
  public static StartActivity_$IntentBuilder_ intent(Fragment fragment) {
    return new StartActivity_$IntentBuilder_(fragment);
  }

  /**
   * The super calls bypass this class's overrides; calling the public method instead would post or
   * queue the same work again without end.
   */
  private void superOpenTranslate(String text) {
    super.openTranslate(text);
  }

  private void superOneClickLoginUsingEmail(String email, boolean isGplus) {
    super.oneClickLoginUsingEmail(email, isGplus);
  }

  private void superShowAlriZaToastTop(String text) {
    super.showAlriZaToastTop(text);
  }

  private void superUpdateGcmRegId(String regId, long userId, String accessToken) {
    super.updateGcmRegId(regId, userId, accessToken);
  }

  private void superRegisterDeviceWithGcm() {
    super.registerDeviceWithGcm();
  }

  private void superGetOfflinePhotos() {
    super.getOfflinePhotos();
  }

  private void superGetDeviceFlagsAndSetPreferences(boolean loggedIn) {
    super.getDeviceFlagsAndSetPreferences(loggedIn);
  }

  private void superPostAnalytics(AppAnalytics analytics) {
    super.postAnalytics(analytics);
  }

  private void superUpdateGcmRegIdEmpty() {
    super.updateGcmRegIdEmpty();
  }

  private void superFbLogin(String accessToken) {
    super.fbLogin(accessToken);
  }

  private void superShowAlriZaToast(String text) {
    super.showAlriZaToast(text);
  }

  private void superShowOfflineCapture() {
    super.showOfflineCapture();
  }

  private void superFadeOutList() {
    super.fadeOutList();
  }

  private void superScrollPager() {
    super.scrollPager();
  }

  private void superFadeInList() {
    super.fadeInList();
  }

  private void superShowPostSignup() {
    super.showPostSignup();
  }

  private void superSendEvent(String category, String action, String label, long value) {
    super.sendEvent(category, action, label, value);
  }


  /**
   * Ignores the clicked view and forwards every click to onClickLogin on the held activity.
   */
  static class StartActivity_$1
    implements View.OnClickListener
  {

    final StartActivity_ activity;

    StartActivity_$1(StartActivity_ activity) {
      this.activity = activity;
    }

    @Override
    public void onClick(View view) {
      activity.onClickLogin();
    }
  }

  /**
   * Forwards clicks on camera_but to startCameraActivity.
   */
  static class StartActivity_$2
    implements View.OnClickListener
  {

    final StartActivity_ activity;

    StartActivity_$2(StartActivity_ activity) {
      this.activity = activity;
    }

    @Override
    public void onClick(View view) {
      activity.startCameraActivity();
    }
  }

  /**
   * Forwards clicks on start_demo_but to startDemoActivity.
   */
  static class StartActivity_$3
    implements View.OnClickListener
  {

    final StartActivity_ activity;

    StartActivity_$3(StartActivity_ activity) {
      this.activity = activity;
    }

    @Override
    public void onClick(View view) {
      activity.startDemoActivity();
    }
  }

  /**
   * Posted by openTranslate; it holds the text and runs the superclass body when the main looper
   * reaches it.
   */
  static class StartActivity_$4
    implements Runnable
  {

    final StartActivity_ activity;
    final String text;

    StartActivity_$4(StartActivity_ activity, String text)
    {
      this.activity = activity;
      this.text = text;
    }

    @Override
    public void run() {
      StartActivity_.callOpenTranslate(activity, text);
    }
  }

  /**
   * Posted by showAlriZaToastTop; one hop from the caller to the superclass toast.
   */
  static class StartActivity_$5
    implements Runnable
  {

    final StartActivity_ activity;
    final String text;

    StartActivity_$5(StartActivity_ activity, String text)
    {
      this.activity = activity;
      this.text = text;
    }

    @Override
    public void run() {
      StartActivity_.callShowAlriZaToastTop(activity, text);
    }
  }

  static class StartActivity_$6
    implements Runnable
  {

    final StartActivity_ activity;
    final String text;

    StartActivity_$6(StartActivity_ activity, String text)
    {
      this.activity = activity;
      this.text = text;
    }

    @Override
    public void run() {
      // Posts a second runnable instead of acting at once, so the superclass toast runs one more
      // message-loop turn after this one.
      activity.handler.post(new StartActivity_$6$1(this));
    }
  }

  /**
   * Inner hop of showAlriZaToast; it reads activity and text from the outer runnable it holds
   * rather than copying them.
   */
  static class StartActivity_$6$1
    implements Runnable
  {

    final StartActivity_$6 toastRunnable;

    StartActivity_$6$1(StartActivity_$6 toastRunnable)
    {
      this.toastRunnable = toastRunnable;
    }

    @Override
    public void run() {
      StartActivity_.callShowAlriZaToast(toastRunnable.activity, toastRunnable.text);
    }
  }

  /**
   * Posted by showOfflineCapture; it calls the superclass body on the main thread.
   */
  static class StartActivity_$7
    implements Runnable
  {

    final StartActivity_ activity;

    StartActivity_$7(StartActivity_ activity) {
      this.activity = activity;
    }

    @Override
    public void run() {
      StartActivity_.callShowOfflineCapture(activity);
    }
  }

  /**
   * Each of these no-argument runnables holds only the activity and makes one call into the
   * superclass when run.
   */
  static class StartActivity_$8
    implements Runnable
  {

    final StartActivity_ activity;

    StartActivity_$8(StartActivity_ activity) {
      this.activity = activity;
    }

    @Override
    public void run() {
      StartActivity_.callFadeOutList(activity);
    }
  }

  static class StartActivity_$9
    implements Runnable
  {

    final StartActivity_ activity;

    StartActivity_$9(StartActivity_ activity) {
      this.activity = activity;
    }

    @Override
    public void run() {
      StartActivity_.callScrollPager(activity);
    }
  }

  static class StartActivity_$10
    implements Runnable
  {

    final StartActivity_ activity;

    StartActivity_$10(StartActivity_ activity) {
      this.activity = activity;
    }

    @Override
    public void run() {
      StartActivity_.callFadeInList(activity);
    }
  }

  static class StartActivity_$11
    implements Runnable
  {

    final StartActivity_ activity;

    StartActivity_$11(StartActivity_ activity) {
      this.activity = activity;
    }

    @Override
    public void run() {
      StartActivity_.callShowPostSignup(activity);
    }
  }

  /**
   * Task for sendEvent; id, delay and serial are forwarded to BackgroundExecutor.Task, and the
   * four event values are kept as passed.
   */
  static class StartActivity_$12 extends BackgroundExecutor.Task
  {

    final StartActivity_ activity;
    final String action;
    final String category;
    final String label;
    final long value;

    StartActivity_$12(StartActivity_ activity, String id, int delay, String serial, String category, String action, String label, long value)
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
        StartActivity_.callSendEvent(activity, category, action, label, value);
      } catch (Throwable throwable) {
        // Throwables are not swallowed: they go to the process-wide default uncaught exception
        // handler along with the worker thread, the same route an uncaught error would take.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
      }
      return;
    }
  }

  /**
   * Task for oneClickLoginUsingEmail, holding the email and the isGplus flag until execute runs.
   */
  static class StartActivity_$13 extends BackgroundExecutor.Task
  {

    final StartActivity_ activity;
    final String email;
    final boolean isGplus;

    StartActivity_$13(StartActivity_ activity, String id, int delay, String serial, String email, boolean isGplus)
    {
      super(id, delay, serial);
      this.activity = activity;
      this.email = email;
      this.isGplus = isGplus;
    }

    @Override
    public void execute() {
      try {
        StartActivity_.callOneClickLoginUsingEmail(activity, email, isGplus);
      } catch (Throwable throwable) {
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
      }
      return;
    }
  }

  /**
   * Task for updateGcmRegId, holding the registration id, the user id and the access token.
   */
  static class StartActivity_$14 extends BackgroundExecutor.Task
  {

    final StartActivity_ activity;
    final String regId;
    final long userId;
    final String accessToken;

    StartActivity_$14(StartActivity_ activity, String id, int delay, String serial, String regId, long userId, String accessToken)
    {
      super(id, delay, serial);
      this.activity = activity;
      this.regId = regId;
      this.userId = userId;
      this.accessToken = accessToken;
    }

    @Override
    public void execute() {
      try {
        StartActivity_.callUpdateGcmRegId(activity, regId, userId, accessToken);
      } catch (Throwable throwable) {
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
      }
      return;
    }
  }

  /**
   * Task for registerDeviceWithGcm; it carries only the activity.
   */
  static class StartActivity_$15 extends BackgroundExecutor.Task
  {

    final StartActivity_ activity;

    StartActivity_$15(StartActivity_ activity, String id, int delay, String serial)
    {
      super(id, delay, serial);
      this.activity = activity;
    }

    @Override
    public void execute() {
      try {
        StartActivity_.callRegisterDeviceWithGcm(activity);
      } catch (Throwable throwable) {
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
      }
      return;
    }
  }

  static class StartActivity_$16 extends BackgroundExecutor.Task
  {

    final StartActivity_ activity;

    StartActivity_$16(StartActivity_ activity, String id, int delay, String serial)
    {
      super(id, delay, serial);
      this.activity = activity;
    }

    @Override
    public void execute() {
      try {
        StartActivity_.callGetOfflinePhotos(activity);
      } catch (Throwable throwable) {
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
      }
      return;
    }
  }

  /**
   * Task for getDeviceFlagsAndSetPreferences, holding the loggedIn value from the call.
   */
  static class StartActivity_$17 extends BackgroundExecutor.Task
  {

    final StartActivity_ activity;
    final boolean loggedIn;

    StartActivity_$17(StartActivity_ activity, String id, int delay, String serial, boolean loggedIn)
    {
      super(id, delay, serial);
      this.activity = activity;
      this.loggedIn = loggedIn;
    }

    @Override
    public void execute() {
      try {
        StartActivity_.callGetDeviceFlagsAndSetPreferences(activity, loggedIn);
      } catch (Throwable throwable) {
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
      }
      return;
    }
  }

  /**
   * Task for postAnalytics, holding the analytics object to pass to the superclass.
   */
  static class StartActivity_$18 extends BackgroundExecutor.Task
  {

    final StartActivity_ activity;
    final AppAnalytics analytics;

    StartActivity_$18(StartActivity_ activity, String id, int delay, String serial, AppAnalytics analytics)
    {
      super(id, delay, serial);
      this.activity = activity;
      this.analytics = analytics;
    }

    @Override
    public void execute() {
      try {
        StartActivity_.callPostAnalytics(activity, analytics);
      } catch (Throwable throwable) {
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
      }
      return;
    }
  }

  /**
   * Task for updateGcmRegIdEmpty; it holds only the activity and reports failures the same way as
   * the other tasks.
   */
  static class StartActivity_$19 extends BackgroundExecutor.Task {

      final StartActivity_ activity;

      StartActivity_$19(StartActivity_ activity, String id, int delay, String serial) {
          super(id, delay, serial);
          this.activity = activity;
      }

      @Override
      public void execute() {
          try {
              StartActivity_.callUpdateGcmRegIdEmpty(activity);
          } catch (Throwable throwable) {
              Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
          }
      }
  }

  /**
   * Task for fbLogin, holding the access token until it hands the token to the superclass method
   * on the worker thread.
   */
  static class StartActivity_$20 extends BackgroundExecutor.Task
  {

    final StartActivity_ activity;
    final String accessToken;

    StartActivity_$20(StartActivity_ activity, String id, int delay, String serial, String accessToken)
    {
      super(id, delay, serial);
      this.activity = activity;
      this.accessToken = accessToken;
    }

    @Override
    public void execute() {
      try {
        StartActivity_.callFbLogin(activity, accessToken);
      } catch (Throwable throwable) {
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
      }
      return;
    }
  }
}
