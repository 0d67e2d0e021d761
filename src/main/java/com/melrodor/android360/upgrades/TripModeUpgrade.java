/*
 * Defines the trip mode upgrade, which is marked free and whose availability is stored as the
 * boolean preference "upgrade_trip_mode". The constructor reads that flag and writes it back
 * through saveAvailability, so the bought, available and enabled fields match what is stored.
 * enable stores true, and howToUse shows a full-screen explanation dialog.
 */
package com.melrodor.android360.upgrades;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.melrodor.android360.R;
import app.features.PrefsStore;

public class TripModeUpgrade extends Upgrade {
	
	public static final String ID = "trip_mode_v1";

	public TripModeUpgrade(Context context) {
		super();
		
		id = ID;
		name = context.getString(R.string.trip_mode);
		description = context.getString(R.string.trip_mode_description);
		icon = context.getResources().getDrawable(R.drawable.icon_upgrades_trip_mode);
		requestCode=10001;
		free=true;
		
		boolean isBought = isBought(context);
		saveAvailability(context,isBought);
		
	}

	@Override
	public void howToUse(Context context) 
	{
		final Dialog dialog = new Dialog(context);
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		lp.copyFrom(dialog.getWindow().getAttributes());
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.MATCH_PARENT;
	
		dialog.setContentView(R.layout.dialog_trip_mode_confirmation);
		dialog.setTitle(context.getString(R.string.trip_mode_header));
		
		Button dialogButton = (Button) dialog.findViewById(R.id.stitch_later_dialog_ok);
		
		dialogButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				dialog.dismiss();
			}
		});
		
		dialog.show();
		// The layout parameters are applied after show(), stretching the dialog window to fill the
		// screen.
		dialog.getWindow().setAttributes(lp);
		
	}

	@Override
	public void saveAvailability(Context context, boolean isAvailable) {
		
		bought=isAvailable;
		available=isAvailable;
		
		// enabled is only ever set to true here; passing false leaves an earlier true value in
		// place.
		if(available)
			enabled=true;
		
		PrefsStore prefs = PrefsStore.getInstance(context);
		prefs.putBoolean("upgrade_trip_mode", isAvailable);	
		
	}

	@Override
	public void enable(Context context) {
		
		saveAvailability(context, true);
		
	}

	/**
	 * Returns false when the preference has never been written.
	 */
	public boolean isBought(Context context) {
		
		PrefsStore prefs = PrefsStore.getInstance(context);
		return prefs.getBoolean("upgrade_trip_mode", false);
	}

}
