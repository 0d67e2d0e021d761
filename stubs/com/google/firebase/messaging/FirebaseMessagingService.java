// Stand-in for Firebase Cloud Messaging's FirebaseMessagingService (the served firebase-messaging
// needs a Firebase project and Google Play services): what FCM would deliver reaches the service as
// an Intent, a message as action com.google.firebase.MESSAGING_EVENT with its data in the extras, a
// new registration token as action com.google.firebase.messaging.NEW_TOKEN with extra "token".
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public static final String ACTION_MESSAGE = "com.google.firebase.MESSAGING_EVENT";
    public static final String ACTION_NEW_TOKEN = "com.google.firebase.messaging.NEW_TOKEN";

    public void onMessageReceived(RemoteMessage message) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // These handlers run on the main thread here; FCM calls them on a background thread.
        if (intent != null && ACTION_MESSAGE.equals(intent.getAction()))
            onMessageReceived(new RemoteMessage(intent.getExtras()));
        else if (intent != null && ACTION_NEW_TOKEN.equals(intent.getAction()))
            onNewToken(intent.getStringExtra("token"));
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
