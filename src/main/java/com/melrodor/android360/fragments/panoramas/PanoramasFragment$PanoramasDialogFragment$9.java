/*
 * Item listener for dialog id 2131492875, where which is the index of the item tapped in the list
 * resource 2131623941.
 */
package com.melrodor.android360.fragments.panoramas;

import android.content.DialogInterface;

class PanoramasFragment$PanoramasDialogFragment$9
  implements DialogInterface.OnClickListener
{
  final PanoramasFragment$PanoramasDialogFragment dialogFragment;

  PanoramasFragment$PanoramasDialogFragment$9(PanoramasFragment$PanoramasDialogFragment dialogFragment)
  {
    this.dialogFragment = dialogFragment;
  }

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    // Index 0 deletes the selected environment and then the selected photo, index 1 deletes only
    // the photo, and any other index does nothing.
    switch (which)
    {
    case 0:
      ((PanoramasFragment)this.dialogFragment.getTargetFragment()).deleteSelectedEnvironment();
      ((PanoramasFragment)this.dialogFragment.getTargetFragment()).deleteSelectedPhoto();
      break;
    case 1:
      ((PanoramasFragment)this.dialogFragment.getTargetFragment()).deleteSelectedPhoto();
      break;
    default:
      break;
    }
  }
}
