package com.melrodor.android360.activities;

/**
 * Posts again when it runs, so the toast appears two message-loop turns after the call.
 */
class StartActivity_$6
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
    activity.handler.post(new StartActivity_$6$1(this));
  }
}
