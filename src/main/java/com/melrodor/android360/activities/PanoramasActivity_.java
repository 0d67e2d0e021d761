/*
 * Extends PanoramasActivity so that its work methods run on a chosen thread and the caller returns
 * at once. Seven overrides (startImport, the two toasts, openTranslate, the two progress methods
 * and updateSidebarUpgradeCount) post a Runnable to a main-looper Handler. The other ten queue a
 * BackgroundExecutor.Task. Each job later calls a static access method, which calls a private
 * super$ method that runs the superclass body. onCreate fills the two API client fields before the
 * superclass creates itself, and every setContentView overload fires the view-change notifier
 * afterwards.
 */
package com.melrodor.android360.activities;

import android.content.Context;
import android.net.Uri;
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
import com.melrodor.android360.models.OfflinePhoto;
import com.melrodor.android360.models.RawFrame;

import java.util.ArrayList;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PanoramasActivity_
  extends PanoramasActivity
  implements HasViews
{
  /**
   * Holds the listeners for view changes. onCreate makes it the current notifier, and each
   * setContentView overload fires it.
   */
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
  /**
   * Bound to the main looper, so posted runnables run on the UI thread whatever thread called the
   * override. Even when the caller is already on the UI thread, the work waits until the current
   * message has finished.
   */
  private Handler handler_ = new Handler(Looper.getMainLooper());
  
  // Accessors used by the posted tasks to reach the superclass implementations
  static void access$001(PanoramasActivity_ activity, String path)
  {
    // These static methods route to the private super$ methods, which reach the superclass body
    // directly. Calling the public override instead would only post or queue a new job and never
    // do the work.
    activity.super$startImport(path);
  }
  
  static void access$1001(PanoramasActivity_ activity, String orderId, long purchaseTime, String token, String signature)
  {
    activity.super$postPurchaseInBackground(orderId, purchaseTime, token, signature);
  }
  
  static void access$101(PanoramasActivity_ activity, String text)
  {
    activity.super$showAlriZaToast(text);
  }
  
  static void access$1101(PanoramasActivity_ activity, RawFrame frame)
  {
    activity.super$removeRawFrame(frame);
  }
  
  static void access$1201(PanoramasActivity_ activity, String guid)
  {
    activity.super$deleteEnvironment(guid);
  }
  
  static void access$1301(PanoramasActivity_ activity, AppAnalytics analytics)
  {
    activity.super$postAnalytics(analytics);
  }
  
  static void access$1401(PanoramasActivity_ activity, ArrayList photos)
  {
    activity.super$upload(photos);
  }
  
  static void access$1501(PanoramasActivity_ activity, OfflinePhoto photo, int index)
  {
    activity.super$upload(photo, index);
  }
  
  static void access$1601(PanoramasActivity_ activity, String filePath)
  {
    activity.super$deleteFromSDCard(filePath);
  }
  
  static void access$201(PanoramasActivity_ activity, String text)
  {
    activity.super$openTranslate(text);
  }
  
  static void access$301(PanoramasActivity_ activity)
  {
    activity.super$hideProgress();
  }
  
  static void access$401(PanoramasActivity_ activity, String text)
  {
    activity.super$showAlriZaToastTop(text);
  }
  
  static void access$501(PanoramasActivity_ activity)
  {
    activity.super$showProgress();
  }
  
  static void access$601(PanoramasActivity_ activity)
  {
    activity.super$updateSidebarUpgradeCount();
  }
  
  static void access$701(PanoramasActivity_ activity, Uri uri)
  {
    activity.super$downloadUri(uri);
  }
  
  static void access$801(PanoramasActivity_ activity, String url)
  {
    activity.super$downloadImage(url);
  }
  
  static void access$901(PanoramasActivity_ activity, String category, String action, String label, long value)
  {
    activity.super$sendEvent(category, action, label, value);
  }
  
  /**
   * Called from onCreate before the superclass onCreate, so tmApiDebug and tmApi are already set
   * when the superclass code runs. savedInstanceState is not read here.
   */
  private void init_(Bundle savedInstanceState)
  {
    tmApiDebug = TmApiDebugClient_.getInstance_(this);
    tmApi = TmApiClient_.getInstance_(this);
  }
  
  /**
   * Returns a builder that targets this class, so callers launch this subclass, with its threading
   * overrides, and not PanoramasActivity itself.
   */
  public static PanoramasActivity_$IntentBuilder_ intent(Context context)
  {
    return new PanoramasActivity_$IntentBuilder_(context);
  }
  
  /**
   * With the fragment variant, a later startForResult goes through that fragment, so the result
   * comes back to it.
   */
  public static PanoramasActivity_$IntentBuilder_ intent(Fragment fragment)
  {
    return new PanoramasActivity_$IntentBuilder_(fragment);
  }
  
  @Override
  public void deleteEnvironment(String guid)
  {
    // Returns at once. Task $13 later runs the superclass delete off the calling thread, and any
    // Throwable it raises goes to the default uncaught-exception handler, not back to this caller.
    BackgroundExecutor.execute(new PanoramasActivity_$13(this, "", 0, "", guid));
  }
  
  @Override
  public void deleteFromSDCard(String filePath)
  {
    // Same pattern as deleteEnvironment: task $17 holds filePath and runs the superclass delete in
    // the background.
    BackgroundExecutor.execute(new PanoramasActivity_$17(this, "", 0, "", filePath));
  }
  
  @Override
  public void downloadImage(String url)
  {
    // Task $9 holds the url, and the superclass downloadImage runs later in the background.
    BackgroundExecutor.execute(new PanoramasActivity_$9(this, "", 0, "", url));
  }
  
  @Override
  public void downloadUri(Uri uri)
  {
    // Task $8 holds the Uri, and the superclass downloadUri runs later in the background.
    BackgroundExecutor.execute(new PanoramasActivity_$8(this, "", 0, "", uri));
  }
  
  @Override
  public void hideProgress()
  {
    // Posted and not run inline, so background tasks can call it; the superclass hideProgress then
    // runs on the UI thread.
    handler_.post(new PanoramasActivity_$4(this));
  }
  
  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    // Makes this activity's notifier current while init_ and the superclass onCreate run, so
    // listeners registered during that time attach to it. The previous notifier is put back
    // afterwards.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    // Must come before super.onCreate so the API client fields are set before any superclass
    // creation code reads them.
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }
  
  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    // Back key (code 4), first press only
    if ((SdkVersionHelper.getSdkInt() < 5) && (keyCode == 4) && (event.getRepeatCount() == 0))
    {
      // Before API level 5 the platform does not route the back key to onBackPressed, so it is
      // called here. The event still goes on to the superclass.
      onBackPressed();
    }
    return super.onKeyDown(keyCode, event);
  }
  
  @Override
  public void openTranslate(String text)
  {
    // Runnable $3 holds the text, and the superclass openTranslate runs on the UI thread.
    handler_.post(new PanoramasActivity_$3(this, text));
  }
  
  @Override
  public void postAnalytics(AppAnalytics analytics)
  {
    // Task $14 holds the analytics object and sends it off the calling thread.
    BackgroundExecutor.execute(new PanoramasActivity_$14(this, "", 0, "", analytics));
  }
  
  @Override
  public void postPurchaseInBackground(String orderId, long purchaseTime, String token, String signature)
  {
    // All four purchase values are stored in task $11 when it is created, so the background call
    // receives exactly the arguments passed here.
    BackgroundExecutor.execute(new PanoramasActivity_$11(this, "", 0, "", orderId, purchaseTime, token, signature));
  }
  
  @Override
  public void removeRawFrame(RawFrame frame)
  {
    // Task $12 holds the frame, and the superclass removeRawFrame runs off the calling thread.
    BackgroundExecutor.execute(new PanoramasActivity_$12(this, "", 0, "", frame));
  }
  
  @Override
  public void sendEvent(String category, String action, String label, long value)
  {
    // Task $10 holds the category, action, label and value, and the superclass sendEvent runs in
    // the background.
    BackgroundExecutor.execute(new PanoramasActivity_$10(this, "", 0, "", category, action, label, value));
  }
  
  @Override
  public void setContentView(int layoutResId)
  {
    super.setContentView(layoutResId);
    // Fired after the content is in place, so listeners on this notifier can find views in the new
    // hierarchy. The other two overloads do the same.
    onViewChangedNotifier_.notifyViewChanged(this);
  }
  
  @Override
  public void setContentView(View view)
  {
    super.setContentView(view);
    onViewChangedNotifier_.notifyViewChanged(this);
  }
  
  @Override
  public void setContentView(View view, ViewGroup.LayoutParams params)
  {
    super.setContentView(view, params);
    onViewChangedNotifier_.notifyViewChanged(this);
  }
  
  @Override
  public void showProgress()
  {
    // Posted to the main looper through runnable $6, like hideProgress.
    handler_.post(new PanoramasActivity_$6(this));
  }
  
  @Override
  public void showAlriZaToast(String text)
  {
    // Runnable $2 holds the text, and the toast is shown from the UI thread.
    handler_.post(new PanoramasActivity_$2(this, text));
  }
  
  @Override
  public void showAlriZaToastTop(String text)
  {
    // Runnable $5 holds the text for the top-positioned toast.
    handler_.post(new PanoramasActivity_$5(this, text));
  }
  
  @Override
  public void startImport(String path)
  {
    // Runnable $1 holds the path, and the superclass startImport runs on the UI thread.
    handler_.post(new PanoramasActivity_$1(this, path));
  }
  
  @Override
  public void updateSidebarUpgradeCount()
  {
    // Runnable $7 runs the superclass updateSidebarUpgradeCount on the UI thread.
    handler_.post(new PanoramasActivity_$7(this));
  }
  
  @Override
  public void upload(OfflinePhoto photo, int index)
  {
    // Task $16 stores the photo together with its index unchanged and uploads it in the
    // background.
    BackgroundExecutor.execute(new PanoramasActivity_$16(this, "", 0, "", photo, index));
  }
  
  @Override
  public void upload(ArrayList<OfflinePhoto> photos)
  {
    // Task $15 stores the same list reference it is given, so changes made to that list before the
    // task runs are seen by the upload.
    BackgroundExecutor.execute(new PanoramasActivity_$15(this, "", 0, "", photos));
  }
  
  private void super$startImport(String path)
  {
    // Each super$ method calls the superclass body directly, and this is where the work happens
    // once the queued job runs.
    super.startImport(path);
  }
  
  private void super$postPurchaseInBackground(String orderId, long purchaseTime, String token, String signature)
  {
    super.postPurchaseInBackground(orderId, purchaseTime, token, signature);
  }
  
  private void super$showAlriZaToast(String text)
  {
    super.showAlriZaToast(text);
  }
  
  private void super$removeRawFrame(RawFrame frame)
  {
    super.removeRawFrame(frame);
  }
  
  private void super$deleteEnvironment(String guid)
  {
    super.deleteEnvironment(guid);
  }
  
  private void super$postAnalytics(AppAnalytics analytics)
  {
    super.postAnalytics(analytics);
  }
  
  private void super$upload(ArrayList photos)
  {
    super.upload(photos);
  }
  
  private void super$upload(OfflinePhoto photo, int index)
  {
    super.upload(photo, index);
  }
  
  private void super$deleteFromSDCard(String filePath)
  {
    super.deleteFromSDCard(filePath);
  }
  
  private void super$openTranslate(String text)
  {
    super.openTranslate(text);
  }
  
  private void super$hideProgress()
  {
    super.hideProgress();
  }
  
  private void super$showAlriZaToastTop(String text)
  {
    super.showAlriZaToastTop(text);
  }
  
  private void super$showProgress()
  {
    super.showProgress();
  }
  
  private void super$updateSidebarUpgradeCount()
  {
    super.updateSidebarUpgradeCount();
  }
  
  private void super$downloadUri(Uri uri)
  {
    super.downloadUri(uri);
  }
  
  private void super$downloadImage(String url)
  {
    super.downloadImage(url);
  }
  
  private void super$sendEvent(String category, String action, String label, long value)
  {
    super.sendEvent(category, action, label, value);
  }

  /**
   * Runnable for startImport: it holds the activity and path, and when the Handler runs it, it
   * calls access$001.
   */
  static class PanoramasActivity_$1
    implements Runnable
  {
    final PanoramasActivity_ activity;
    final String path;

    PanoramasActivity_$1(PanoramasActivity_ activity, String path)
    {
      this.activity = activity;
      this.path = path;
    }

    @Override
    public void run()
    {
      PanoramasActivity_.access$001(activity, path);
    }
  }

  /**
   * Runnable for showAlriZaToast: it carries the text to access$101.
   */
  static class PanoramasActivity_$2
    implements Runnable
  {
    final PanoramasActivity_ activity;
    final String text;

    PanoramasActivity_$2(PanoramasActivity_ activity, String text)
    {
      this.activity = activity;
      this.text = text;
    }

    @Override
    public void run()
    {
      PanoramasActivity_.access$101(activity, text);
    }
  }

  /**
   * Runnable for openTranslate: it carries the text to access$201.
   */
  static class PanoramasActivity_$3
    implements Runnable
  {
    final PanoramasActivity_ activity;
    final String text;

    PanoramasActivity_$3(PanoramasActivity_ activity, String text)
    {
      this.activity = activity;
      this.text = text;
    }

    @Override
    public void run()
    {
      PanoramasActivity_.access$201(activity, text);
    }
  }

  /**
   * Runnable for hideProgress: it needs only the activity.
   */
  static class PanoramasActivity_$4
    implements Runnable
  {
    final PanoramasActivity_ activity;

    PanoramasActivity_$4(PanoramasActivity_ activity)
    {
      this.activity = activity;
    }

    @Override
    public void run()
    {
      PanoramasActivity_.access$301(activity);
    }
  }

  /**
   * Runnable for showAlriZaToastTop: it carries the text to access$401.
   */
  static class PanoramasActivity_$5
    implements Runnable
  {
    final PanoramasActivity_ activity;
    final String text;

    PanoramasActivity_$5(PanoramasActivity_ activity, String text)
    {
      this.activity = activity;
      this.text = text;
    }

    @Override
    public void run()
    {
      PanoramasActivity_.access$401(activity, text);
    }
  }

  /**
   * Runnable for showProgress: it needs only the activity.
   */
  static class PanoramasActivity_$6
    implements Runnable
  {
    final PanoramasActivity_ activity;

    PanoramasActivity_$6(PanoramasActivity_ activity)
    {
      this.activity = activity;
    }

    @Override
    public void run()
    {
      PanoramasActivity_.access$501(activity);
    }
  }

  /**
   * Runnable for updateSidebarUpgradeCount: it needs only the activity.
   */
  static class PanoramasActivity_$7
    implements Runnable
  {
    final PanoramasActivity_ activity;

    PanoramasActivity_$7(PanoramasActivity_ activity)
    {
      this.activity = activity;
    }

    @Override
    public void run()
    {
      PanoramasActivity_.access$601(activity);
    }
  }

  /**
   * Background job for downloadUri. The id, delay and serial arguments go to the
   * BackgroundExecutor.Task constructor, and execute runs on the executor's thread.
   */
  static class PanoramasActivity_$8
    extends BackgroundExecutor.Task
  {
    final PanoramasActivity_ activity;
    final Uri uri;

    PanoramasActivity_$8(PanoramasActivity_ activity, String id, int delay, String serial, Uri uri)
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
        PanoramasActivity_.access$701(activity, uri);
        return;
      }
      catch (Throwable throwable)
      {
        // Any Throwable, Errors included, is handed to the default uncaught-exception handler
        // along with the worker thread. A failure is then reported like a crash on that thread and
        // is not lost inside the executor.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
      }
    }
  }

  /**
   * Background job for downloadImage: it holds the url and calls access$801.
   */
  static class PanoramasActivity_$9
    extends BackgroundExecutor.Task
  {
    final PanoramasActivity_ activity;
    final String url;

    PanoramasActivity_$9(PanoramasActivity_ activity, String id, int delay, String serial, String url)
    {
      super(id, delay, serial);
      this.activity = activity;
      this.url = url;
    }

    @Override
    public void execute()
    {
      try
      {
        PanoramasActivity_.access$801(activity, url);
        return;
      }
      catch (Throwable throwable)
      {
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
      }
    }
  }

  /**
   * Background job for sendEvent: it holds the four event values and passes them unchanged to
   * access$901.
   */
  static class PanoramasActivity_$10
    extends BackgroundExecutor.Task
  {
    final PanoramasActivity_ activity;
    final String category;
    final String action;
    final String label;
    final long value;

    PanoramasActivity_$10(PanoramasActivity_ activity, String id, int delay, String serial, String category, String action, String label, long value)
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
      try
      {
        PanoramasActivity_.access$901(activity, category, action, label, value);
        return;
      }
      catch (Throwable throwable)
      {
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
      }
    }
  }

  /**
   * Background job for postPurchaseInBackground: it holds the order id, purchase time, token and
   * signature.
   */
  static class PanoramasActivity_$11
    extends BackgroundExecutor.Task
  {
    final PanoramasActivity_ activity;
    final String orderId;
    final long purchaseTime;
    final String token;
    final String signature;

    PanoramasActivity_$11(PanoramasActivity_ activity, String id, int delay, String serial, String orderId, long purchaseTime, String token, String signature)
    {
      super(id, delay, serial);
      this.activity = activity;
      this.orderId = orderId;
      this.purchaseTime = purchaseTime;
      this.token = token;
      this.signature = signature;
    }

    @Override
    public void execute()
    {
      try
      {
        PanoramasActivity_.access$1001(activity, orderId, purchaseTime, token, signature);
        return;
      }
      catch (Throwable throwable)
      {
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
      }
    }
  }

  /**
   * Background job for removeRawFrame: it holds the frame.
   */
  static class PanoramasActivity_$12
    extends BackgroundExecutor.Task
  {
    final PanoramasActivity_ activity;
    final RawFrame frame;

    PanoramasActivity_$12(PanoramasActivity_ activity, String id, int delay, String serial, RawFrame frame)
    {
      super(id, delay, serial);
      this.activity = activity;
      this.frame = frame;
    }

    @Override
    public void execute()
    {
      try
      {
        PanoramasActivity_.access$1101(activity, frame);
        return;
      }
      catch (Throwable throwable)
      {
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
      }
    }
  }

  /**
   * Background job for deleteEnvironment: it holds the guid.
   */
  static class PanoramasActivity_$13
    extends BackgroundExecutor.Task
  {
    final PanoramasActivity_ activity;
    final String guid;

    PanoramasActivity_$13(PanoramasActivity_ activity, String id, int delay, String serial, String guid)
    {
      super(id, delay, serial);
      this.activity = activity;
      this.guid = guid;
    }

    @Override
    public void execute()
    {
      try
      {
        PanoramasActivity_.access$1201(activity, guid);
        return;
      }
      catch (Throwable throwable)
      {
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
      }
    }
  }

  /**
   * Background job for postAnalytics: it holds the analytics object.
   */
  static class PanoramasActivity_$14
    extends BackgroundExecutor.Task
  {
    final PanoramasActivity_ activity;
    final AppAnalytics analytics;

    PanoramasActivity_$14(PanoramasActivity_ activity, String id, int delay, String serial, AppAnalytics analytics)
    {
      super(id, delay, serial);
      this.activity = activity;
      this.analytics = analytics;
    }

    @Override
    public void execute()
    {
      try
      {
        PanoramasActivity_.access$1301(activity, analytics);
        return;
      }
      catch (Throwable throwable)
      {
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
      }
    }
  }

  /**
   * Background job for the list form of upload: it holds the list reference.
   */
  static class PanoramasActivity_$15
    extends BackgroundExecutor.Task
  {
    final PanoramasActivity_ activity;
    final ArrayList photos;

    PanoramasActivity_$15(PanoramasActivity_ activity, String id, int delay, String serial, ArrayList photos)
    {
      super(id, delay, serial);
      this.activity = activity;
      this.photos = photos;
    }

    @Override
    public void execute()
    {
      try
      {
        PanoramasActivity_.access$1401(activity, photos);
        return;
      }
      catch (Throwable throwable)
      {
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
      }
    }
  }

  /**
   * Background job for the single-photo upload: it holds the photo and its index.
   */
  static class PanoramasActivity_$16
    extends BackgroundExecutor.Task
  {
    final PanoramasActivity_ activity;
    final OfflinePhoto photo;
    final int index;

    PanoramasActivity_$16(PanoramasActivity_ activity, String id, int delay, String serial, OfflinePhoto photo, int index)
    {
      super(id, delay, serial);
      this.activity = activity;
      this.photo = photo;
      this.index = index;
    }

    @Override
    public void execute()
    {
      try
      {
        PanoramasActivity_.access$1501(activity, photo, index);
        return;
      }
      catch (Throwable throwable)
      {
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
      }
    }
  }

  /**
   * Background job for deleteFromSDCard: it holds the file path. Like the other tasks, it reports
   * any failure to the default uncaught-exception handler.
   */
  static class PanoramasActivity_$17
    extends BackgroundExecutor.Task
  {
    final PanoramasActivity_ activity;
    final String filePath;

    PanoramasActivity_$17(PanoramasActivity_ activity, String id, int delay, String serial, String filePath)
    {
      super(id, delay, serial);
      this.activity = activity;
      this.filePath = filePath;
    }

    @Override
    public void execute()
    {
      try
      {
        PanoramasActivity_.access$1601(activity, filePath);
        return;
      }
      catch (Throwable throwable)
      {
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
      }
    }
  }
}
