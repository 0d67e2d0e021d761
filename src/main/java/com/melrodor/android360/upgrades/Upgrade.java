package com.melrodor.android360.upgrades;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.melrodor.android360.AlriZa360App;

/**
 * An item of the upgrades catalogue. Subclasses set the fields in their constructor and read their
 * own purchase flag in isBought; the flags are written only when a purchase is processed.
 */
public abstract class Upgrade {

	protected String id;
	protected String name;
	protected String description;
	protected String price;
	protected Drawable icon;
	protected int requestCode;

	protected boolean isHowToAvailable;
	protected boolean canBeDisabled;
	protected boolean bought;
	protected boolean available;
	protected boolean enabled;
	protected boolean free;

	public abstract boolean isBought(Context context);

	/**
	 * Keeps the state in memory; subclasses that own a flag also store it.
	 */
	public void saveAvailability(Context context, boolean avail) {
		// bought and available always change together. Losing availability leaves enabled as it
		// was.
		bought = available = avail;
		if (available)
			enabled = true;
	}

	/**
	 * Counts the how-to tap; subclasses then show how the upgrade is used.
	 */
	public void howToUse(Context context) {
		// For example, the id "stitch_later_v1" sends the label "howto_stitch_later_v1".
		AlriZa360App.sendEvent(context, "ui_action", "button_press", "howto_" + id, 0L);
	}

	public boolean isEnabled() {
		return enabled;
	}

	/**
	 * enable and disable change only the in-memory flag; nothing is stored here.
	 */
	public void enable(Context context) {
		enabled = true;
	}

	public void disable(Context context) {
		enabled = false;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	public Drawable getIcon() {
		return icon;
	}

	public String getPrice() {
		return price;
	}

	public int getRequestCode() {
		return requestCode;
	}

	public boolean isHowToAvailable() {
		return isHowToAvailable;
	}

	public boolean canBeDisabled() {
		return canBeDisabled;
	}

	public boolean isFree() {
		return free;
	}

	/** The analytics label of the upgrade's buy button. */
	public String getAnalyticsTracker() {
		// For example, the id "dropbox_sync_v1" gives "upgrade_dropbox_sync_v1".
		return "upgrade_" + id;
	}
}
