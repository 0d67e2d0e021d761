package com.melrodor.android360.activities;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.drawerlayout.widget.DrawerLayout;

import com.alriza.api.models.Activity;
import com.alriza.api.models.AdAnalytics;
import com.alriza.api.models.Notification;
import com.alriza.api.models.UserGcm;
import com.alriza.api.models.UserPurchases;
import com.alriza.api.reponses.ActivitiesResponse;
import com.alriza.api.reponses.notifications.NotificationsResponse;
import com.alriza.api.reponses.users.UserPurchasesResponse;
import com.melrodor.android360.AlriZa360App;
import com.melrodor.android360.R;
import com.melrodor.android360.api.TmApiClient;
import com.melrodor.android360.api.TmApiDebugClient;
import com.melrodor.android360.fragments.explore.HomeFragment;
import com.melrodor.android360.fragments.explore.HomeProfileFragment;
import com.melrodor.android360.fragments.explore.HomeSignupFragment;
import com.melrodor.android360.utils.Logger;

import java.util.ArrayList;

import app.features.AppConfig;

/**
 * The main screen, opened by the action com.melrodor.android360.activities.ExploreActivity: the
 * home, and a drawer with the user's profile home (or the sign-up one) and the upgrades count.
 * MainActivity_ binds tmApi and tmApiDebug and runs the network calls in the background and the
 * view updates on the main thread.
 */
public class MainActivity extends BaseNonSlidingActivity {

    private static final String TAG = "MainActivity";

    TmApiClient tmApi;
    TmApiDebugClient tmApiDebug;

    private ProgressDialog progress;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        final DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        findViewById(R.id.menu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawer.openDrawer(Gravity.START);
            }
        });
        findViewById(R.id.sidebar_upgrades).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showExploreFragment(7, session.getUser_id());
            }
        });

        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, new HomeFragment())
                    .replace(R.id.sidebar_profile, session.getUser() != null ? new HomeProfileFragment() : new HomeSignupFragment())
                    .commit();
        }

        cacheStreams();
        checkDropboxStatus();
        if (session.isExists()) {
            getPurchases();
            registerDeviceWithGcm();
        }
    }

    /**
     * Keeps the recent stream in the app cache for the screens opened next, and keeps the unread
     * notifications count of a signed-in user for the home's bell.
     */
    public void cacheStreams() {
        try {
            ActivitiesResponse recent = tmApi.client(TAG, "getStream").getStream("index", "upload", 20, "", 0,
                    session.getUser_id(), session.getAccess_token(), com.melrodor.android360.AlriZaConstants.APP_VERSION, 1, deviceId, "");
            ArrayList<Activity> activities = recent.getResponse().getActivities();
            if (activities != null)
                AlriZa360App.getCache().put("index", activities);
            if (session.isExists()) {
                NotificationsResponse notifications = tmApi.client(TAG, "getNotifications").getNotifications(
                        session.getUser_id(), session.getAccess_token(), session.getUser_id(), 30, "", 0);
                updateUi(notifications.getResponse().getNotifications());
            }
        } catch (Exception e) {
            Logger.e(TAG, "cacheStreams", e);
        }
    }

    /**
     * Dropbox sync switched on without a Dropbox login asks the user to link the account again.
     */
    public void checkDropboxStatus() {
        if (prefs.getBoolean("is_dropbox_sync_enabled", false) && TextUtils.isEmpty(prefs.getString("dropbox_token", null))) {
            showDropboxDialog();
        }
    }

    public void clearCache() {
        AlriZa360App.clearCache();
    }

    /** The upgrades this user bought, as the server keeps them; their count goes to the sidebar. */
    public void getPurchases() {
        try {
            UserPurchasesResponse response = tmApi.client(TAG, "getUserPurchases").getUserPurchases(session.getUser_id(),
                    session.getUser_id(), session.getAccess_token());
            ArrayList<UserPurchases> purchases = response.getResponse().getPurchases();
            updateSidebarUpgradeCount(purchases != null ? purchases.size() : 0);
        } catch (Exception e) {
            Logger.e(TAG, "getPurchases", e);
        }
    }

    public void postAdAnalytics(AdAnalytics analytics) {
        Logger.d(TAG, "postAdAnalytics:" + analytics);
    }

    public void postPurchaseInBackground(String orderId, long purchaseTime, String token, String signature) {
        postPurchaseInBackground(null, orderId, purchaseTime, token, signature, null);
    }

    /** Capture, started from a prompt on this screen (from names it, as the analytics tell it). */
    public void startCapture(String from) {
        startBaseCameraActivity(from);
    }

    /** Sends the upgrades bought on this device to the server again. */
    public void postUpgrades() {
        String orderId = prefs.getString("last_order_id", null);
        if (orderId != null) {
            postPurchaseInBackground(orderId, prefs.getLong("last_purchase_time", 0L), prefs.getString("last_purchase_token", null), null);
        }
    }

    /**
     * Sends the push token the push service left to the server, as StartActivity does; without one
     * only its absence is reported.
     */
    public void registerDeviceWithGcm() {
        String regId = prefs.getString2("gcm_registration_id", prefs.getString2("fcm_registration_id", ""));
        if (regId == null || regId.length() == 0) {
            updateGcmRegIdEmpty();
        } else if (session.isExists()) {
            updateGcmRegId(regId, session.getUser_id(), session.getAccess_token());
        }
    }

    public void updateGcmRegId(String regId, long userId, String accessToken) {
        try {
            UserGcm gcm = new UserGcm(regId, prefs.getString2("onesignal_token", ""), userId, AppConfig.cachedEmail);
            tmApi.client(TAG, "postGcmRegId").postGcmRegId(userId, userId, accessToken, gcm, "gcm", "register", TAG, deviceId);
            prefs.putBoolean("sent_token_to_server", true);
            prefs.putLong("gcm_user_id", userId);
        } catch (Exception e) {
            Logger.e(TAG, "updateGcmRegId", e);
            prefs.putBoolean("sent_token_to_server", false);
        }
    }

    public void updateGcmRegIdEmpty() {
        prefs.putBoolean("sent_token_to_server", false);
    }

    public void showDropboxDialog() {
        new AlertDialog.Builder(this).setTitle(R.string.dropbox_sync)
                .setMessage(R.string.link_dropbox_again)
                .setPositiveButton(android.R.string.ok, null).show();
    }

    public void showProgress() {
        progress = ProgressDialog.show(this, getString(R.string.app_name), getString(R.string.loading));
    }

    @Override
    public void hideProgress() {
        if (progress != null && progress.isShowing())
            progress.dismiss();
        super.hideProgress();
    }

    /** Tells that a newer version of the app is out. */
    public void showUpdateDialog() {
        showMessageDialog(getString(R.string.app_name), getString(R.string.a_new_version_is_available));
    }

    public void updateSidebarUpgradeCount(int count) {
        ((TextView) findViewById(R.id.sidebar_upgrades_count)).setText(String.valueOf(count));
    }

    /** The number of unread notifications, for the home's bell. */
    public void updateUi(ArrayList<Notification> notifications) {
        int unread = 0;
        if (notifications != null) {
            for (Notification notification : notifications) {
                if (!notification.isIs_read())
                    unread++;
            }
        }
        prefs.putInt("unread_notification_count", unread);
        if (getSupportFragmentManager().findFragmentById(R.id.container) instanceof HomeFragment)
            ((HomeFragment) getSupportFragmentManager().findFragmentById(R.id.container)).updateFeatureCards();
    }
}
