/*
 * Describes the discounted all-upgrades bundle whose ID lacks the ad-free part. Its display text
 * and icon match the ad-free discounted bundle.
 */
package com.melrodor.android360.upgrades;

import android.content.Context;

import app.features.PrefsStore;

import com.melrodor.android360.R;

public class AllUpgradesDiscountedUpgrade extends Upgrade{

	public final static String ID = "upgrades_all_discounted";
	
	public AllUpgradesDiscountedUpgrade(Context ctx){
		id = ID;
		name = ctx.getString(R.string.all_upgrades_offer);
		description = ctx.getString(R.string.upgrades_bundle_desc_new);
		icon = ctx.getResources().getDrawable(R.drawable.icon_upgrades_all);
		// Only the price key differs from the ad-free discounted bundle, and both default to $3.5.
		price = PrefsStore.getInstance(ctx).getString2("price_upgrades_all_discounted","$3.5");
	}
	

	@Override
	public boolean isBought(Context context)
	{
		return PrefsStore.getInstance(context).getBoolean("is_all_upgrades_enabled", false);
	}
}
