/*
 * Describes the per-video watch_offline upgrade for display, giving its name, description, icon
 * and price, and reports from a stored flag whether it is bought.
 */
package com.melrodor.android360.upgrades;

import android.content.Context;

import app.features.PrefsStore;

import com.melrodor.android360.R;

public class WatchOfflineUpgrade extends Upgrade {

	public static final String ID = "watch_offline";
	
	public WatchOfflineUpgrade(Context context) {
		
		id = ID;
		
		isHowToAvailable = false;
		name = context.getString(R.string.watch_video_offline);
		description = context.getString(R.string.download_360_video_to_watch_offline);
		
		icon = context.getResources().getDrawable(R.drawable.ic_offline_pin_black_24dp);
		// The per-video suffix is appended to the stored price or to the fallback, giving for
		// example $1 / video.
		price = PrefsStore.getInstance(context).getString("price_" + ID,"$1") + " / video";
	}

	/**
	 * processPurchases sets this flag, and consuming an unacknowledged watch_offline purchase
	 * clears it again once Play confirms, so it may stay true only briefly.
	 */
	@Override
	public boolean isBought(Context context) {
		PrefsStore prefs = PrefsStore.getInstance(context); 
		return prefs.getBoolean("is_watch_offline_enabled", false);
	}
	
}
