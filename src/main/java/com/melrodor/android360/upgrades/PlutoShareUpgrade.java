/*
 * Describes the tiny-planet share upgrade, with a saved or default price, and reports ownership
 * from the is_pluto_share_enabled preference.
 */
package com.melrodor.android360.upgrades;

import android.content.Context;

import app.features.PrefsStore;

import com.melrodor.android360.R;

public class PlutoShareUpgrade extends Upgrade{
	
	public final static String ID = "pluto_share";

	/**
	 * This constructor does not set isHowToAvailable, so the value set in Upgrade applies.
	 */
	public PlutoShareUpgrade(Context ctx){
		id = ID;
		name = ctx.getString(R.string.tiny_planet_share);
		description = ctx.getString(R.string.remove_watermark_for_tiny_planet_share);
		icon = ctx.getResources().getDrawable(R.drawable.pluto_logo);
		price = PrefsStore.getInstance(ctx).getString2("price_pluto_share","$1.59");
	}
	

	@Override
	public boolean isBought(Context context)
	{
		return PrefsStore.getInstance(context).getBoolean("is_pluto_share_enabled", false);
	}
}
