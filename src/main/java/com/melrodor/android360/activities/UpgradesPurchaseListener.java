/*
 * Relays PurchaseHelper results to UpgradesActivity. A completed purchase is posted as paid and
 * its how-to shown, a finished query refreshes the pages, and messages appear as a toast.
 */
package com.melrodor.android360.activities;

import com.melrodor.android360.AlriZaConstants;
import com.melrodor.android360.upgrades.IPurchaseHelperListener;

class UpgradesPurchaseListener implements IPurchaseHelperListener
{
    final UpgradesActivity activity;

    UpgradesPurchaseListener(UpgradesActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onPurchaseCanceled()
    {
        // A cancellation shows the buy-error dialog, id 5, unless APP_TYPE is 2.
        if (AlriZaConstants.APP_TYPE != 2)
            this.activity.showDialogFragment(5);
    }

    @Override
    public void onPurchaseComplete(String purchaseType, String packageName, long timeOfPurchase, String receiptId, String signature)
    {
    	this.activity.postPurchaseInBackground(purchaseType, packageName, timeOfPurchase, receiptId, signature, "paid");
        // Depends on currentUpgrade having been set by buyUpgrade before the purchase started.
        this.activity.showHowToUseUpgrade(this.activity.currentUpgrade);
    }

    @Override
    public void onQueryComplete()
    {
        this.activity.initUpgrades();
    }

    @Override
    public void showMessage(String message)
    {
        this.activity.showAlriZaToast(message);
    }
}
