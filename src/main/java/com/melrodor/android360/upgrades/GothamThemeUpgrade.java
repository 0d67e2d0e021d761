/*
 * Describes the Gotham theme as a purchasable upgrade. Its bought state lives in the
 * "is_gotham_enabled" preference. Enabling it saves theme index 2, and howToUse opens the themes
 * screen instead.
 */
package com.melrodor.android360.upgrades;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.melrodor.android360.R;
import com.melrodor.android360.AlriZa360App;
import com.melrodor.android360.activities.ThemesActivity_;
import app.features.PrefsStore;

public class GothamThemeUpgrade extends Upgrade {

	public static final String ID = "theme_gotham";

	public GothamThemeUpgrade(Context context) {
		id = ID;

		name = context.getString(R.string.gotham);
		description = context.getString(R.string.gotham_desc);

		icon = context.getResources().getDrawable(
				R.drawable.icon_pic_whats_new_themes_gotham);

		requestCode = 10001;

		isHowToAvailable = false;
		canBeDisabled=true;
	}

	@Override
	public void saveAvailability(Context context, boolean avail) {
		// A false value clears bought and available but does not reset enabled.
		bought = available = avail;

		if (available)
			enabled = true;

		PrefsStore prefs = PrefsStore
				.getInstance(context);

		prefs.putBoolean("is_gotham_enabled", avail);
	}

	public boolean isBought(Context context) {
		PrefsStore prefs = PrefsStore
				.getInstance(context);
		boolean b = prefs.getBoolean("is_gotham_enabled", false);

		return b;
	}
	
	@Override
	public void howToUse(Context context) {
		
		// Opens the themes screen and then finishes the caller. The context must be an Activity,
		// or the cast throws.
		context.startActivity(new Intent(context,ThemesActivity_.class));
		((Activity)context).finish();
		
	}
	
	@Override
	public boolean isEnabled() {
		// Always reports disabled, whatever the saved state.
		return false;
	}
	
	@Override
	public void enable(Context context) {
		// Theme index 2; it must match the index AlriZa360App and ThemesActivity use for this
		// theme.
		saveTheme(context, 2);
	}
	
	/**
	 * Stores the index under "app_theme", updates the in-memory theme and finishes the calling
	 * Activity. A non-Activity context makes the cast throw.
	 */
	public void saveTheme(Context context, int theme)
	{
		PrefsStore prefs = PrefsStore.getInstance(context);
		
		prefs.putInt("app_theme", theme);
		AlriZa360App.setsTheme(theme);
		
		((Activity)context).finish();		
	}

}
