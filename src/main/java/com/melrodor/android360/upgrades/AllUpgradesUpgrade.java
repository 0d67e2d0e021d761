/*
 * Catalogue entry for the bundle of all upgrades: name, description and icon come from resources,
 * the price from the stored "price_upgrades_all" string with "$4.99" as fallback, and the purchase
 * state from the "is_all_upgrades_enabled" flag.
 */
package com.melrodor.android360.upgrades;

import android.content.Context;

import com.melrodor.android360.R;

import app.features.PrefsStore;

public class AllUpgradesUpgrade extends Upgrade {

	public final static String ID = "upgrades_all";

	public AllUpgradesUpgrade(Context ctx) {
		id = ID;
		name = ctx.getString(R.string.upgrades_bundle);
		description = ctx.getString(R.string.upgrades_bundle_desc_new);
		icon = ctx.getResources().getDrawable(R.drawable.icon_upgrades_all);
		price = PrefsStore.getInstance(ctx).getString2("price_upgrades_all", "$4.99");
	}

	@Override
	public boolean isBought(Context context) {
		return PrefsStore.getInstance(context).getBoolean("is_all_upgrades_enabled", false);
	}
}
