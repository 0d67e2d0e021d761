/*
 * Catalogue entry for the stitch-later upgrade. The constructor fills the display fields and the
 * stored price, isBought reads the "stitchLater" preference, and howToUse first logs the tap
 * through the base class, then shows an explanation dialog.
 */
package com.melrodor.android360.upgrades;

import android.app.AlertDialog;
import android.content.Context;

import com.melrodor.android360.R;

import app.features.PrefsStore;

/**
 * Keeps captured frames to stitch later instead of right after the capture.
 */
public class StitchLaterUpgrade extends Upgrade {

	public final static String ID = "stitch_later_v1";

	public StitchLaterUpgrade(Context ctx) {
		id = ID;
		name = ctx.getString(R.string.stitch_later);
		description = ctx.getString(R.string.stitch_later_desc);
		icon = ctx.getResources().getDrawable(R.drawable.icon_upgrades_stitch_later);
		price = PrefsStore.getInstance(ctx).getString2("price_stitch_later", "$1");
		// Fixed code that getRequestCode hands out for this upgrade.
		requestCode = 10001;
		isHowToAvailable = true;
	}

	@Override
	public void howToUse(Context context) {
		super.howToUse(context);
		// The only button is OK with no listener, so it just closes the dialog.
		new AlertDialog.Builder(context)
				.setTitle(R.string.stitch_later)
				.setMessage(R.string.stitch_later_how_to)
				.setPositiveButton(android.R.string.ok, null)
				.show();
	}

	@Override
	public boolean isBought(Context context) {
		return PrefsStore.getInstance(context).getBoolean("stitchLater", false);
	}
}
