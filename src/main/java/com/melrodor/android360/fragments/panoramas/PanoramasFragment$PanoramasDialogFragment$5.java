/*
 * Click listener paired with the share-all listener for dialog id 2131492886; clicking only
 * cancels the dialog, so nothing is shared.
 */
package com.melrodor.android360.fragments.panoramas;

import android.content.DialogInterface;

class PanoramasFragment$PanoramasDialogFragment$5
  implements DialogInterface.OnClickListener
{
  final PanoramasFragment$PanoramasDialogFragment dialogFragment;

  PanoramasFragment$PanoramasDialogFragment$5(PanoramasFragment$PanoramasDialogFragment dialogFragment)
  {
    this.dialogFragment = dialogFragment;
  }

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    dialog.cancel();
  }
}
