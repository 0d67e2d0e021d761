/*
 * Listener for dialog id 2131492885 that makes the target PanoramasFragment show the selected
 * upload, then cancels the dialog. The target must be a PanoramasFragment, or the cast throws.
 */
package com.melrodor.android360.fragments.panoramas;

import android.content.DialogInterface;

class PanoramasFragment$PanoramasDialogFragment$8
  implements DialogInterface.OnClickListener
{
  final PanoramasFragment$PanoramasDialogFragment dialogFragment;

  PanoramasFragment$PanoramasDialogFragment$8(PanoramasFragment$PanoramasDialogFragment dialogFragment)
  {
    this.dialogFragment = dialogFragment;
  }

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    ((PanoramasFragment)this.dialogFragment.getTargetFragment()).showSelectedUpload();
    dialog.cancel();
  }
}
