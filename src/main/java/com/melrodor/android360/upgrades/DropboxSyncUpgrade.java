package com.melrodor.android360.upgrades;

import android.app.AlertDialog;
import android.content.Context;

import com.dropbox.core.v2.DbxClientV2;
import com.dropbox.core.v2.files.WriteMode;
import com.melrodor.android360.R;
import com.melrodor.android360.models.OfflinePhoto;

import app.features.PrefsStore;

import dropbox.DropboxUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;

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

	/**
	 * Uploads each panorama that is not in the linked Dropbox yet, under its file name; nothing
	 * happens while no account is linked. The uploads run on the caller's thread.
	 */
	public static void sync(Context context, ArrayList<OfflinePhoto> photos) {
		DbxClientV2 client = DropboxUtils.getClient(context);
		if (client == null)
			return;
		PrefsStore prefs = PrefsStore.getInstance(context);
		for (OfflinePhoto photo : photos) {
			// Each photo has its own synced flag keyed by guid. A photo uploaded once is skipped
			// on later syncs, even if its file changes.
			String syncedKey = "dropbox_synced_" + photo.getGuid();
			File file = new File(photo.getFilepath());
			// Missing files are skipped without being marked, so they are tried again on the next
			// sync.
			if (prefs.getBoolean(syncedKey, false) || !file.isFile())
				continue;
			try (InputStream in = new FileInputStream(file)) {
				// The remote path is the root plus the file name only. Photos with the same file
				// name replace each other because of OVERWRITE mode.
				client.files().uploadBuilder("/" + file.getName()).withMode(WriteMode.OVERWRITE).uploadAndFinish(in);
				// The flag is set only after the upload finishes.
				prefs.putBoolean(syncedKey, true);
			} catch (Exception e) {
				// The panorama is tried again at the next sync.
				e.printStackTrace();
			}
		}
	}
}
