/*
 * Describes the add-logo upgrade, with a saved or default price, and reports ownership from the
 * is_add_logo_enabled preference.
 */
package com.melrodor.android360.upgrades;

import android.content.Context;

import app.features.PrefsStore;

import com.melrodor.android360.R;

public class AddLogoUpgrade extends Upgrade{

	
	public final static String ID = "add_logo";
	
	public AddLogoUpgrade(Context ctx){
		id = ID;
		name = ctx.getString(R.string.add_logo);
		description = ctx.getString(R.string.add_your_logo_to_the_panorama);
		icon = ctx.getResources().getDrawable(R.drawable.icon_add_logo);
		price = PrefsStore.getInstance(ctx).getString2("price_add_logo","$1");
		// No how-to guide is offered for this upgrade.
		isHowToAvailable = false;
	}
	

	@Override
	public boolean isBought(Context context)
	{
		return PrefsStore.getInstance(context).getBoolean("is_add_logo_enabled", false);
	}
	
}
