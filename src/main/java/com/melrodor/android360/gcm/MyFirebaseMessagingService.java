package com.melrodor.android360.gcm;

import app.features.PrefsStore;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.melrodor.android360.AlriZa360App;
import com.melrodor.android360.utils.Logger;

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

        // The new token is stored under fcm_registration_id; RegistrationWorker reads
        // gcm_registration_id instead, so it does not pick up this value.
        PrefsStore.getInstance(this).putString("fcm_registration_id", refreshedToken);
        app.logEvent("firebase_new_token");
    }

}
