/*
 * Describes the full-price all-upgrades bundle with ad removal. It has its own name string and
 * price key but reuses the bundle description and icon.
 */
package com.melrodor.android360.upgrades;

import android.content.Context;

import app.features.PrefsStore;

import com.melrodor.android360.R;

public class AllUpgradesAdFreeUpgrade extends Upgrade{

	public final static String ID = "upgrades_all_ad_free";
	
	public AllUpgradesAdFreeUpgrade(Context ctx){
		id = ID;
		name = ctx.getString(R.string.upgrades_bundle);
		description = ctx.getString(R.string.upgrades_bundle_desc_new);
		icon = ctx.getResources().getDrawable(R.drawable.icon_upgrades_all);
		price = PrefsStore.getInstance(ctx).getString2("price_upgrades_all_ad_free","$6.99");
	}
	

	@Override
	public boolean isBought(Context context)
	{
		// Uses the same flag as the discounted bundles, so every bundle reports bought together.
		return PrefsStore.getInstance(context).getBoolean("is_all_upgrades_enabled", false);
	}
}
