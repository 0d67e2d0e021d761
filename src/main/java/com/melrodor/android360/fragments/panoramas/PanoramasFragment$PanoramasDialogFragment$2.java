/*
 * Listener that PanoramasDialogFragment builds for dialog id 2131492873: it makes the target
 * fragment delete the selected photo, then cancels the dialog. The target must be a
 * PanoramasFragment, or the cast throws.
 */
package com.melrodor.android360.fragments.panoramas;

import android.content.DialogInterface;

class PanoramasFragment$PanoramasDialogFragment$2
  implements DialogInterface.OnClickListener
{
  final PanoramasFragment$PanoramasDialogFragment dialogFragment;

  PanoramasFragment$PanoramasDialogFragment$2(PanoramasFragment$PanoramasDialogFragment dialogFragment)
  {
    this.dialogFragment = dialogFragment;
  }

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    ((PanoramasFragment)this.dialogFragment.getTargetFragment()).deleteSelectedPhoto();
    dialog.cancel();
  }
}
