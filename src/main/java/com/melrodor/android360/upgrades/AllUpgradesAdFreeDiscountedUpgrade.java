/*
 * Describes the discounted all-upgrades bundle that includes ad removal. It shares its name,
 * description and icon with the other discounted bundle and reads its own price key.
 */
package com.melrodor.android360.upgrades;

import android.content.Context;

import app.features.PrefsStore;

import com.melrodor.android360.R;

public class AllUpgradesAdFreeDiscountedUpgrade extends Upgrade{

	public final static String ID = "upgrades_all_ad_free_discounted";
	
	public AllUpgradesAdFreeDiscountedUpgrade(Context ctx){
		id = ID;
		name = ctx.getString(R.string.all_upgrades_offer);
		description = ctx.getString(R.string.upgrades_bundle_desc_new);
		icon = ctx.getResources().getDrawable(R.drawable.icon_upgrades_all);
		price = PrefsStore.getInstance(ctx).getString2("price_upgrades_all_ad_free_discounted","$3.5");
	}
	

	@Override
	public boolean isBought(Context context)
	{
		// Reads the same flag as the other bundle upgrades, so all bundles report bought together.
		return PrefsStore.getInstance(context).getBoolean("is_all_upgrades_enabled", false);
	}
}
