/*
 * Subclass of ProfilePicEditActivity that moves several inherited methods onto other threads.
 * cropProfilePic and sendEvent run their superclass bodies through BackgroundExecutor, while
 * finishProcessing, openTranslate and both toast methods are posted to the main looper. Each
 * wrapper returns at once and the work happens later, so callers cannot assume it has finished. It
 * also offers static intent() factories and fires its view-changed notifier whenever content is
 * set.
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

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;
import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.BackgroundExecutor;

public final class ProfilePicEditActivity_
  extends ProfilePicEditActivity
  implements HasViews
{
  /**
   * Per-instance notifier; it is made current during onCreate and told of every setContentView.
   */
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
  /**
   * Bound to the main looper, so posted runnables run on the UI thread whichever thread calls the
   * wrapper.
   */
  private Handler handler_ = new Handler(Looper.getMainLooper());
  
  /**
   * Empty: nothing is injected or registered before super.onCreate for this screen.
   */
  private void init_(Bundle paramBundle) {}
  
  public static ProfilePicEditActivity_$IntentBuilder_ intent(Context paramContext)
  {
    return new ProfilePicEditActivity_$IntentBuilder_(paramContext);
  }
  
  public static ProfilePicEditActivity_$IntentBuilder_ intent(Fragment paramFragment)
  {
    return new ProfilePicEditActivity_$IntentBuilder_(paramFragment);
  }
  
  public void cropProfilePic()
  {
    // The superclass crop runs on a worker thread; this method returns before it completes.
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
    	
      public void execute(){
          try
          {
            ProfilePicEditActivity_.super.cropProfilePic();
            return;
          }
          catch (Throwable localThrowable) {
          	// A throwable from the task is passed to the default uncaught-exception handler for
          	// the worker thread instead of being swallowed or rethrown.
          	Thread.UncaughtExceptionHandler defaultUncaughtExceptionHandler=Thread.getDefaultUncaughtExceptionHandler();
          	Thread currentThread = Thread.currentThread();
          	defaultUncaughtExceptionHandler.uncaughtException(currentThread, localThrowable);
          }
       }
    });
  }
  
  public void finishProcessing()
  {
    // Posted even when already on the main thread, so it runs only after the current message
    // finishes.
    this.handler_.post(new Runnable()
    {
      public void run()
      {
        ProfilePicEditActivity_.super.finishProcessing();
      }
    });
  }
  
  public void onCreate(Bundle paramBundle)
  {
    // Makes this activity's notifier current while it initializes, keeping the previous one so it
    // can be restored after super.onCreate.
    OnViewChangedNotifier localNotifier = OnViewChangedNotifier.replaceNotifier(this.onViewChangedNotifier_);
    init_(paramBundle);
    super.onCreate(paramBundle);
    OnViewChangedNotifier.replaceNotifier(localNotifier);
  }
  
  public boolean onKeyDown(int paramInt, KeyEvent paramKeyEvent)
  {
    // On SDK levels below 5, the first press (repeat count 0) of key code 4 calls onBackPressed;
    // the event still reaches super.onKeyDown afterwards.
    if ((SdkVersionHelper.getSdkInt() < 5) && (paramInt == 4) && (paramKeyEvent.getRepeatCount() == 0)) {
      onBackPressed();
    }
    return super.onKeyDown(paramInt, paramKeyEvent);
  }
  
  public void openTranslate(final String paramString)
  {
    this.handler_.post(new Runnable()
    {
      public void run()
      {
        ProfilePicEditActivity_.super.openTranslate(paramString);
      }
    });
  }
  
  public void sendEvent(final String paramString1, final String paramString2, final String paramString3, final long paramLong)
  {
    // Same background pattern as cropProfilePic, with the four arguments captured as finals for
    // the task.
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
    	
      public void execute()
      {
        try
        {
          ProfilePicEditActivity_.super.sendEvent(paramString1, paramString2, paramString3, paramLong);
          return;
        }
        catch (Throwable localThrowable) {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(),localThrowable);
        }
      }
    });
  }
  
  public void setContentView(int paramInt)
  {
    super.setContentView(paramInt);
    // Tells registered listeners that views can now be looked up in the new content.
    this.onViewChangedNotifier_.notifyViewChanged(this);
  }
  
  public void setContentView(View paramView)
  {
    super.setContentView(paramView);
    this.onViewChangedNotifier_.notifyViewChanged(this);
  }
  
  public void setContentView(View paramView, ViewGroup.LayoutParams paramLayoutParams)
  {
    super.setContentView(paramView, paramLayoutParams);
    this.onViewChangedNotifier_.notifyViewChanged(this);
  }
  
  public void showAlriZaToast(final String paramString)
  {
    // Posted like openTranslate, so the superclass toast always runs on the UI thread.
    this.handler_.post(new Runnable()
    {
      public void run()
      {
        ProfilePicEditActivity_.super.showAlriZaToast(paramString);
      }
    });
  }
  
  public void showAlriZaToastTop(final String paramString)
  {
    this.handler_.post(new Runnable()
    {
      public void run()
      {
        ProfilePicEditActivity_.super.showAlriZaToastTop(paramString);
      }
    });
  }
}
