/*
 * Runnable that closes out the wait for a stitch of one raw frame. It hides the fragment's
 * progress layout and passes the fragment's receiver to the broadcast manager field. It then
 * repairs a stale stitching flag in the database, starts the stitch activity and clears
 * mIsStitching. That flag is set to true by PanoramasFragment$StitchProgressReceiver when a
 * broadcast's stitch time matches this frame's file time.
 */
package com.melrodor.android360.fragments.panoramas;

import android.support.v4.content.aa;

import com.google.firebase.crash.FirebaseCrash;
import com.melrodor.android360.AlriZa360App;
import com.melrodor.android360.models.RawFrame;
import com.melrodor.android360.stitcher.exceptions.StitcherNativeCrashException;
import com.melrodor.android360.utils.Logger;

class PanoramasFragment$9
  implements Runnable
{
  final PanoramasFragment fragment;
  final aa localBroadcastManager;
  final RawFrame rawFrame;

  PanoramasFragment$9(PanoramasFragment fragment, aa localBroadcastManager, RawFrame rawFrame)
  {
    this.fragment = fragment;
    this.localBroadcastManager = localBroadcastManager;
    this.rawFrame = rawFrame;
  }

  @Override
  public void run()
  {
    // The layout may be null, so it is checked first; 8 is View.GONE, which also frees the
    // layout's space.
    if (this.fragment.progressLayout != null)
      this.fragment.progressLayout.setVisibility(8);
    this.localBroadcastManager.a(this.fragment.mReceiver);
    // The db still marks the frame as stitching although no stitch is running: reset it and report the crash
    if ((!this.fragment.mIsStitching) && (this.rawFrame.getIsStitching() == 1))
    {
      Logger.i("PanoramasFragment", "Stitching is not in progress, but for some reason the db says it is, probably due to a crash");
      this.rawFrame.setIsStitching(0);
      AlriZa360App.getRawFramesDbAdapter(this.fragment.context).updateRawFrame(this.rawFrame, "filetime", this.rawFrame.getFileTime());
      // Any exception from the crash report is caught and printed, so startStitchActivity below
      // still runs.
      try
      {
        FirebaseCrash.a(new StitcherNativeCrashException());
      }
      catch (Exception exception)
      {
        exception.printStackTrace();
      }
    }
    this.fragment.startStitchActivity(this.rawFrame);
    // Cleared only after the activity is started, so the check above read the value the receiver
    // left.
    this.fragment.mIsStitching = false;
  }
}
