/*
 * Describes the video_share upgrade for display, giving its name, description, icon and price, and
 * reports from a stored flag whether it is bought.
 */
package com.melrodor.android360.upgrades;

import android.content.Context;

import app.features.PrefsStore;

import com.melrodor.android360.R;

public class VideoShareUpgrade extends Upgrade {

	public static final String ID = "video_share"; 
	
	public VideoShareUpgrade(Context context) {
		
		id = ID;
		
		isHowToAvailable = false;
		name = context.getString(R.string.unlimited_video_download);
		description = context.getString(R.string.unlimited_video_download_in_mp4_format);
		
		icon = context.getResources().getDrawable(R.drawable.icon_video_share);
		// Falls back to $1 until a price for this SKU has been stored from the product details.
		price = PrefsStore.getInstance(context).getString("price_" + ID,"$1");
	}

	/**
	 * True once processPurchases has set is_video_share_enabled for video_share, an all-upgrades
	 * bundle or a subscription.
	 */
	@Override
	public boolean isBought(Context context) {
		PrefsStore prefs = PrefsStore.getInstance(context); 
		return prefs.getBoolean("is_video_share_enabled", false);
	}
	
}
