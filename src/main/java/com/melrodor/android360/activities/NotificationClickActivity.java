/*
 * Has no screen of its own. Maps the tapped notification's intent action to an analytics category
 * and to the screen it opens, posts the tap through the application, starts that screen in a new
 * task and finishes straight away.
 */
package com.melrodor.android360.activities;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.alriza.api.models.AppAnalytics;
import com.melrodor.android360.AlriZa360App;
import com.melrodor.android360.utils.Logger;

import app.features.AppConfig;
import app.features.PrefsStore;

/**
 * Target of the app's own notifications (NotificationHelper): counts the tap, as
 * NotificationDeleteReceiver counts a dismissal, and opens the screen the notification's action
 * names.
 */
public class NotificationClickActivity extends Activity {

    private static final String TAG = "NotificationClickActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String action = getIntent().getAction();
        // An empty action posts nothing and opens nothing; the activity just finishes.
        if (!TextUtils.isEmpty(action)) {
            String category;
            Intent target;
            switch (action) {
                case "com.melrodor.android360.notification.RateUs":
                    category = "rate_us";
                    target = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName()));
                    break;
                case "com.melrodor.android360.notification.UpgradesActivityDiscounted":
                    category = "upgrade";
                    target = new Intent("com.melrodor.android360.notification.UpgradesActivity")
                            .setClass(this, UpgradesActivity.class)
                            .putExtra("from_notification", true);
                    break;
                // Every other action opens VideoViewActivity, passing the same action and the
                // notification's data URI.
                default:
                    category = "360_video";
                    target = new Intent(action).setClass(this, VideoViewActivity.class)
                            .setData(getIntent().getData());
                    break;
            }
            AlriZa360App app = (AlriZa360App) getApplication();
            // The tap is counted with the stored launch count, which is 0 when none is saved.
            app.postAnalytics(new AppAnalytics("notification", category, "click",
                    PrefsStore.getInstance(this).getInt("launch_count", 0), AppConfig.cachedEmail));
            try {
                // Needed because the screen is started from an activity that finishes at once,
                // outside any existing task.
                startActivity(target.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            } catch (ActivityNotFoundException e) {
                Logger.w(TAG, "no screen for " + action + ": " + e);
            }
        }
        finish();
    }
}
