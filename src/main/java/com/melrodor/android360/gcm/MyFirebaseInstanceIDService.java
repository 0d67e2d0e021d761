/*
 * Handles Firebase instance ID token refreshes: it saves the new token in preferences under
 * "gcm_registration_id", enqueues a one-time RegistrationWorker with WorkManager, and logs a
 * "firebase_token_refresh" event through the application object.
 */
package com.melrodor.android360.gcm;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import app.features.PrefsStore;
import com.melrodor.android360.AlriZa360App;
import com.melrodor.android360.gcm.onesignal.RegistrationWorker;
import com.melrodor.android360.utils.Logger;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

    private AlriZa360App app;

    public MyFirebaseInstanceIDService() {
    }

    @Override
    public void onCreate() {
        // The application object is cached here because onTokenRefresh uses it for logging, and
        // onCreate runs before any callback on the service.
        app=AlriZa360App.getInstance();
        super.onCreate();
    }

    @Override
    public void onTokenRefresh() {
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        Logger.d("MyFirebaseInstanceIDService", "Refreshed token: " + refreshedToken);
        PrefsStore.getInstance(MyFirebaseInstanceIDService.this).putString("gcm_registration_id", refreshedToken);
        WorkManager.getInstance(this).enqueue(OneTimeWorkRequest.from(RegistrationWorker.class));
        app.logEvent("firebase_token_refresh");
    }
}
