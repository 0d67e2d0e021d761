package com.melrodor.android360.upgrades;

import android.app.AlertDialog;
import android.content.Context;

import com.melrodor.android360.R;

import app.features.PrefsStore;

/**
 * Copies the local panoramas to the user's Dropbox once Dropbox is linked.
 */
public class DropboxSyncUpgrade extends Upgrade {

	public final static String ID = "dropbox_sync_v1";

	public DropboxSyncUpgrade(Context ctx) {
		id = ID;
		name = ctx.getString(R.string.dropbox_sync);
		description = ctx.getString(R.string.dropbox_sync_desc);
		icon = ctx.getResources().getDrawable(R.drawable.icon_upgrades_dropbox);
		price = PrefsStore.getInstance(ctx).getString2("price_dropbox_sync", "$1");
		isHowToAvailable = true;
	}

	/**
	 * Tells whether sync is on: it is switched on once Dropbox is linked.
	 */
	@Override
	public void howToUse(Context context) {
		super.howToUse(context);
		boolean on = PrefsStore.getInstance(context).getBoolean("is_dropbox_sync_enabled", false);
		new AlertDialog.Builder(context)
				.setTitle(R.string.dropbox_sync)
				.setMessage(on ? R.string.dropbox_sync_on : R.string.dropbox_sync_how_to)
				.setPositiveButton(android.R.string.ok, null)
				.show();
	}

	@Override
	public boolean isBought(Context context) {
		return PrefsStore.getInstance(context).getBoolean("upgrade_dropbox_sync", false);
	}
}
