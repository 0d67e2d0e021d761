/*
 * Describes the remove_watermark upgrade for display, giving its name, description, icon and
 * price, and reports from a stored flag whether it is bought.
 */
package com.melrodor.android360.upgrades;

import android.content.Context;

import app.features.PrefsStore;

import com.melrodor.android360.R;

public class RemoveWatermarkUpgrade extends Upgrade {

	public static final String ID = "remove_watermark"; 
	
	public RemoveWatermarkUpgrade(Context context) {
		id = ID;
		name = context.getString(R.string.remove_watermark);
		description = context.getString(R.string.remove_watermark_for_instagram_share);
		
		icon = context.getResources().getDrawable(R.drawable.instagram_selected);
		// Falls back to $1 until onSkuDetailsResponse has stored a price for this SKU.
		price = PrefsStore.getInstance(context).getString("price_" + ID,"$1");
	}

	/**
	 * Reads the is_remove_watermark_enabled flag, which is false if it was never written.
	 */
	@Override
	public boolean isBought(Context context) {
		PrefsStore prefs = PrefsStore.getInstance(context); 
		return prefs.getBoolean("is_remove_watermark_enabled", false);
	}
	
}
