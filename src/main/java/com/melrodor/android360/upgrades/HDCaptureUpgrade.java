/*
 * Describes the HD capture upgrade, with a saved or default price, and reports ownership from the
 * is_hd_capture_enabled preference.
 */
package com.melrodor.android360.upgrades;

import android.content.Context;

import app.features.PrefsStore;

import com.melrodor.android360.R;

public class HDCaptureUpgrade extends Upgrade{

	
	public final static String ID = "hd_capture";
	
	public HDCaptureUpgrade(Context ctx){
		id = ID;
		name = ctx.getString(R.string.hd_capture);
		description = ctx.getString(R.string.capture_panorama_in_hd_resolution);
		icon = ctx.getResources().getDrawable(R.drawable.icon_hd_capture);
		price = PrefsStore.getInstance(ctx).getString2("price_hd_capture","$2");
		// This upgrade has no how-to guide, unlike the share upgrades that set this flag to true.
		isHowToAvailable = false;
	}
	
	
	@Override
	public boolean isBought(Context context)
	{
		return PrefsStore.getInstance(context).getBoolean("is_hd_capture_enabled", false);
	}
}
