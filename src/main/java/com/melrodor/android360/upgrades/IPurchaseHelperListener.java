/*
 * Callbacks through which a purchase helper reports query results, messages, completed purchases
 * and cancellations.
 */
package com.melrodor.android360.upgrades;

public interface IPurchaseHelperListener {
	public void onQueryComplete();
	public void showMessage(String message);
	public void onPurchaseComplete(String productId, String signedData, long nonce, String signature, String purchaseToken);
	public void onPurchaseCanceled();
}
