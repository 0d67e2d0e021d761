package com.melrodor.android360.activities;

import org.androidannotations.api.BackgroundExecutor;

/**
 * Background task posting the purchase order, time, token and signature captured when the call was
 * made.
 */
class PanoramasActivity_$11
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
      // Reports any failure through the default uncaught handler rather than swallowing it.
      Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
    }
  }
}
