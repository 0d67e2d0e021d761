/*
 * Describes the upgrade for sharing panoramas to a Facebook page and reports ownership from the
 * is_fb_page_share_enabled preference. Its how-to guide opens a help article through an
 * ACTION_VIEW intent, so any app that handles web links can show it.
 */
package com.melrodor.android360.upgrades;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import app.features.PrefsStore;

import com.melrodor.android360.R;

public class FbPageShareUpgrade extends Upgrade{
	
	public final static String ID = "fb_page_share";

	public FbPageShareUpgrade(Context ctx){
		id = ID;
		name = ctx.getString(R.string.facebook_page_share);
		description = ctx.getString(R.string.share_panorama_in_3d_to_facebook_page);
		icon = ctx.getResources().getDrawable(R.drawable.icon_fb_page);
		price = PrefsStore.getInstance(ctx).getString2("price_fb_page_share","$1");
		isHowToAvailable = true;
	}
	
	@Override
	public void howToUse(Context context)
	{
		// The base behaviour runs first, and only then is the article opened.
		super.howToUse(context);
		
		Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse("https://help.panoapp.example/portal/kb/articles/share-to-facebook-page?utm_source=android-app&utm_medium=banner&utm_campaign=facebook-share"));
		
		try
		{
			// If starting the activity fails, for example when no app can handle the link, the
			// exception is caught and only its stack trace is printed, so howToUse returns
			// normally.
			context.startActivity(intent);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	@Override
	public boolean isBought(Context context)
	{
		return PrefsStore.getInstance(context).getBoolean("is_fb_page_share_enabled", false);
	}

}
