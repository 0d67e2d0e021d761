/*
 * Subclass of RemoveAccountActivity that injects tmApi, wires the remove_account view to remove(),
 * and moves chosen inherited methods between threads. deleteAccount and sendEvent run through
 * BackgroundExecutor, while backToStart, openTranslate and the toast methods are posted to the
 * main looper. During onCreate its own notifier is current, so the activity registers itself as a
 * view-changed listener. Each setContentView then calls onViewChanged, which binds the click
 * handler.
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

import com.melrodor.android360.R;
import com.melrodor.android360.api.TmApiClient_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;
import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.BackgroundExecutor;

public final class RemoveAccountActivity_
  extends RemoveAccountActivity
  implements HasViews, OnViewChangedListener
{
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
  private Handler handler_ = new Handler(Looper.getMainLooper());
  
  /**
   * Runs before super.onCreate, so tmApi is set and the listener registered before any superclass
   * onCreate code runs.
   */
  private void init_(Bundle paramBundle)
  {
    // Registers with whichever notifier is current, which onCreate has just made this instance's
    // own.
    OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
    this.tmApi = TmApiClient_.getInstance_(this);
  }
  
  public static RemoveAccountActivity_$IntentBuilder_ intent(Context paramContext)
  {
    return new RemoveAccountActivity_$IntentBuilder_(paramContext);
  }
  
  public static RemoveAccountActivity_$IntentBuilder_ intent(Fragment paramFragment)
  {
    return new RemoveAccountActivity_$IntentBuilder_(paramFragment);
  }
  
  public void backToStart()
  {
    // Posted to the main looper, so callers on any thread get the superclass method run on the UI
    // thread after the current message.
    this.handler_.post(new Runnable()
    {
      public void run()
      {
        RemoveAccountActivity_.super.backToStart();
      }
    });
  }
  
  public void deleteAccount()
  {
    // The superclass deletion runs on a worker thread and this returns at once; any throwable goes
    // to the default uncaught-exception handler.
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
    	
      public void execute()
      {
        try
        {
          RemoveAccountActivity_.super.deleteAccount();
          return;
        }
        catch (Throwable localThrowable) {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(),localThrowable);
        }
      }
    });
  }
  
  public void onCreate(Bundle paramBundle)
  {
    // Swaps in this activity's notifier so the registration in init_ lands on it, then restores
    // the previous notifier after super.onCreate.
    OnViewChangedNotifier localNotifier = OnViewChangedNotifier.replaceNotifier(this.onViewChangedNotifier_);
    init_(paramBundle);
    super.onCreate(paramBundle);
    OnViewChangedNotifier.replaceNotifier(localNotifier);
  }
  
  public boolean onKeyDown(int paramInt, KeyEvent paramKeyEvent)
  {
    // On SDK levels below 5, the first press of key code 4 calls onBackPressed; super.onKeyDown
    // still runs afterwards.
    if ((SdkVersionHelper.getSdkInt() < 5) && (paramInt == 4) && (paramKeyEvent.getRepeatCount() == 0)) {
      onBackPressed();
    }
    return super.onKeyDown(paramInt, paramKeyEvent);
  }
  
  /**
   * Runs after every setContentView, so each new layout gets its click handler; if the layout has
   * no remove_account view, nothing is bound.
   */
  public void onViewChanged(HasViews paramHasViews)
  {
    View localView = paramHasViews.findViewById(R.id.remove_account);
    if (localView != null) {
      localView.setOnClickListener(new View.OnClickListener() {
      	
        public void onClick(View paramView)
        {
          RemoveAccountActivity_.this.remove();
        }
      });
    }
  }
  
  public void openTranslate(final String paramString)
  {
    this.handler_.post(new Runnable()
    {
      public void run()
      {
        RemoveAccountActivity_.super.openTranslate(paramString);
      }
    });
  }
  
  public void sendEvent(final String paramString1, final String paramString2, final String paramString3, final long paramLong)
  {
    // Same background pattern as deleteAccount, with the four arguments captured as finals for the
    // task.
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
    	
      public void execute()
      {
        try
        {
          RemoveAccountActivity_.super.sendEvent(paramString1, paramString2, paramString3, paramLong);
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
    // Triggers onViewChanged on this instance, because it registered itself as a listener in
    // init_.
    this.onViewChangedNotifier_.notifyViewChanged((HasViews) this);
  }
  
  public void setContentView(View paramView)
  {
    super.setContentView(paramView);
    this.onViewChangedNotifier_.notifyViewChanged((HasViews) this);
  }
  
  public void setContentView(View paramView, ViewGroup.LayoutParams paramLayoutParams)
  {
    super.setContentView(paramView, paramLayoutParams);
    this.onViewChangedNotifier_.notifyViewChanged((HasViews) this);
  }
  
  public void showAlriZaToast(final String paramString)
  {
    // Posted to the UI thread, so the superclass toast runs there even when called from background
    // work.
    this.handler_.post(new Runnable()
    {
      public void run()
      {
        RemoveAccountActivity_.super.showAlriZaToast(paramString);
      }
    });
  }
  
  public void showAlriZaToastTop(final String paramString)
  {
    this.handler_.post(new Runnable()
    {
      public void run()
      {
        RemoveAccountActivity_.super.showAlriZaToastTop(paramString);
      }
    });
  }
}
