package com.melrodor.android360.gcm;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import app.features.PrefsStore;
import com.melrodor.android360.AlriZa360App;
import com.melrodor.android360.utils.Logger;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

    private AlriZa360App app;

    public MyFirebaseInstanceIDService() {
    }

    @Override
    public void onCreate() {
        // The app instance is read before anything else runs, so onTokenRefresh can log through it
        // without a null check.
        app=AlriZa360App.getInstance();
        super.onCreate();
    }

    @Override
    public void onTokenRefresh() {
        String refreshedToken = FirebaseInstanceId.getInstance().d();
        Logger.d("MyFirebaseInstanceIDService", "Refreshed token: " + refreshedToken);
        // The latest token always overwrites the stored one, so the stored value tracks the most
        // recent refresh.
        PrefsStore.getInstance(MyFirebaseInstanceIDService.this).putString("fcm_registration_id", refreshedToken);
        app.logEvent("firebase_token_refresh");
    }
}
