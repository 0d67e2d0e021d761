package com.melrodor.android360.activities;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alriza.api.models.AppAnalytics;
import com.alriza.api.models.FbSessionPost;
import com.alriza.api.models.SessionPost;
import com.alriza.api.models.UserGcm;
import com.alriza.api.models.Features;
import com.alriza.api.reponses.SessionsResponse;
import com.alriza.api.reponses.users.FeaturesResponse;
import com.melrodor.android360.AlriZa360App;
import com.melrodor.android360.R;
import com.melrodor.android360.api.TmApiClient;
import com.melrodor.android360.api.TmApiDebugClient;
import com.melrodor.android360.utils.Logger;

import app.features.AppConfig;

/**
 * The launcher screen: a short tour, "Start" (a one-click login with the device's account, or an
 * offline start when there is none), the camera for capturing at once, and the demo. A user who
 * is logged in goes straight on to the explore screen.
 * StartActivity_ binds the buttons, sets tmApi and tmApiDebug, and runs the UI methods on the main
 * thread and the network methods in the background.
 */
public class StartActivity extends BaseNonSlidingActivity {

    private static final String TAG = "StartActivity";

    /** Time each tour page stays before scrollPager moves on. */
    private static final long TOUR_PAGE_MILLIS = 4000;

    TmApiClient tmApi;
    TmApiDebugClient tmApiDebug;

    private ViewPager tourPager;
    private View buttonList;
    private View progressView;
    private TextView offlineText;
    private int offlinePhotoCount;

    /**
     * Posts itself again after each move, so the tour turns every TOUR_PAGE_MILLIS until onPause
     * removes it.
     */
    private final Runnable tourScroller = new Runnable() {
        @Override
        public void run() {
            scrollPager();
            mHandler.postDelayed(this, TOUR_PAGE_MILLIS);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_start);

        tourPager = (ViewPager) findViewById(R.id.tour_pager);
        tourPager.setAdapter(new TourPagerAdapter());
        buttonList = findViewById(R.id.start_buttons);
        progressView = findViewById(R.id.start_progress);
        offlineText = (TextView) findViewById(R.id.offline_text);

        // Runs on every launch, logged in or not; without a push token only the empty case is
        // reported.
        registerDeviceWithGcm();
        // Uses the user's credentials only when a session exists; otherwise the request goes out
        // as user 0.
        getDeviceFlagsAndSetPreferences(session.isExists());

        // A logged-in user never stays on this screen.
        if (session.isExists()) {
            showPostSignup();
        } else {
            getOfflinePhotos();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        AlriZa360App.trackScreen(this, TAG);
        // onPause removes this chain, so resuming again never stacks a second one that would move
        // the tour twice per interval.
        mHandler.postDelayed(tourScroller, TOUR_PAGE_MILLIS);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mHandler.removeCallbacks(tourScroller);
    }

    /**
     * "Start": logs in with the account of the device in one click; without one the app starts
     * offline, with the capture and the local panoramas.
     */
    public void onClickLogin() {
        // A session found here skips the login and goes on as after one.
        if (session.isExists()) {
            showPostSignup();
            return;
        }
        String email = getAccountEmail();
        if (email != null) {
            // The buttons go before the request, so a second tap cannot start another login;
            // onStartLoginFailure brings them back.
            fadeOutList();
            postAnalytics(new AppAnalytics("signup", "one_click_login", TAG, deviceId));
            oneClickLoginUsingEmail(email, false);
        } else {
            postAnalytics(new AppAnalytics("signup", "start_offline", TAG, deviceId));
            startOffline();
        }
    }

    public void startCameraActivity() {
        postAnalytics(new AppAnalytics("capture", "start_capture", TAG, deviceId));
        startBaseCameraActivity();
    }

    public void startDemoActivity() {
        postAnalytics(new AppAnalytics("ui_action", "start_demo", TAG, deviceId));
        startActivity(new android.content.Intent(this, DemoActivity_.class));
        transitionOnNewActivity();
    }

    /**
     * The first account of the device whose name is an email address, when the app may read the
     * accounts; null otherwise.
     */
    String getAccountEmail() {
        // Without the accounts permission no account is read, and the start is offline.
        if (!hasPermissions(PERMISSIONS_ACCOUNTS)) {
            return null;
        }
        for (Account account : AccountManager.get(this).getAccounts()) {
            // Names that are not email addresses are skipped; the first match in AccountManager's
            // order wins.
            if (Patterns.EMAIL_ADDRESS.matcher(account.name).matches()) {
                return account.name;
            }
        }
        return null;
    }

    /**
     * Goes on without an account: an offline session is kept, so the next start comes here again
     * and the app does not ask the server for the user.
     */
    void startOffline() {
        // is_offline true with exists false marks the offline session. updateSession keeps it for
        // the next start.
        session.setIs_offline(true);
        session.setExists(false);
        updateSession(session);
        showExplore();
        // Closed, so Back from the explore screen does not return to this screen.
        finish();
    }

    /**
     * After a login: on to the explore screen, and this screen closes.
     */
    public void showPostSignup() {
        hideProgress();
        showExplore();
        finish();
    }

    /** Moves the tour on by one page, back to the first after the last. */
    public void scrollPager() {
        PagerAdapter adapter = tourPager.getAdapter();
        // An empty tour would make the modulo below divide by zero.
        if (adapter == null || adapter.getCount() == 0) {
            return;
        }
        // With 3 pages, from page 2: (2 + 1) % 3 = 0, back to the first.
        tourPager.setCurrentItem((tourPager.getCurrentItem() + 1) % adapter.getCount(), true);
    }

    /** Brings the buttons back, after a login that did not go through. */
    public void fadeInList() {
        progressView.setVisibility(View.GONE);
        buttonList.setVisibility(View.VISIBLE);
        // fadeOutList left the alpha at 0, so VISIBLE alone would leave the buttons transparent.
        buttonList.animate().alpha(1f).setDuration(300).start();
    }

    /** Hides the buttons while a login runs, so it is not started twice. */
    public void fadeOutList() {
        progressView.setVisibility(View.VISIBLE);
        buttonList.animate().alpha(0f).setDuration(300).withEndAction(new Runnable() {
            @Override
            public void run() {
                // INVISIBLE after the fade stops taps on the transparent buttons while keeping
                // their space in the layout.
                buttonList.setVisibility(View.INVISIBLE);
            }
        }).start();
    }

    /** Tells how many panoramas wait on this device, next to the camera. */
    public void showOfflineCapture() {
        offlineText.setText(getString(R.string.offline_panoramas_count, offlinePhotoCount));
        offlineText.setVisibility(View.VISIBLE);
    }

    /**
     * Creates the account for the email, or logs into it, without a password (the server links
     * the device's account), then stores the session and goes on.
     */
    public void oneClickLoginUsingEmail(String email, boolean isGplus) {
        try {
            SessionPost post = new SessionPost();
            post.setEmail(email);
            SessionsResponse response = tmApi.client(TAG, "postSessions").postSessions(post);
            setAuth(response, email, null);
            postAnalytics(new AppAnalytics("signup", isGplus ? "one_click_gplus" : "one_click_email", TAG, deviceId));
            afterLogin();
        } catch (Exception e) {
            Logger.e(TAG, "one click login failed", e);
            // Any failure (network, server or response) brings the buttons back and shows a toast.
            onStartLoginFailure();
        }
    }

    /** Logs in with a Facebook access token. */
    public void fbLogin(String accessToken) {
        try {
            FbSessionPost post = new FbSessionPost();
            post.setFb_access_token(accessToken);
            SessionsResponse response = tmApi.client(TAG, "postAuthSocial").postAuthSocial(post);
            setAuth(response, null, null);
            postAnalytics(new AppAnalytics("signup", "facebook_login", TAG, deviceId));
            afterLogin();
        } catch (Exception e) {
            Logger.e(TAG, "facebook login failed", e);
            onStartLoginFailure();
        }
    }

    private void afterLogin() {
        // Registers again now that a session exists; at onCreate the token could not be sent for a
        // user.
        registerDeviceWithGcm();
        getDeviceFlagsAndSetPreferences(true);
        showPostSignup();
    }

    private void onStartLoginFailure() {
        fadeInList();
        showAlriZaToast(getString(R.string.unable_to_log_in));
    }

    /**
     * Sends the push token of this device to the server for the logged-in user; without a token
     * only the device model is reported.
     */
    public void registerDeviceWithGcm() {
        // The fcm id is the fallback, used when no gcm id is stored; with neither, the id is
        // empty.
        String regId = prefs.getString2("gcm_registration_id", prefs.getString2("fcm_registration_id", ""));
        // With an empty id the server is not told. With an id but no session, nothing is sent
        // until a login.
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
            // Records that the token went to the server and for which user; a failure sets the
            // flag back to false.
            prefs.putBoolean("sent_token_to_server", true);
            prefs.putLong("gcm_user_id", userId);
        } catch (Exception e) {
            Logger.e(TAG, "gcm registration failed", e);
            prefs.putBoolean("sent_token_to_server", false);
        }
    }

    public void updateGcmRegIdEmpty() {
        prefs.putBoolean("sent_token_to_server", false);
        postAnalytics(new AppAnalytics("gcm", "reg_id_empty", Build.MODEL, deviceId));
    }

    /** Counts the panoramas kept on this device and shows the count. */
    public void getOfflinePhotos() {
        try {
            // If this throws, the count stays as it was (0 on a new screen) and no text is shown.
            offlinePhotoCount = AlriZa360App.getOfflinePhotoDbAdapter(this).getAllPhotos().size();
            if (offlinePhotoCount > 0) {
                showOfflineCapture();
            }
        } catch (Exception e) {
            Logger.e(TAG, "offline photos", e);
        }
    }

    /**
     * Asks the server which features and flags apply to this user and device, and keeps them in
     * the preferences the screens read.
     */
    public void getDeviceFlagsAndSetPreferences(boolean loggedIn) {
        try {
            // A logged-out request is sent as user 0 with an empty token.
            long userId = loggedIn ? session.getUser_id() : 0;
            String token = loggedIn ? session.getAccess_token() : "";
            FeaturesResponse response = tmApi.client(TAG, "getFeaturesWithFlagsSplash")
                    .getFeaturesWithFlagsSplash(userId, userId, token, 1, deviceId, Build.MODEL,
                            prefs.getInt("capture_sensor_type", 1) == 0 ? "manual" : "auto");
            Features features = response.getResponse().getFeatures();
            // Without features in the response, the values stored earlier stay as they are.
            if (features != null) {
                prefs.putBoolean("is_uxcam_disabled", features.isDisable_uxcam());
                prefs.putBoolean("is_server_analytics_enabled", features.isEnable_server_analytics());
                prefs.putBoolean("is_private_share_enabled", features.isEnable_private_share());
                prefs.putBoolean("is_search_user_disabled", features.isDisable_search_user());
                prefs.putBoolean("is_search_pano_disabled", features.isDisable_search_pano());
                prefs.putBoolean("is_upgrade_ad_enabled", features.isEnable_upgrade_ad());
                prefs.putBoolean("is_viewer_toggle_enabled", features.isEnable_viewer_toggle());
                prefs.putBoolean("is_viewer_toggle_photo", features.isEnable_viewer_toggle_photo());
                prefs.putBoolean("is_bundle_upgrade_enabled", features.isBundle_upgrade());
                prefs.putString("default_subscription_id", features.getDefault_subscription_id());
                prefs.putString("default_yearly_subscription_id", features.getDefault_yearly_subscription_id());
                prefs.putString("default_ltd_subscription_id", features.getDefault_ltd_subscription_id());
                prefs.putBoolean("is_ltd_subscription_enabled", features.isEnable_ltd_subscription());
                prefs.putBoolean("subscription_options_disabled", features.isDisable_subscription_options());
                prefs.putString("business_subscription_price", features.getBusiness_subscription_price());
                prefs.putString("explore_story_key", features.getExplore_story_key());
                prefs.putBoolean("is_show_price_change", features.isShow_price_change());
                prefs.putString("price_change_title", features.getPrice_change_title());
                prefs.putBoolean("is_hide_vr_contact", features.isHide_vr_contact());
                prefs.putBoolean("is_live_chat_enabled", features.isLive_chat_enabled());
            }
        } catch (Exception e) {
            // A failed request leaves every stored flag unchanged.
            Logger.e(TAG, "device flags", e);
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Applies to every close of this screen, including startOffline and showPostSignup: no
        // enter animation, and this screen slides out downward.
        overridePendingTransition(0, R.anim.slide_out_to_bottom);
    }

    /**
     * The tour: a title and a line of text a page.
     */
    class TourPagerAdapter extends PagerAdapter {

        /**
         * Both arrays are read at construction. The count comes from titles, so texts needs at
         * least as many entries, or instantiateItem throws.
         */
        private final String[] titles = getResources().getStringArray(R.array.start_tour_titles);
        private final String[] texts = getResources().getStringArray(R.array.start_tour_texts);

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View page = LayoutInflater.from(container.getContext()).inflate(R.layout.start_tour_page, container, false);
            ((TextView) page.findViewById(R.id.tour_title)).setText(titles[position]);
            ((TextView) page.findViewById(R.id.tour_text)).setText(texts[position]);
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The page view itself is the key object returned by instantiateItem.
            return view == object;
        }
    }
}
