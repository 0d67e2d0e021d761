/*
 * Logs the dismissal of a notification. The broadcast's action string is mapped to an analytics
 * category, and a notification/delete event is posted through the application object, tagged with
 * the stored launch count and the cached email.
 */
package com.melrodor.android360.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import app.features.AppConfig;
import app.features.PrefsStore;

import com.alriza.api.models.AppAnalytics;
import com.melrodor.android360.AlriZa360App;
import com.melrodor.android360.utils.Logger;

public class NotificationDeleteReceiver extends BroadcastReceiver {
	private static final String TAG = "NotificationDeleteReceiver";
	
	@Override
	public void onReceive(Context context, Intent intent) {
		
		Logger.d(TAG, "onReceive");
		
		AlriZa360App app = (AlriZa360App) context.getApplicationContext();
		
		String action = intent.getAction();
		
		// A broadcast with a null or empty action returns here, so no analytics event is posted
		// for it.
		if (TextUtils.isEmpty(action)) return;
		
		String category;
		switch(action){
			case "com.melrodor.android360.notification.VideoViewActivity":
				category = "360_video";
				break;
			case "com.melrodor.android360.notification.RateUs":
				category = "rate_us";
				break;
			case "com.melrodor.android360.notification.UpgradesActivityDiscounted":
				category = "upgrade";
				break;
			// Any other non-empty action gets the same category as the video action, so an
			// unrecognised action is still logged as 360_video.
			default:
				category = "360_video";
				break;
		}

		// The launch count reads as 0 when launch_count has never been stored.
		AppAnalytics analytics = new AppAnalytics("notification", category, "delete", PrefsStore.getInstance(context).getInt("launch_count", 0), AppConfig.cachedEmail);

		app.postAnalytics(analytics);

	}
}
