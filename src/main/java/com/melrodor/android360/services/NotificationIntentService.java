/*
 * Handles the app's notification actions on an IntentService worker thread, choosing the work by
 * the intent's action string. Each SET action schedules an AlarmManager alarm whose PendingIntent
 * starts this same service with the matching SHOW or CHECK action, so the notification is shown in
 * a later, separate call. Showing is gated by the "pref_app_notifications" preference, which
 * defaults to enabled. The unread check reads its count from preferences, and the upgrade notice
 * is skipped when saved Google Play purchases exist.
 */
package com.melrodor.android360.services;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import androidx.core.app.NotificationCompat;

import com.google.gson.Gson;
import com.alriza.api.models.AppAnalytics;
import com.alriza.api.models.UserPurchase;
import app.features.PrefsStore;
import com.melrodor.android360.R;
import com.melrodor.android360.AlriZa360App;
import com.melrodor.android360.upgrades.PurchasesCache;
import com.melrodor.android360.utils.Logger;
import com.melrodor.android360.utils.NotificationHelper;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/**
 * An {@link IntentService} subclass for handling asynchronous task requests in
 * a service on a separate handler thread.
 */
public class NotificationIntentService extends IntentService {

    /**
     * Set in onCreate before any intent is handled; used to log analytics for the upgrade and
     * video actions.
     */
    private AlriZa360App app;

    /**
     * Each SHOW action is paired with a SET action that schedules it: callers send the SET action,
     * and the alarm later delivers the SHOW action.
     */
    public static final String ACTION_SHOW_POPULAR_NOTIFICATION = "com.melrodor.android360.services.action.SHOW_POPULAR_NOTIFICATION";
    public static final String ACTION_SHOW_UPGRADE_NOTIFICATION = "com.melrodor.android360.services.action.SHOW_UPGRADE_NOTIFICATION";

    public static final String ACTION_SET_POPULAR_ALARM = "com.melrodor.android360.services.action.SET_POPULAR_ALARM";
    public static final String ACTION_SET_UPGRADE_ALARM = "com.melrodor.android360.services.action.SET_UPGRADE_ALARM";

    public static final String ACTION_SET_VIDEO_ALARM="com.melrodor.android360.services.action.SET_VIDEO_ALARM";
    public static final String ACTION_SHOW_VIDEO_NOTIFICATION = "com.melrodor.android360.services.action.SHOW_VIDEO_NOTIFICATION";

    /**
     * Also handled when the action is null, so an intent with no action runs the unread-count
     * check.
     */
    public static final String ACTION_CHECK_NOTIFICATION = "com.melrodor.android360.services.action.CHECK_NOTIFICATION";

    public static final String ACTION_SET_ALARM="com.melrodor.android360.services.action.SET_ALARM";

    /**
     * Five minutes is 300,000 ms; one day is 86,400,000 ms, used as the daily repeat interval and
     * as the base for the upgrade and video delays.
     */
    private static final long POPULAR_DELAY= TimeUnit.MILLISECONDS.convert(5,TimeUnit.MINUTES);
    private static final long DAY_INTERVAL=TimeUnit.MILLISECONDS.convert(1,TimeUnit.DAYS);

    private static final String TAG=NotificationIntentService.class.getSimpleName();

    public NotificationIntentService() {
        super("NotificationIntentService");
    }

    @Override
    public void onCreate() {
        app=AlriZa360App.getInstance();
        super.onCreate();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Logger.i(TAG,"onHandleIntent");
        // A null intent is ignored.
        if (intent != null) {
            final String action = intent.getAction();
            Logger.i(TAG,"onHandleIntent action:"+action);
            PrefsStore prefs=PrefsStore.getInstance(NotificationIntentService.this);
            // Read once per intent, so a change applies to the next delivered action, including
            // alarms that are already scheduled.
            boolean isNotificationsEnabled = prefs.getBoolean("pref_app_notifications",true);
            if(action==null || ACTION_CHECK_NOTIFICATION.equals(action)) {
                int count = prefs.getInt("unread_notification_count",0);
                Logger.i(TAG,"onHandleIntent count:"+count);
                // Nothing is shown when the count is zero or negative, or when notifications are
                // disabled.
                if(count>0 && isNotificationsEnabled) {
                    // The string resource is used as a format pattern; with a count of 3, its
                    // placeholder receives 3.
                    String message = String.format(getString(R.string.you_have_x_unread_notification), count);
                    NotificationCompat.Builder mBuilder = NotificationHelper
                            .getNotificationBuilder(NotificationIntentService.this)
                            .setSmallIcon(R.drawable.app_icon_white)
                            .setColor(getResources().getColor(R.color.actionbar_bg))
                            .setContentTitle(getString(R.string.unread_notification))
                            .setContentText(message);
                    // The target activity is found by this action string, not by its class.
                    Intent resultIntent = new Intent(
                            "com.melrodor.android360.activities.NotificationsActivity");
                    resultIntent.putExtra("from_notification", true);
                    // Request code 0 with FLAG_UPDATE_CURRENT reuses one activity PendingIntent
                    // and refreshes its extras on each call.
                    PendingIntent resultPendingIntent = NotificationHelper.getPendingIntentActivity(
                            NotificationIntentService.this, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                    mBuilder.setContentIntent(resultPendingIntent);
                    mBuilder.setAutoCancel(true);
                    NotificationManager mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                    // The popular notification also uses id 1, so showing either notification
                    // replaces the other.
                    mNotificationManager.notify(1, mBuilder.build());
                }
            } else if (ACTION_SET_ALARM.equals(action)) {
                Intent alarmIntent = new Intent(NotificationIntentService.this,NotificationIntentService.class);
                alarmIntent.setAction(ACTION_CHECK_NOTIFICATION);

                // All alarm PendingIntents use request code 0 but differ in action, so they are
                // distinct; FLAG_CANCEL_CURRENT replaces any existing one for the same action.
                PendingIntent alarmOperation = PendingIntent.getService(NotificationIntentService.this, 0,
                        alarmIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);

                AlarmManager manager = (AlarmManager) getSystemService(ALARM_SERVICE);
                // Cancelling the matching alarm before setting a new one keeps repeated SET calls
                // from leaving more than one pending.
                manager.cancel(alarmOperation);

                // First fires about one day from now and then roughly daily; inexact repeating
                // lets the system shift the time, and ELAPSED_REALTIME alarms do not wake a
                // sleeping device.
                manager.setInexactRepeating(AlarmManager.ELAPSED_REALTIME,
                        SystemClock.elapsedRealtime() + DAY_INTERVAL,
                        DAY_INTERVAL, alarmOperation);
            } else if (ACTION_SHOW_POPULAR_NOTIFICATION.equals(action)) {
                if (isNotificationsEnabled) {
                    NotificationCompat.Builder mBuilder = NotificationHelper
                            .getNotificationBuilder(NotificationIntentService.this)
                            .setSmallIcon(R.drawable.app_icon_white)
                            .setColor(getResources().getColor(R.color.actionbar_bg))
                            .setContentTitle(getString(R.string.best_pano_of_the_day))
                            .setContentText(getString(R.string.tap_to_view_panorama));

                    Intent resultIntent = new Intent(
                            "com.melrodor.android360.notification.ExploreFragmentActivity");
                    resultIntent.putExtra("is_launch_popular_pano", true);
                    // The data URI carries the explore type "top_popular" to the activity,
                    // alongside the extra.
                    resultIntent.setData(Uri.parse("http://www.panoapp.example/explorefragment?type=top_popular"));
                    PendingIntent resultPendingIntent = NotificationHelper.getPendingIntentActivity(
                            NotificationIntentService.this, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                    mBuilder.setContentIntent(resultPendingIntent);
                    mBuilder.setAutoCancel(true);
                    NotificationManager mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                    mNotificationManager.notify(1, mBuilder.build());

                    //saving status that we have shown notification
                    prefs.putBoolean("is_popular_notification_shown", true);
                }
            } else if (ACTION_SET_POPULAR_ALARM.equals(action)) {
                Intent alarmIntent = new Intent(NotificationIntentService.this,NotificationIntentService.class);
                alarmIntent.setAction(ACTION_SHOW_POPULAR_NOTIFICATION);

                PendingIntent alarmOperation = PendingIntent.getService(NotificationIntentService.this, 0,
                        alarmIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);

                AlarmManager manager = (AlarmManager) getSystemService(ALARM_SERVICE);
                manager.cancel(alarmOperation);

                // A one-shot alarm five minutes from now; only the alarm from the latest SET call
                // remains.
                manager.set(AlarmManager.ELAPSED_REALTIME,
                        SystemClock.elapsedRealtime() + POPULAR_DELAY,
                        alarmOperation);

                // Records the elapsed time since boot, not wall-clock time, so it can only be
                // compared with elapsedRealtime values from the same boot.
                prefs.putLong("last_popular_alarm_time", SystemClock.elapsedRealtime());
            } else if (ACTION_SET_UPGRADE_ALARM.equals(action)) {
                Intent alarmIntent = new Intent(NotificationIntentService.this,NotificationIntentService.class);
                alarmIntent.setAction(ACTION_SHOW_UPGRADE_NOTIFICATION);

                PendingIntent alarmOperation = PendingIntent.getService(NotificationIntentService.this, 0,
                        alarmIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);

                AlarmManager manager = (AlarmManager) getSystemService(ALARM_SERVICE);
                manager.cancel(alarmOperation);

                // Two days, 172,800,000 ms, before the upgrade notification.
                long upgradeDelay = 2 * DAY_INTERVAL;

                manager.set(AlarmManager.ELAPSED_REALTIME,
                        SystemClock.elapsedRealtime() + upgradeDelay,
                        alarmOperation);
            } else if (ACTION_SHOW_UPGRADE_NOTIFICATION.equals(action)) {
                if(isNotificationsEnabled) {
                    Gson gson = new Gson();
                    // With no saved purchases, the default "" makes Gson return null, which leaves
                    // showUpgradeNotification true.
                    PurchasesCache cache = gson.fromJson(prefs.getString("google_play_purchases", ""), PurchasesCache.class);
                    boolean showUpgradeNotification = true;
                    if (cache != null) {
                        ArrayList<UserPurchase> data = cache.getCache();
                        // Any saved purchase suppresses the upgrade notification; a null or empty
                        // list does not.
                        if (data != null && data.size() > 0) {
                            showUpgradeNotification = false;
                        }
                    }

                    if (showUpgradeNotification) {
                        NotificationHelper.sendUpgradeNotification(NotificationIntentService.this);
                        // Logged only when the notification is actually sent.
                        app.logAnalytics(new AppAnalytics("notification","discount","show",AlriZa360App.getAppInfo(this)));
                    }
                }
            } else if (ACTION_SET_VIDEO_ALARM.equals(action)) {
                Intent alarmIntent = new Intent(NotificationIntentService.this,NotificationIntentService.class);
                alarmIntent.setAction(ACTION_SHOW_VIDEO_NOTIFICATION);

                PendingIntent alarmOperation = PendingIntent.getService(NotificationIntentService.this, 0,
                        alarmIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);

                AlarmManager manager = (AlarmManager) getSystemService(ALARM_SERVICE);
                manager.cancel(alarmOperation);

                // The video notification is scheduled one day after the SET action.
                long videoDelay=DAY_INTERVAL;

                manager.set(AlarmManager.ELAPSED_REALTIME,
                        SystemClock.elapsedRealtime() + videoDelay,
                        alarmOperation);

                // Logged as "setup" each time the alarm is set, whether or not notifications are
                // enabled.
                app.logAnalytics(new AppAnalytics("notification","360_video","setup",AlriZa360App.getAppInfo(this)));
            }else if (ACTION_SHOW_VIDEO_NOTIFICATION.equals(action)) {
                if(isNotificationsEnabled) {
                    // Unlike the upgrade branch, no purchase check applies here.
                    NotificationHelper.sendVideoNotification(NotificationIntentService.this);
                    app.logAnalytics(new AppAnalytics("notification","360_video","show",AlriZa360App.getAppInfo(this)));
                }
            }
        }
    }
}
