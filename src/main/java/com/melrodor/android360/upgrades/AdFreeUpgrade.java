/*
 * Describes the ad-free upgrade for the upgrade list, with a price read from saved preferences,
 * and reports whether it was bought from a saved flag.
 */
package com.melrodor.android360.upgrades;

import android.content.Context;

import app.features.PrefsStore;

import com.melrodor.android360.R;

public class AdFreeUpgrade extends Upgrade{

	public final static String ID = "ad_free";
	
	public AdFreeUpgrade(Context ctx){
		id = ID;
		name = ctx.getString(R.string.ad_free);
		description = ctx.getString(R.string.ad_free_experience_across_platform);
		icon = ctx.getResources().getDrawable(R.drawable.support_adfree_icon);
		price = PrefsStore.getInstance(ctx).getString2("price_ad_free","$2.99");
	}
	

	@Override
	public boolean isBought(Context context)
	{
		// Defaults to false, so the upgrade reads as not bought until this flag has been saved.
		return PrefsStore.getInstance(context).getBoolean("is_ad_free_enabled", false);
	}
}
