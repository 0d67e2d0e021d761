package com.melrodor.android360.activities;

import org.androidannotations.api.BackgroundExecutor;

/**
 * Background event task; every Throwable goes to the default uncaught-exception handler rather
 * than being swallowed by the executor.
 */
class BlogPostActivity_$4 extends BackgroundExecutor.Task
{
  final BlogPostActivity_ activity;
  final String category;
  final String action;
  final String label;
  final long value;

  BlogPostActivity_$4(BlogPostActivity_ activity, String id, int delay, String serial, String category,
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
      BlogPostActivity_.superSendEvent(this.activity, this.category, this.action, this.label, this.value);
    } catch (Throwable e) {
       Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
    }
  }
}
