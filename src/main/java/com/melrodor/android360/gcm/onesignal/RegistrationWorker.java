/*
 * Sends the stored FCM token, OneSignal token, user id and cached email to the backend as one
 * background job, and records in prefs under sent_token_to_server whether that send succeeded.
 * doWork fills the prefs and app fields before calling sendTokenToServer, so neither sender can
 * run on its own before doWork. A successful response also stores gcm_user_id and, for a non-zero
 * user, tags OneSignal and Firebase Analytics with the id. A request error instead calls
 * reportDeviceModel, which posts only the phone model when server analytics is enabled.
 */
package com.melrodor.android360.gcm.onesignal;

import android.content.Context;
import android.os.Build;

import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import app.features.AppConfig;
import app.features.PrefsStore;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.onesignal.OneSignal;
import com.alriza.api.Observer;
import com.alriza.api.models.UserGcm;
import com.alriza.api.models.UserGcmEmpty;
import com.alriza.api.reponses.BaseResponse;
import com.melrodor.android360.AlriZa360App;
import com.melrodor.android360.utils.Logger;

import io.reactivex.schedulers.Schedulers;

public class RegistrationWorker extends Worker {

    /**
     * Assigned in doWork rather than the constructor, then read by both senders and by their
     * callbacks.
     */
    private PrefsStore prefs;
    private AlriZa360App app;

    public RegistrationWorker(Context context,WorkerParameters params) {
        super(context, params);
    }

    @Override
    public ListenableWorker.Result doWork() {
        app = AlriZa360App.getInstance();
        prefs = PrefsStore.getInstance(getApplicationContext());
        try {
            sendTokenToServer();
        }
        catch (Exception ex){
            Logger.d("RegistrationWorker", "Failed to complete token refresh", ex);
            prefs.putBoolean("sent_token_to_server", false);
        }
        // Returned even after a caught exception, so WorkManager does not retry this work; the
        // failure is kept only in the prefs flag.
        return ListenableWorker.Result.success();
    }

    public void sendTokenToServer() {
        // Defaults to 0 when no user is stored; the registration is still posted with 0, but the
        // tagging in onResponse is skipped.
        final long user_id = prefs.getLong("user_id",0);
        prefs.getString2("access_token","");

        String email = AppConfig.cachedEmail;

        // Written by MyFirebaseMessagingService.onNewToken; "" until a token has arrived, and ""
        // is sent as is.
        final String regId = prefs.getString2("gcm_registration_id", "");

        final String onesignal_id = prefs.getString2("onesignal_token","");

        Logger.d("RegistrationWorker", "gcmToken:"+regId+" onesignalToken:"+onesignal_id);

        try {
            UserGcm gcm = new UserGcm(regId,onesignal_id,user_id,email);
            app.api.postNewGcmRegId(user_id,gcm, "RegistrationWorker","","")
                    .subscribe(new Observer() {
                        // Not an Observer override; onNext reaches it with each emitted item cast
                        // to BaseResponse.
                        public void onResponse(BaseResponse baseResponse) {
                            prefs.putBoolean("sent_token_to_server", true);
                            prefs.putLong("gcm_user_id", user_id);
                            // Zero is the default read above, so only a stored user id is tagged;
                            // each tag call has its own catch so one failing does not stop the
                            // other.
                            if (user_id != 0) {
                                try {
                                    OneSignal.sendTag("user_id", "" + user_id);
                                }catch (Exception ex){
                                    ex.printStackTrace();
                                }
                                try {
                                    FirebaseAnalytics.getInstance(app).setUserProperty("user_id", "" + user_id);
                                }catch (Exception ex){
                                    ex.printStackTrace();
                                }
                            }
                        }

                        @Override
                        public void onComplete() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            e.printStackTrace();
                            // Resets the flag that onResponse may have set, then reports the
                            // device model as a fallback.
                            prefs.putBoolean("sent_token_to_server", false);
                            reportDeviceModel();
                        }

                        @Override
                        public void onNext(Object o) {
                            BaseResponse baseResponse = (BaseResponse) o;
                            onResponse(baseResponse);
                        }
                    });

        }
        catch (Exception e){
            e.printStackTrace();

            prefs.putBoolean("sent_token_to_server", false);
        }
    }
    /**
     * Called only from the registration error callback, so a phone model is posted only after a
     * failed registration and only when is_server_analytics_enabled is true.
     */
    public void reportDeviceModel() {
        try {
            if(prefs.getBoolean("is_server_analytics_enabled", false)) {
                //report model if registration failed for analytics
                UserGcmEmpty regIdEmpty = new UserGcmEmpty();
                regIdEmpty.setPhone_model(android.os.Build.MODEL);

                // subscribeOn moves this request's subscription onto RxJava's IO scheduler.
                app.api.postGcmRegIdEmpty("RegistrationWorker","","",regIdEmpty)
                        .subscribeOn(Schedulers.io())
                        .subscribe(new Observer() {
                            public void onResponse(BaseResponse baseResponse) {

                            }

                            @Override
                            public void onComplete() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                e.printStackTrace();
                            }

                            @Override
                            public void onNext(Object o) {
                                BaseResponse baseResponse = (BaseResponse) o;
                                onResponse(baseResponse);
                            }
                        });
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }
}
