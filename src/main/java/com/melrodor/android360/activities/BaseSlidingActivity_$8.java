package com.melrodor.android360.activities;

import org.androidannotations.api.BackgroundExecutor;

/**
 * Background task that sends the event; it reaches the superclass through the bridge, so it cannot
 * queue itself again.
 */
class BaseSlidingActivity_$8 extends BackgroundExecutor.Task
{
  final BaseSlidingActivity_ activity;
  final String category;
  final String action;
  final String label;
  final long value;

  BaseSlidingActivity_$8(BaseSlidingActivity_ activity, String id, int delay, String serial, String category,
          String action, String label, long value)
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
      // Any Throwable, Errors included, goes to the default uncaught handler rather than being
      // lost inside the executor.
      BaseSlidingActivity_.superSendEvent(this.activity, this.category, this.action, this.label, this.value);
    } catch (Throwable e) {
       Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
    }
  }
}
