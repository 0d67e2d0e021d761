/*
 * Builds and posts the app's system notifications and keeps a local history of them. The rating,
 * video, update and upgrade notifications, and notifications built from caller-supplied JSON, are
 * each posted from their own new thread. JSON payloads go through getNotification, which maps the
 * nested android.notification object onto a NotificationCompat builder from getNotificationBuilder
 * and downloads any images synchronously with Picasso. Tap and dismiss targets are wrapped by
 * getPendingIntentActivity or getPendingIntentBroadcast. saveNotification turns the same JSON into
 * a Notification model, and saveNews prepends it to the in-memory "notifications" cache and writes
 * the whole list to preferences.
 */
package com.melrodor.android360.utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat.BigPictureStyle;
import androidx.core.app.NotificationCompat.Builder;

import app.features.PrefsStore;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.squareup.picasso.Picasso;
import com.alriza.api.models.BaseModel;
import com.alriza.api.models.Notification;
import com.alriza.api.models.gcm.AndroidNotification;
import com.alriza.api.models.gcm.ContentIntent;
import com.melrodor.android360.BaseModelCache;
import com.melrodor.android360.R;
import com.melrodor.android360.AlriZa360App;
import com.melrodor.android360.activities.NotificationClickActivity;
import com.melrodor.android360.api.utils.BaseModelTypeAdapter;
import com.melrodor.android360.services.NotificationDeleteReceiver;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Random;

/**
 * Helper functions for notifications
 */
public class NotificationHelper {

    /**
     * The rating, video, update and upgrade notifications share this ID, so posting any one of
     * them replaces whichever of them is currently shown.
     */
    public static final int NOTIFICATION_ID = 1;
    public static final int NOTIFICATION_ID_FEATURED = 2;
    public static final String EXTRA_SHOW_UPDATE = "show_update";
    public static final String EXTRA_APP_TARGET_VERSION = "app_target_version";
    public static final String EXTRA_JSON = "notification_json";
    public static final String EXTRA_IS_FEATURED = "is_featured";
    /**
     * These are the only two channel IDs getNotificationBuilder keeps on Android 8.0 and later;
     * any other requested ID falls back to DEFAULT_CHANNEL there.
     */
    public static final String DEFAULT_CHANNEL = "default_channel";
    public static final String FEATURED_CHANNEL = "featured";
    private static final String TAG = "NotificationHelper";

    /**
     * Posts a rating request on the default channel. Tapping opens NotificationClickActivity with
     * the RateUs action, and dismissing sends the same action to NotificationDeleteReceiver, so
     * both receivers can tell which notification the event came from.
     */
    public static void sendRateUsNotification(final Context context) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String title = context.getString(R.string.rating_dialog_experience);

                    Builder builder = getNotificationBuilder(context);
                    builder.setSmallIcon(R.drawable.app_icon_white);
                    builder.setContentTitle(title);
                    builder.setContentText("Please take the time and leave us a rating or review.");

                    Intent i = new Intent(context, NotificationClickActivity.class).
                            setAction("com.melrodor.android360.notification.RateUs");

                    PendingIntent pi = getPendingIntentActivity(context, 0, i,
                            PendingIntent.FLAG_UPDATE_CURRENT);
                    builder.setContentIntent(pi);
                    builder.setAutoCancel(true);

                    Intent i2 = new Intent(context, NotificationDeleteReceiver.class).
                            setAction("com.melrodor.android360.notification.RateUs");

                    // Request code 0 is reused by every notification type, but each type uses a
                    // different action, so the system keeps their PendingIntents apart.
                    PendingIntent pd = getPendingIntentBroadcast(context, 0, i2, 0);
                    builder.setDeleteIntent(pd);

                    android.app.Notification n = builder.build();

                    if (n != null) {
                        NotificationManager nm = (NotificationManager) context
                                .getSystemService(Context.NOTIFICATION_SERVICE);
                        nm.notify(NOTIFICATION_ID, n);
                    }
                } catch (Exception e) {
                     e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Posts a fixed video promotion with a downloaded banner image. The image is fetched with a
     * blocking call, which is why the work runs on a separate thread.
     */
    public static void sendVideoNotification(final Context context) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Builder builder = getNotificationBuilder(context);
                    builder.setSmallIcon(R.drawable.app_icon_white);
                    String title = "360° Video:Brazil's Disappearing Wild Jaguars";
                    builder.setContentTitle(title);
                    String details = "Living With Jaguars is a 360° film documenting wild jaguars in Brazil. Part documentary and part immersive game, Living With Jaguars explores historical and current tensions in a rural region where jaguars prey on ranchers' cattle and ranchers kill them in retaliation. Now, ranchers and jaguars must find new ways to co-exist - or risk the future of a species under threat.";
                    builder.setContentText(details);

                    String profileImagePath = "https://cdn.example/360-content-images/8e4dfb3e-b9ec-44e8-8218-2376a5613930.jpg";
                    Bitmap bmp = null;
                    // Picasso's synchronous get() refuses to run on the main thread. If the
                    // download fails, bmp stays null and the notification is posted as plain text
                    // without the big picture.
                    try {
                        bmp = Picasso.get()
                                .load(profileImagePath)
                                .get();
                    } catch (IOException e) {
                         e.printStackTrace();
                    }

                    if (bmp != null) {
                        BigPictureStyle bigPictureStyle = new BigPictureStyle();
                        bigPictureStyle.bigPicture(bmp);

                        if (!TextUtils.isEmpty(title)) {
                            bigPictureStyle.setBigContentTitle(title);
                        }

                        if (!TextUtils.isEmpty(details)) {
                            bigPictureStyle.setSummaryText(details);
                        }
                        builder.setStyle(bigPictureStyle);
                    }

                    // Uses the same click and delete pairing as the rating notification, keyed by
                    // the VideoViewActivity action.
                    Intent i = new Intent(context, NotificationClickActivity.class).
                            setAction("com.melrodor.android360.notification.VideoViewActivity");

                    PendingIntent pi = getPendingIntentActivity(context, 0, i,
                            PendingIntent.FLAG_UPDATE_CURRENT);
                    builder.setContentIntent(pi);
                    builder.setAutoCancel(true);

                    Intent i2 = new Intent(context, NotificationDeleteReceiver.class).
                            setAction("com.melrodor.android360.notification.VideoViewActivity");

                    PendingIntent pd = getPendingIntentBroadcast(context, 0, i2, 0);
                    builder.setDeleteIntent(pd);

                    android.app.Notification n = builder.build();

                    if (n != null) {
                        NotificationManager nm = (NotificationManager) context
                                .getSystemService(Context.NOTIFICATION_SERVICE);
                        nm.notify(NOTIFICATION_ID, n);
                    }
                } catch (Exception e) {
                     e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Reads a bundled JSON payload and posts it through getNotification under NOTIFICATION_ID.
     * Unlike the upgrade variant, it neither replaces the payload's tap target nor records the
     * payload in the history.
     */
    public static void sendUpdateNotification(final Context context) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Resources res = context.getResources();

                    InputStream in_s = res.openRawResource(
                            R.raw.update_app_notification);
                    Writer writer = new StringWriter();

                    // Copies the resource into a StringWriter in chunks of up to 1024 UTF-8
                    // decoded characters. If a read fails, the copy stops and whatever was read so
                    // far is still parsed below.
                    char[] buffer = new char[1024];
                    Reader reader;
                    try {
                        reader = new BufferedReader(
                                new InputStreamReader(in_s, "UTF-8"));
                        int n;
                        while ((n = reader.read(buffer)) != -1) {
                            writer.write(buffer, 0, n);
                        }
                    } catch (IOException e) {
                         e.printStackTrace();
                    } finally {
                        try {
                            in_s.close();
                        } catch (IOException e) {
                             e.printStackTrace();
                        }
                    }

                    String json = writer.toString();

                    // A null result means the JSON had no android.notification object, and then
                    // nothing is posted.
                    android.app.Notification n = getNotification(context, json);
                    if (n != null) {
                        NotificationManager nm = (NotificationManager) context
                                .getSystemService(Context.NOTIFICATION_SERVICE);
                        nm.notify(NOTIFICATION_ID, n);
                    }
                } catch (Exception e) {
                     e.printStackTrace();
                }

            }
        }).start();

    }

    /**
     * Works like sendUpdateNotification, but replaces the payload's tap and dismiss targets with
     * the UpgradesActivityDiscounted action and also records the payload in the notification
     * history.
     */
    public static void sendUpgradeNotification(final Context context) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Resources res = context.getResources();

                    InputStream in_s = res.openRawResource(
                            R.raw.upgrade_app_notification);
                    Writer writer = new StringWriter();

                    char[] buffer = new char[1024];
                    Reader reader;
                    try {
                        reader = new BufferedReader(
                                new InputStreamReader(in_s, "UTF-8"));
                        int n;
                        while ((n = reader.read(buffer)) != -1) {
                            writer.write(buffer, 0, n);
                        }
                    } catch (IOException e) {
                         e.printStackTrace();
                    } finally {
                        try {
                            in_s.close();
                        } catch (IOException e) {
                             e.printStackTrace();
                        }
                    }

                    String json = writer.toString();

                    android.app.Notification n = getNotification(context, json);
                    if (n != null) {

                        Intent i = new Intent(context, NotificationClickActivity.class).
                                setAction("com.melrodor.android360.notification.UpgradesActivityDiscounted");

                        // Assigning the public fields after build() overrides any content intent
                        // that getNotification built from the JSON.
                        n.contentIntent = getPendingIntentActivity(context, 0, i,
                                PendingIntent.FLAG_UPDATE_CURRENT);

                        Intent i2 = new Intent(context, NotificationDeleteReceiver.class).
                                setAction("com.melrodor.android360.notification.UpgradesActivityDiscounted");

                        n.deleteIntent = getPendingIntentBroadcast(context, 0, i2, 0);

                        NotificationManager nm = (NotificationManager) context
                                .getSystemService(Context.NOTIFICATION_SERVICE);
                        nm.notify(NOTIFICATION_ID, n);
                    }

                    // Runs even when nothing was posted; saveNotification stores nothing when the
                    // JSON has no android.notification object.
                    saveNotification(context, json);
                } catch (Exception e) {
                     e.printStackTrace();
                }
            }
        }).start();

    }

    /**
     * Posts a notification built from the caller's JSON on a worker thread. This method does not
     * add it to the saved history.
     */
    public static void sendNotification(final Context context, final String jsonString) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    android.app.Notification n = getNotification(context, jsonString);
                    if (n != null) {
                        NotificationManager nm = (NotificationManager) context
                                .getSystemService(Context.NOTIFICATION_SERVICE);
                        // A random ID keeps each notification posted this way separate instead of
                        // replacing the previous one. The ID is not kept anywhere, so these
                        // notifications cannot later be updated or cancelled by ID.
                        int id = new Random().nextInt();
                        nm.notify(id, n);
                    }
                } catch (Exception e) {
                     e.printStackTrace();
                }

            }
        }).start();

    }

    /**
     * Maps a payload shaped like {"android": {"notification": {...}}} to a platform Notification.
     * It returns null when either level is missing, and malformed JSON makes Gson throw. Callers
     * must stay off the main thread whenever the payload names images, because these are
     * downloaded synchronously.
     */
    public static android.app.Notification getNotification(Context context, String json) {
        Gson gson = new Gson();
        AndroidNotification an = gson.fromJson(json, AndroidNotification.class);

        if (an == null || an.getAndroid() == null)
            return null;

        com.alriza.api.models.gcm.Notification n_gcm = an.getAndroid().getNotification();
        if (n_gcm == null)
            return null;

        // A null or unknown channel ID from the payload is replaced with DEFAULT_CHANNEL on
        // Android 8.0 and later; below that it is passed through unchanged.
        Builder n_builder = getNotificationBuilder(context,
                n_gcm.getChannelId());

        n_builder.setAutoCancel(n_gcm.isAutoCancel());

        // The expanded big-picture style is applied only if the image downloads. The title and
        // text are repeated in it because the expanded view shows its own title and summary.
        if (n_gcm.getBigPictureStyle() != null && !TextUtils.isEmpty(
                n_gcm.getBigPictureStyle().getBigPicture())) {
            String bigPicturePath = n_gcm.getBigPictureStyle().getBigPicture();

            Bitmap bigP = null;

            try {
                bigP = Picasso.get()
                        .load(bigPicturePath)
                        .get();
            } catch (IOException e) {
                 e.printStackTrace();
            }

            if (bigP != null) {

                BigPictureStyle bigPictureStyle = new BigPictureStyle();
                bigPictureStyle.bigPicture(bigP);

                if (!TextUtils.isEmpty(n_gcm.getContentTitle())) {
                    bigPictureStyle.setBigContentTitle(n_gcm.getContentTitle());
                }

                if (!TextUtils.isEmpty(n_gcm.getContentText())) {
                    bigPictureStyle.setSummaryText(n_gcm.getContentText());
                }
                n_builder.setStyle(bigPictureStyle);
            }
        }
        ContentIntent ci = n_gcm.getContentIntent();
        // A tap target is built only when the payload sets the getActivity flag and names an
        // action. The result is an implicit Intent that the system resolves, with an optional data
        // URI.
        if (ci != null && ci.isGetActivity()
                && ci.getIntent() != null && !TextUtils.isEmpty(ci.getIntent().getAction())) {

            Intent i = new Intent(ci.getIntent().getAction());
            if (!TextUtils.isEmpty(ci.getIntent().getUri()))
                i.setData(Uri.parse(ci.getIntent().getUri()));

            // Request code 0 with FLAG_UPDATE_CURRENT means two notifications whose intents share
            // the same action and URI also share one PendingIntent.
            n_builder.setContentIntent(getPendingIntentActivity(context, 0, i,
                    PendingIntent.FLAG_UPDATE_CURRENT));
        }

        if (!TextUtils.isEmpty(n_gcm.getContentTitle())) {
            n_builder.setContentTitle(n_gcm.getContentTitle());
        }

        if (!TextUtils.isEmpty(n_gcm.getContentText())) {
            n_builder.setContentText(n_gcm.getContentText());
        }

        String largeIconPath = n_gcm.getLargeIcon();
        Bitmap bmp = null;
        // The large icon is optional; if the download fails, the notification is built without it.
        if (!TextUtils.isEmpty(largeIconPath)) {
            try {
                bmp = Picasso.get()
                        .load(largeIconPath)
                        .get();
            } catch (IOException e) {
                 e.printStackTrace();
            }

            if (bmp != null)
                n_builder.setLargeIcon(bmp);
        }

        // The small icon and accent colour always come from the app's own resources, whatever the
        // payload contains.
        n_builder.setSmallIcon(R.drawable.app_icon_white);
        n_builder.setColor(context.getResources().getColor(R.color.actionbar_bg));

        return n_builder.build();
    }

    /**
     * Returns true when the current version is below the target, and also when either string is
     * empty. Example: cur "1.2.3-beta" and target "1.3" compare as [1,2,3] against [1,3]. The
     * first parts are equal (1 and 1), then 2 is less than 3, so the result is true.
     */
    public static boolean checkIfNotificationIsToBeShown(String cur, String target) {
        boolean showUpdate = false;

        if (TextUtils.isEmpty(cur))
            return true;

        if (TextUtils.isEmpty(target))
            return true;

        try {
            String[] curS;
            // Only the current version has the text after its first "-" removed, so "2.0-rc1"
            // compares as 2.0. The target is not stripped, so a hyphenated target fails to parse.
            if (cur.contains("-")) {
                String one = cur.split("-")[0];
                curS = one.split("\\.");
            } else {
                curS = cur.split("\\.");
            }

            String[] targetS = target.split("\\.");

            // Only the common prefix is compared. For example, "1.2" against "1.2.1" compares two
            // equal parts, and the result stays false.
            int siz = targetS.length;
            if (curS.length <= targetS.length)
                siz = curS.length;

            for (int i = 0; i < siz; i++) {
                int one = Integer.parseInt(curS[i]);
                int two = Integer.parseInt(targetS[i]);
                if (one < two) {
                    showUpdate = true;
                    break;
                } else if (one <= two) {
                    continue;
                } else {
                    showUpdate = false;
                    break;
                }
            }
        } catch (Exception e) {
             e.printStackTrace();
        }

        Logger.d(TAG, "current_app_version:" + cur + " app_target_version:" + target + " toShow:" + showUpdate);
        return showUpdate;
    }

    /**
     * Converts the payload into a Notification model with the same fields getNotification displays
     * and passes it to saveNews. The action and URI are copied only under the same content-intent
     * test that getNotification uses. Any error is printed and nothing is saved.
     */
    public static void saveNotification(Context context, String json) {
        try {
            Gson gson = new Gson();
            AndroidNotification an = gson.fromJson(json, AndroidNotification.class);

            Notification n = null;

            if (an != null && an.getAndroid() != null) {
               com.alriza.api.models.gcm.Notification n_gcm = an.getAndroid().getNotification();

               if (n_gcm != null) {

                   n = new Notification();

                   if (n_gcm.getBigPictureStyle() != null)
                       n.setBigPicture(n_gcm.getBigPictureStyle().getBigPicture());

                   ContentIntent ci = n_gcm.getContentIntent();
                   if (ci != null && ci.isGetActivity()
                           && ci.getIntent() != null && !TextUtils.isEmpty(ci.getIntent().getAction())) {
                       n.setAction(ci.getIntent().getAction());

                       if (!TextUtils.isEmpty(ci.getIntent().getUri()))
                           n.setUri(ci.getIntent().getUri());

                   }

                   n.setContentText(n_gcm.getContentText());
                   n.setContentTitle(n_gcm.getContentTitle());
                   n.setLargeIcon(n_gcm.getLargeIcon());
               }
            }

            saveNews(context, n);

        } catch (Exception e) {
             e.printStackTrace();
        }
    }

    public static Builder getNotificationBuilder(Context context) {
        return getNotificationBuilder(context, DEFAULT_CHANNEL);
    }

    /**
     * Returns a builder for channelId, creating the channel on first use on Android 8.0 and later.
     * Because a channel is created only when it is missing, changes to the importance, visibility
     * or vibration below reach only devices that do not have the channel yet.
     */
    public static Builder getNotificationBuilder(Context context,
                                                 String channelId) {

        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (!DEFAULT_CHANNEL.equals(channelId) && !FEATURED_CHANNEL.equals(channelId))
                channelId = DEFAULT_CHANNEL;

            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            NotificationChannel channel = notificationManager.getNotificationChannel(channelId);

            if (channel == null) {
                CharSequence name = context.getString(getChannelName(channelId));
                // Low importance makes the notification appear without sound.
                int importance = NotificationManager.IMPORTANCE_LOW;

                channel = new NotificationChannel(channelId,
                        name, importance);

                channel.setLockscreenVisibility(android.app.Notification.VISIBILITY_PRIVATE);
                channel.enableVibration(false);

                notificationManager.createNotificationChannel(channel);
            }
        }

        return new Builder(context, channelId);
    }

    /**
     * Maps a channel ID to the string resource for its user-visible name. Any ID other than
     * FEATURED_CHANNEL gets the default alerts name.
     */
    private static int getChannelName(String channelId) {
        switch(channelId) {
            case FEATURED_CHANNEL:
                return R.string.featured;
            case DEFAULT_CHANNEL:
            default:
                return R.string.app_alerts;
        }
    }

    /**
     * Prepends news to the shared "notifications" list, so the newest entry is always at index 0,
     * then writes the whole list to preferences. When the cache already holds a list, that same
     * list object is modified in place. A null news value is ignored.
     */
    public static void saveNews(final Context context, final Notification news) {
        if (news != null) {

            ArrayList<BaseModel> list = (ArrayList<BaseModel>) AlriZa360App.getCache().get("notifications");
            if (list == null) {
                list = new ArrayList<>();
            }

            list.add(0, news);

            AlriZa360App.getCache().put("notifications", list);

            BaseModelCache cache = new BaseModelCache();
            cache.setCache(list);
            // BaseModelTypeAdapter is registered for BaseModel so the list elements, which are
            // declared as BaseModel, are written through that adapter. The result replaces the
            // whole previous "notifications_cache" value.
            Gson gson = new GsonBuilder().setLenient().
                    registerTypeAdapter(BaseModel.class, new BaseModelTypeAdapter()).create();
            String jsonString = gson.toJson(cache);

            PrefsStore.getInstance(context).putString(
                    "notifications_cache", jsonString);
        }
    }

    /**
     * Counts only Notification entries whose read flag is false. Other BaseModel subtypes are
     * skipped, and a null list gives 0.
     */
    public static int getNewUnreadCount(ArrayList<BaseModel> list) {

        int count = 0;

        if (list != null) {
            for (BaseModel base : list) {
                if (base instanceof Notification) {
                    Notification notification = (Notification) base;
                    if (!notification.isIs_read())
                        count++;
                }
            }
        }

        return count;
    }

    /**
     * From Android 12 (API 31), every PendingIntent must declare its mutability, so FLAG_IMMUTABLE
     * is added to the caller's flags there; on older versions the flags are passed unchanged.
     */
    public static PendingIntent getPendingIntentBroadcast(Context ctx, int requestCode, Intent i, int flags) {

        if (Build.VERSION.SDK_INT >= 31/*Build.VERSION_CODES.S*/) {
            return PendingIntent.getBroadcast(ctx, requestCode, i, flags | PendingIntent.FLAG_IMMUTABLE);
        } else {
            return PendingIntent.getBroadcast(ctx, requestCode, i, flags);
        }
    }

    /**
     * The activity counterpart of getPendingIntentBroadcast, following the same API 31 rule.
     */
    public static PendingIntent getPendingIntentActivity(Context ctx, int requestCode, Intent i, int flags) {

        if (Build.VERSION.SDK_INT >= 31/*Build.VERSION_CODES.S*/) {
            return PendingIntent.getActivity(ctx, requestCode, i, flags | PendingIntent.FLAG_IMMUTABLE);
        } else {
            return PendingIntent.getActivity(ctx, requestCode, i, flags);
        }
    }

}
