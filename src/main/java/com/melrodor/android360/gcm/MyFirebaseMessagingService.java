package com.melrodor.android360.gcm;

import android.text.TextUtils;

import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import app.features.PrefsStore;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.melrodor.android360.AlriZaConstants;
import com.melrodor.android360.AlriZa360App;
import com.melrodor.android360.gcm.onesignal.RegistrationWorker;
import com.melrodor.android360.utils.Logger;
import com.melrodor.android360.utils.NotificationHelper;

import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private AlriZa360App app;

    @Override
    public void onCreate() {
        // The app instance is taken before super.onCreate so it is set before any callback such as
        // onNewToken can use it.
        app = AlriZa360App.getInstance();
        super.onCreate();
    }

    @Override
    public void onNewToken(String refreshedToken) {
        super.onNewToken(refreshedToken);
        Logger.d("MyFirebaseMessagingService", "onNewToken: " + refreshedToken);

        // Stored where RegistrationWorker and the logout read it; the worker sends it to the server.
        PrefsStore.getInstance(this).putString("gcm_registration_id", refreshedToken);
        WorkManager.getInstance(this).enqueue(OneTimeWorkRequest.from(RegistrationWorker.class));
        app.logEvent("firebase_new_token");
    }

    /**
     * A push message: its notification JSON is shown and kept in the news list unless this version
     * is older than the message's target version; then only the update notice, when asked for.
     */
    @Override
    public void onMessageReceived(RemoteMessage message) {
        Map<String, String> data = message.getData();
        String json = data.get(NotificationHelper.EXTRA_JSON);
        String target = data.get(NotificationHelper.EXTRA_APP_TARGET_VERSION);
        String showUpdate = data.get(NotificationHelper.EXTRA_SHOW_UPDATE);
        Logger.d("MyFirebaseMessagingService", "From: " + message.getFrom() + " target version:" + target);
        if (TextUtils.isEmpty(target) || !NotificationHelper.checkIfNotificationIsToBeShown(AlriZaConstants.APP_VERSION, target)) {
            if (json != null) {
                NotificationHelper.sendNotification(this, json);
                NotificationHelper.saveNotification(this, json);
            }
        } else if (showUpdate != null && !"false".equals(showUpdate) && !"0".equals(showUpdate)) {
            NotificationHelper.sendUpdateNotification(this);
        }
    }

}
