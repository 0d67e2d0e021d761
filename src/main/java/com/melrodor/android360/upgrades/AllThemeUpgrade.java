/*
 * Describes the upgrade that unlocks all themes. saveAvailability marks it bought and available,
 * enables it when available, and stores the flag under "is_all_theme_enabled". isBought reads that
 * flag back and returns false when it was never stored.
 */
package com.melrodor.android360.upgrades;

import android.content.Context;

import com.melrodor.android360.R;
import app.features.PrefsStore;

public class AllThemeUpgrade extends Upgrade {

	public static final String ID = "theme_all";
	
	public AllThemeUpgrade(Context context)
	{
		id = ID;
		
		name = context.getString(R.string.all_themes);
		description = context.getString(R.string.all_themes_desc);
		
		requestCode = 10001;
		
		isHowToAvailable = false;
	}

	@Override
	public void saveAvailability(Context context, boolean avail) {
		// Only a true value sets enabled. A false value clears bought and available but leaves
		// enabled as it was.
		bought = available = avail;
		
		if(available)
			enabled = true;
		
		PrefsStore prefs = PrefsStore.getInstance(context);
		
		prefs.putBoolean("is_all_theme_enabled", avail);
	}

	public boolean isBought(Context context) {
		PrefsStore prefs = PrefsStore.getInstance(context);
		boolean b = prefs.getBoolean("is_all_theme_enabled", false);
		
		return b;
	}

}
