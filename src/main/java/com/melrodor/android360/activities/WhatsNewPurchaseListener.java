/*
 * Reports PurchaseHelper outcomes to WhatsNewActivity. Both a cancelled and a completed purchase
 * show dialog 0, whose close button finishes the activity. Query results and messages are ignored.
 */
package com.melrodor.android360.activities;

import com.melrodor.android360.upgrades.IPurchaseHelperListener;

class WhatsNewPurchaseListener implements IPurchaseHelperListener
{
    final WhatsNewActivity activity;

    WhatsNewPurchaseListener(WhatsNewActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onPurchaseCanceled()
    {
        this.activity.showDialog(0);
    }

    @Override
    public void onPurchaseComplete(String purchaseType, String packageName, long timeOfPurchase, String receiptId, String signature)
    {
        this.activity.showDialog(0);
    }

    @Override
    public void onQueryComplete()
    {
    }

    @Override
    public void showMessage(String message)
    {
    }
}
