/*
 * Describes the Earthrise theme as a purchasable upgrade. Its bought state lives in the
 * "is_earthrise_enabled" preference, and enabling it saves theme index 1 as the app theme.
 */
package com.melrodor.android360.upgrades;

import android.app.Activity;
import android.content.Context;

import com.melrodor.android360.R;
import com.melrodor.android360.AlriZa360App;
import app.features.PrefsStore;

public class EarthriseThemeUpgrade extends Upgrade {

public static final String ID = "theme_earthrise";
	
	public EarthriseThemeUpgrade(Context context)
	{
		id = ID;
		
		name = context.getString(R.string.earthrise);
		description = context.getString(R.string.earthrise_desc);
		
		icon = context.getResources().getDrawable(R.drawable.icon_pic_whats_new_themes_earthrise);
		
		requestCode = 10001;
		
		isHowToAvailable = false;
		canBeDisabled=true;
	}

	@Override
	public void saveAvailability(Context context, boolean avail) {
		// enabled is only ever set to true here. Saving false does not clear it.
		bought = available = avail;
		
		if(available)
			enabled = true;
		
		PrefsStore prefs = PrefsStore.getInstance(context);
		
		prefs.putBoolean("is_earthrise_enabled", avail);
	}

	public boolean isBought(Context context) {
		PrefsStore prefs = PrefsStore.getInstance(context);
		boolean b = prefs.getBoolean("is_earthrise_enabled", false);
		
		return b;
	}
	
	@Override
	public boolean isEnabled() {
		// Always reports disabled, whatever the saved or in-memory state.
		return false;
	}
	
	@Override
	public void enable(Context context) {
		// Theme index 1; it must agree with the index used by AlriZa360App and ThemesActivity.
		saveTheme(context, 1);
	}
	
	/**
	 * Writes "app_theme", updates the in-memory theme, then finishes the caller. The context must
	 * be an Activity, or the cast throws ClassCastException.
	 */
	public void saveTheme(Context context, int theme)
	{
		PrefsStore prefs = PrefsStore.getInstance(context);
		
		prefs.putInt("app_theme", theme);
		AlriZa360App.setsTheme(theme);
		
		((Activity)context).finish();		
	}

}
