/*
 * Click listener that PanoramasDialogFragment pairs with the delete-photo listener for dialog id
 * 2131492873; clicking only cancels the dialog and changes nothing else.
 */
package com.melrodor.android360.fragments.panoramas;

import android.content.DialogInterface;

class PanoramasFragment$PanoramasDialogFragment$1
  implements DialogInterface.OnClickListener
{
  final PanoramasFragment$PanoramasDialogFragment dialogFragment;

  PanoramasFragment$PanoramasDialogFragment$1(PanoramasFragment$PanoramasDialogFragment dialogFragment)
  {
    this.dialogFragment = dialogFragment;
  }

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    dialog.cancel();
  }
}
