/*
 * Forwards a click on the buy-all view of WhatsNewActivity to purchaseAllEffects, which starts the
 * effects_all purchase.
 */
package com.melrodor.android360.activities;

import android.view.View;

class PurchaseAllClickListener implements View.OnClickListener
{
    final WhatsNewActivity activity;

    PurchaseAllClickListener(WhatsNewActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View view)
    {
        this.activity.purchaseAllEffects();
    }
}
