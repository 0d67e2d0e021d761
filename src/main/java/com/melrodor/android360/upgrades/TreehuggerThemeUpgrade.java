/*
 * Describes the Treehugger theme as a purchasable upgrade. Its bought state lives in the
 * "is_treehugger_enabled" preference, and enabling it saves theme index 4 as the app theme.
 */
package com.melrodor.android360.upgrades;

import android.app.Activity;
import android.content.Context;

import com.melrodor.android360.R;
import com.melrodor.android360.AlriZa360App;
import app.features.PrefsStore;

public class TreehuggerThemeUpgrade extends Upgrade {

public static final String ID = "theme_treehugger";
	
	public TreehuggerThemeUpgrade(Context context)
	{
		id = ID;
		
		name = context.getString(R.string.treehugger);
		description = context.getString(R.string.treehugger_desc);
		
		icon = context.getResources().getDrawable(R.drawable.icon_pic_whats_new_themes_treehugger);
		
		requestCode = 10001;
		
		isHowToAvailable = false;
		canBeDisabled=true;
	}

	@Override
	public void saveAvailability(Context context, boolean avail) {
		// Only a true value sets enabled. Saving false leaves enabled as it was.
		bought = available = avail;
		
		if(available)
			enabled = true;
		
		PrefsStore prefs = PrefsStore.getInstance(context);
		
		prefs.putBoolean("is_treehugger_enabled", avail);
	}

	public boolean isBought(Context context) {
		PrefsStore prefs = PrefsStore.getInstance(context);
		boolean b = prefs.getBoolean("is_treehugger_enabled", false);
		
		return b;
	}
	
	@Override
	public boolean isEnabled() {
		// Always reports disabled, whatever the saved state.
		return false;
	}
	
	@Override
	public void enable(Context context) {
		// Theme index 4; it must match the index AlriZa360App and ThemesActivity use for this
		// theme.
		saveTheme(context, 4);
	}
	
	/**
	 * Persists the index under "app_theme" and applies it in memory before finishing. The context
	 * must be an Activity, or the cast throws ClassCastException.
	 */
	public void saveTheme(Context context, int theme)
	{
		PrefsStore prefs = PrefsStore.getInstance(context);
		
		prefs.putInt("app_theme", theme);
		AlriZa360App.setsTheme(theme);
		
		((Activity)context).finish();		
	}

}
