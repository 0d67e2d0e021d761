package com.melrodor.android360.activities;

/**
 * Second hop of the toast chain; it reads the activity and text from the outer runnable.
 */
class StartActivity_$6$1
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
