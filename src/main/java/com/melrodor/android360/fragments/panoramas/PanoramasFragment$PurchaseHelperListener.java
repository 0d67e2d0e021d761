/*
 * Purchase callback that forwards events to its PanoramasFragment. A completed purchase shows the
 * confirmation, posts the purchase in the background and refreshes the list. Messages become
 * toasts, and cancel and query events are ignored.
 */
package com.melrodor.android360.fragments.panoramas;

import com.melrodor.android360.upgrades.IPurchaseHelperListener;

class PanoramasFragment$PurchaseHelperListener
  implements IPurchaseHelperListener
{
  final PanoramasFragment fragment;

  PanoramasFragment$PurchaseHelperListener(PanoramasFragment fragment)
  {
    this.fragment = fragment;
  }

  @Override
  public void onPurchaseCanceled()
  {
  }

  /**
   * The steps run in this order: confirm to the user, send the order data, then refresh.
   */
  @Override
  public void onPurchaseComplete(String productId, String orderId, long purchaseTime, String purchaseToken, String signature)
  {
    this.fragment.showConfirmationDialog();
    this.fragment.postPurchaseInBackground(orderId, purchaseTime, purchaseToken, signature);
    this.fragment.refreshPanoramas();
  }

  @Override
  public void onQueryComplete()
  {
  }

  @Override
  public void showMessage(String message)
  {
    this.fragment.showAlriZaToast(message);
  }
}
