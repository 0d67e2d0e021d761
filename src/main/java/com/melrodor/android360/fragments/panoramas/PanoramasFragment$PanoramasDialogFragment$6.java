/*
 * Listener for dialog id 2131492886: it cancels the dialog, shares all offline panoramas and
 * toggles the selection mode on the target PanoramasFragment. It then opens the upgrades activity
 * and finishes the host activity.
 */
package com.melrodor.android360.fragments.panoramas;

import android.content.DialogInterface;
import android.content.Intent;

class PanoramasFragment$PanoramasDialogFragment$6
  implements DialogInterface.OnClickListener
{
  final PanoramasFragment$PanoramasDialogFragment dialogFragment;

  PanoramasFragment$PanoramasDialogFragment$6(PanoramasFragment$PanoramasDialogFragment dialogFragment)
  {
    this.dialogFragment = dialogFragment;
  }

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    dialog.cancel();
    ((PanoramasFragment)this.dialogFragment.getTargetFragment()).shareAllOfflinePanoramas();
    ((PanoramasFragment)this.dialogFragment.getTargetFragment()).toggleSelectionMode();
    // 335544320 is FLAG_ACTIVITY_NEW_TASK | FLAG_ACTIVITY_CLEAR_TOP (0x10000000 + 0x04000000).
    this.dialogFragment.startActivity(new Intent("com.melrodor.android360.activities.UpgradesActivity").addFlags(335544320));
    // The host activity is finished after the launch, so the upgrades screen is left in its place.
    this.dialogFragment.getActivity().finish();
  }
}
