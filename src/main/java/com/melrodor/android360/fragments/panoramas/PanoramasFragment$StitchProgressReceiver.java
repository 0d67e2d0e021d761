/*
 * Broadcast receiver tied to one raw frame. It sets the fragment's mIsStitching when a broadcast
 * names that frame's file time, and PanoramasFragment$9 clears the flag later.
 */
package com.melrodor.android360.fragments.panoramas;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.melrodor.android360.models.RawFrame;

class PanoramasFragment$StitchProgressReceiver extends BroadcastReceiver
{
  final PanoramasFragment fragment;
  private final RawFrame mRawFrame;

  public PanoramasFragment$StitchProgressReceiver(PanoramasFragment fragment, RawFrame rawFrame)
  {
    this.fragment = fragment;
    this.mRawFrame = rawFrame;
  }

  @Override
  public void onReceive(Context context, Intent intent)
  {
    // Each broadcast needs a "stitch_time" string extra, because getStringExtra returns null
    // otherwise and equals would throw; broadcasts that do not match leave the flag alone.
    if (intent.getStringExtra("stitch_time").equals(this.mRawFrame.getFileTime()))
      this.fragment.mIsStitching = true;
  }
}
