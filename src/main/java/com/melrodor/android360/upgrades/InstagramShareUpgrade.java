/*
 * Describes the Instagram share upgrade and reports ownership from the is_instagram_share_enabled
 * preference. Its how-to guide plays a tutorial video in VideoViewActivity instead of opening a
 * web page.
 */
package com.melrodor.android360.upgrades;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import app.features.PrefsStore;

import com.melrodor.android360.R;
import com.melrodor.android360.activities.VideoViewActivity;

public class InstagramShareUpgrade extends Upgrade{
	
public final static String ID = "instagram_share";
	
	public InstagramShareUpgrade(Context ctx){
		id = ID;
		name = ctx.getString(R.string.instagram_share);
		description = ctx.getString(R.string.remove_watermark_for_instagram_share);
		icon = ctx.getResources().getDrawable(R.drawable.instagram_selected);
		price = PrefsStore.getInstance(ctx).getString2("price_instagram_share","$1.59");
		// Marks that a guide exists for this upgrade, and the guide is provided by the override
		// below.
		isHowToAvailable = true;
	}
	
	@Override
	public void howToUse(Context context) {
		super.howToUse(context);
		
		// The video address is passed as the intent data for VideoViewActivity to play. This call
		// has no try block, unlike the Facebook page guide.
		context.startActivity(new Intent(context,VideoViewActivity.class).setData(Uri.parse("https://cdn.panoapp.example/videos/instagram.mp4")));
		
	}
	
	@Override
	public boolean isBought(Context context)
	{
		return PrefsStore.getInstance(context).getBoolean("is_instagram_share_enabled", false);
	}
}
