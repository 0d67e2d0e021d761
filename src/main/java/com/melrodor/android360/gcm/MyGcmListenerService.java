/*
 * Turns incoming push messages into system notifications. onMessageReceived reads string flags
 * from the message bundle and compares the target version with the app version 212. It then either
 * posts the JSON carried by the message or, when the app is older and an update is requested,
 * posts a notification built from bundled JSON. Both paths build through getNotification inside an
 * AsyncTask, because its image downloads use blocking Picasso calls. The isFeatured field is
 * written on receipt and read later by the background task to pick the notification ID.
 */
package com.melrodor.android360.gcm;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import androidx.core.app.NotificationCompat;
import android.text.TextUtils;

import com.google.android.gms.gcm.GcmListenerService;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.alriza.api.models.gcm.AndroidNotification;
import com.alriza.api.models.gcm.ContentIntent;
import com.melrodor.android360.R;
import com.melrodor.android360.utils.Logger;
import com.melrodor.android360.utils.NotificationHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;

public class MyGcmListenerService extends GcmListenerService {
    private static final String TAG = "MyGcmListenerService";

    /**
     * A new notification replaces whatever is showing under the same ID, so featured messages do
     * not displace ordinary ones.
     */
    public static final int NOTIFICATION_ID = 1;
    public static final int NOTIFICATION_ID_FEATURED = 2;

    /**
     * Keys read from the push message bundle; every value arrives as a string.
     */
    public static final String EXTRA_JSON = "notification_json";
    public static final String EXTRA_SHOW_UPDATE = "show_update";
    public static final String EXTRA_APP_TARGET_VERSION = "app_target_version";
    public static final String EXTRA_IS_FEATURED = "is_featured";

    /**
     * Read when the background task from sendNotification runs, not when it is queued.
     */
    boolean isFeatured = false;

    /**
     * Returns null when the parsed JSON has no android section or that section has no
     * notification, so callers check before posting.
     */
    public static Notification getNotification(Context context, String json) {
        Gson gson = new Gson();
        AndroidNotification notification = gson.fromJson(json, AndroidNotification.class);
        if (notification.getAndroid() == null)
            return null;

        com.alriza.api.models.gcm.Notification n = notification.getAndroid().getNotification();
        if (n == null)
            return null;

        NotificationCompat.Builder builder = NotificationHelper.getNotificationBuilder(context);
        builder.setAutoCancel(n.isAutoCancel());

        // The big picture is optional: a blank URL, a failed download or a null bitmap leaves the
        // default style; the title and text are reused as the expanded title and summary.
        if(n.getBigPictureStyle()!=null){
            String url = n.getBigPictureStyle().getBigPicture();
            if(!TextUtils.isEmpty(url)){
                Bitmap bitmap = null;
                try {
                    bitmap = Picasso.get().load(url).get();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if(bitmap!=null){
                    NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();
                    bigPictureStyle.bigPicture(bitmap);
                    if(!TextUtils.isEmpty(n.getContentTitle()))
                        bigPictureStyle.setBigContentTitle(n.getContentTitle());
                    if(!TextUtils.isEmpty(n.getContentText()))
                        bigPictureStyle.setSummaryText(n.getContentText());
                    builder.setStyle(bigPictureStyle);
                }
            }
        }

        ContentIntent contentIntent = n.getContentIntent();
        if (contentIntent != null) {
            // A tap target is attached only for activity intents with a non-empty action; the data
            // URI is optional.
            if (contentIntent.isGetActivity()) {
                if (contentIntent.getIntent() != null && !TextUtils.isEmpty(contentIntent.getIntent().getAction())) {
                    Intent intent = new Intent(contentIntent.getIntent().getAction());
                    if (!TextUtils.isEmpty(contentIntent.getIntent().getUri()))
                        intent.setData(Uri.parse(contentIntent.getIntent().getUri()));
                    builder.setContentIntent(NotificationHelper.getPendingIntentActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT));
                }
            }
        }
        if (!TextUtils.isEmpty(n.getContentTitle()))
            builder.setContentTitle((CharSequence) n.getContentTitle());
        if (!TextUtils.isEmpty(n.getContentText()))
            builder.setContentText(n.getContentText());
        // Same rule as the big picture: the large icon is set only when the URL is non-empty and
        // the download yields a bitmap.
        String url = n.getLargeIcon();
        if (!TextUtils.isEmpty(url)) {
            Bitmap bitmap = null;
            try {
                bitmap = Picasso.get().load(url).get();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (bitmap != null)
                builder.setLargeIcon(bitmap);
        }
        // small icon and accent color resources
        builder.setSmallIcon(R.drawable.app_icon_white);
        builder.setColor(context.getResources().getColor(R.color.actionbar_bg));

        return builder.build();
    }

    /**
     * Any exception, including a JSON parse failure, is printed and no notification is shown.
     */
    private void sendNotification(final String json) {
        new AsyncTask<String, Void, Void>(){
            @Override
            public Void doInBackground(String... params) {
                try {
                    Notification n = getNotification(MyGcmListenerService.this, params[0]);
                    if (n != null) {
                        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                        // Example: with is_featured "1" this posts under ID 2, leaving an ordinary
                        // notification under ID 1 in place.
                        notificationManager.notify(isFeatured ? NOTIFICATION_ID_FEATURED : NOTIFICATION_ID, n);
                    }
                }catch(Exception e){
                    e.printStackTrace();
                }
                return null;
            }
        }.execute(json);
    }

    /**
     * Builds from JSON in a raw resource instead of the message, and posts under NOTIFICATION_ID,
     * replacing any ordinary notification.
     */
    public static void sendUpdateNotification(final Context context){
        new AsyncTask<Void, Void, Void>() {
            @Override
            public Void doInBackground(Void... params) {
                try {
                    // raw resource holding the update notification json
                    InputStream is = context.getResources().openRawResource(R.raw.update_app_notification);
                    Writer writer = new StringWriter();
                    char[] buffer = new char[1024];
                    try {
                        // Decodes UTF-8 in 1024-char chunks; if a read fails, the text read so far
                        // is still parsed below, and the stream is closed in finally either way.
                        Reader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
                        int n;
                        while ((n = reader.read(buffer)) != -1) {
                            writer.write(buffer, 0, n);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        try {
                            is.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    String json = writer.toString();
                    Notification n = getNotification(context, json);
                    if (n != null) {
                        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                        notificationManager.notify(NOTIFICATION_ID, n);
                    }
                }catch(Exception e){
                    e.printStackTrace();
                }
                return null;
            }
        }.execute();

    }
    @Override
    public void onMessageReceived(String from, Bundle data) {

        // May be null; the normal path then posts nothing.
        String json = data.getString(EXTRA_JSON);
        boolean showUpdate = false;
        String showUpdateString = data.getString(EXTRA_SHOW_UPDATE);
        // Any value other than missing, "false" or "0" counts as true, so "true", "1" or "yes" all
        // enable it.
        if(showUpdateString!=null && !"false".equals(showUpdateString) &&
                !"0".equals(showUpdateString))
            showUpdate = true;
        else
            showUpdate = false;

        // Stays 0 when the key is missing or not an integer, which sends the message down the
        // normal path.
        int targetVersion = 0;
        String targetVersionString =  data.getString(EXTRA_APP_TARGET_VERSION);

        if(targetVersionString!=null){
            try {
                targetVersion = Integer.parseInt(targetVersionString);
            }catch (NumberFormatException e){
                e.printStackTrace();
            }
        }

        String isFeaturedString =  data.getString(EXTRA_IS_FEATURED);

        // Same rule as show_update: only missing, "false" or "0" give false.
        if(isFeaturedString!=null && !"false".equals(isFeaturedString) &&
                !"0".equals(isFeaturedString))
            isFeatured = true;
        else
            isFeatured = false;



        Logger.d(TAG, "From: " + from);
        Logger.d(TAG, "target version:"+targetVersion+" app version:212");
        Logger.d(TAG, "showUpdate:"+showUpdate+" isFeatured:"+isFeatured);
        Logger.d(TAG, "Json: " + json);
        // Example: target 200 or 212 posts the message's own notification; target 215 posts the
        // update notification if show_update was set, and nothing otherwise.
        if(212>=targetVersion) {
            if (json != null) {
                // normal notification
                sendNotification(json);
            }
        }else{
            if(showUpdate){

                // Update Notification
                sendUpdateNotification(this);
            }
        }

    }
}
