/*
 * Listener for dialog id 2131492874 that deletes every offline panorama and then toggles the
 * selection mode, both through the target fragment. The target must be a PanoramasFragment, or the
 * cast throws.
 */
package com.melrodor.android360.fragments.panoramas;

import android.content.DialogInterface;

class PanoramasFragment$PanoramasDialogFragment$4
  implements DialogInterface.OnClickListener
{
  final PanoramasFragment$PanoramasDialogFragment dialogFragment;

  PanoramasFragment$PanoramasDialogFragment$4(PanoramasFragment$PanoramasDialogFragment dialogFragment)
  {
    this.dialogFragment = dialogFragment;
  }

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    ((PanoramasFragment)this.dialogFragment.getTargetFragment()).deleteAllOfflinePanoramas();
    ((PanoramasFragment)this.dialogFragment.getTargetFragment()).toggleSelectionMode();
  }
}
