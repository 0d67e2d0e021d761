/*
 * Hosts a settings screen that shows either an account page or an app page, chosen from the
 * launching intent, and forwards activity results to the page it created. The account page wires
 * preference clicks to server calls for data export, logout and Facebook linking. It keeps its
 * Facebook checkbox in step with the current Facebook profile. The app page builds its preference
 * list from the device's camera, sensors and storage, and loads the user's notification
 * permissions from the server, sending the whole object back after each toggle. A third fragment
 * offers links, sharing, rating and a theme switch, and passes a locale-changed result up when a
 * child screen reports one.
 */
package com.melrodor.android360.activities;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceChangeListener;
import android.preference.Preference.OnPreferenceClickListener;
import android.preference.PreferenceCategory;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ShareCompat;
import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;
import androidx.core.graphics.drawable.IconCompat;
import androidx.fragment.app.Fragment;

import app.features.AppConfig;
import app.features.DeviceUtils;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.Profile;
import com.facebook.login.LoginBehavior;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.onesignal.OneSignal;
import com.alriza.api.Observer;
import com.alriza.api.models.AppAnalytics;
import com.alriza.api.models.EmptyBody;
import com.alriza.api.models.Permissions;
import com.alriza.api.models.UserFacebook;
import com.alriza.api.reponses.BaseResponse;
import com.alriza.api.reponses.DataDownloadResponse;
import com.alriza.api.reponses.users.PermissionsGetResponse;
import com.melrodor.android360.R;
import com.melrodor.android360.AlriZa360App;
import com.melrodor.android360.utils.FbHelper;
import com.melrodor.android360.utils.FileUtils;
import com.melrodor.android360.utils.Logger;
import com.melrodor.android360.views.IconLabelListPreference;
import com.melrodor.android360.views.PreferenceFragment;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Arrays;

import org.json.JSONObject;

public class SettingsActivity extends BaseNonSlidingActivity {
    /**
     * Set to 1 to select the account page; any other value, including the default 0, selects the
     * app page. The same rule picks the title and the screen name tracked in onResume.
     */
    private int activeFragment;
    private Fragment currentFragment;
    /**
     * Set when the launch came from a notification action or extra; it makes back navigation also
     * call showExplore.
     */
    private boolean fromNotification;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Results are passed to the page this activity created, so the account page can hand them
        // to the Facebook callback manager. Nothing is forwarded if onCreate has not yet set a
        // page.
        super.onActivityResult(requestCode, resultCode, intent);
        Fragment fragment = this.currentFragment;
        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, intent);
        }
    }

    @Override
    public void onBackPressed() {
        // super runs first, so for notification launches the activity is already handling back
        // when showExplore is called.
        super.onBackPressed();
        if (this.fromNotification) {
            showExplore();
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_settings);
        ActionBar supportActionBar = getSupportActionBar();
        supportActionBar.setDisplayHomeAsUpEnabled(true);
        supportActionBar.setDisplayShowTitleEnabled(true);
        supportActionBar.setDisplayUseLogoEnabled(false);
        // Starts from the explicit extra; a notification launch may override it below.
        this.activeFragment = getIntent().getIntExtra("activeFragment", 0);
        // A launch counts as coming from a notification when the custom action matches or the
        // from_notification extra is true.
        if ("com.melrodor.android360.notification.SettingsActivity".equals(getIntent().getAction()) || getIntent().getBooleanExtra("from_notification", false)) {
            this.fromNotification = true;
            Uri data = getIntent().getData();
            if (data != null) {
                String queryParameter = data.getQueryParameter("account");
                // Any account value other than missing, "false" or "0" opens the account page. For
                // example, account=1 or account=yes gives 1, while account=0 keeps the value from
                // the extra.
                if (queryParameter != null && !"false".equals(queryParameter) && !"0".equals(queryParameter)) {
                    this.activeFragment = 1;
                }
            }
        }
        supportActionBar.setTitle(this.activeFragment == 1 ? R.string.account_settings : R.string.app_settings);
        this.currentFragment = this.activeFragment == 1 ? new AccountSettingsFragment() : new AppSettingsFragment();
        // replace puts the chosen page into R.id.content and removes any fragment that was already
        // there.
        getSupportFragmentManager().beginTransaction().replace(R.id.content, this.currentFragment).commit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The tracked screen name follows the same activeFragment rule as the title and the page.
        AlriZa360App.trackScreenView(this, this.activeFragment == 1 ? "AccountSettingsFragment" : "AppSettingsFragment");
    }

    /**
     * Account page. Its Facebook checkbox is driven only by Profile.getCurrentProfile in
     * updateFacebookStatus, so login, cancel, error and disconnect paths resync through that
     * method. The Google client built in onCreate is used by logout to sign out.
     */
    public static class AccountSettingsFragment extends PreferenceFragment implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
        /**
         * Receives Facebook login results through onActivityResult; it is registered with
         * LoginManager in onActivityCreated.
         */
        private CallbackManager callbackManager;
        /**
         * Host activity captured in onActivityCreated. updateFacebookStatus and
         * connectFacebookLogin use it for strings, so they rely on onActivityCreated having run.
         */
        private Context activity;
        private CheckBoxPreference fbPref;
        private GoogleApiClient mGoogleApiClient;
        private boolean boolLoggingOut;

        /**
         * Works in two steps. It first asks the server for an existing export request for this
         * user and creates one only when none exists, so repeated taps reuse the pending id. For
         * example, an existing id 42 shows request_sent_id_x with 42 and makes no second call.
         * Both calls run on io and report on the main thread because they show toasts.
         */
        private void requestDataDownload() {
            this.app.api.getDownloadDataRequest(this.session.getUser_id()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<DataDownloadResponse>() {

                @Override
                public void onNext(DataDownloadResponse dataDownloadResponse) {
                    // No pending request yet: ask the server to create one
                    if (dataDownloadResponse == null || dataDownloadResponse.getResponse() == null || dataDownloadResponse.getResponse().getRequest_id() == 0) {
                        AccountSettingsFragment.this.app.api.downloadData(AccountSettingsFragment.this.session.getUser_id(), new EmptyBody()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<DataDownloadResponse>() {

                            @Override
                            public void onNext(DataDownloadResponse downloadResponse) {
                                // The id shown here is the one the server returned for the newly
                                // created request.
                                AccountSettingsFragment.this.showAlriZaToast(AccountSettingsFragment.this.mContext.getString(R.string.request_sent_id_x, Long.valueOf(downloadResponse.getResponse().getRequest_id())));
                            }

                            @Override
                            public void onComplete() {
                            }

                            @Override
                            public void onError(Throwable e) {
                                e.printStackTrace();
                                AccountSettingsFragment.this.showAlriZaToast(AccountSettingsFragment.this.mContext.getString(R.string.something_went_wrong));
                            }
                        });
                        return;
                    }
                    // A nonzero id means a request already exists, so its id is shown and no new
                    // request is made.
                    AccountSettingsFragment.this.showAlriZaToast(AccountSettingsFragment.this.mContext.getString(R.string.request_sent_id_x, Long.valueOf(dataDownloadResponse.getResponse().getRequest_id())));
                }

                @Override
                public void onComplete() {
                }

                @Override
                public void onError(Throwable e) {
                    e.printStackTrace();
                    AccountSettingsFragment.this.showAlriZaToast(AccountSettingsFragment.this.mContext.getString(R.string.something_went_wrong));
                }
            });
        }

        private void openEditProfile() {
            startActivity(new Intent("com.melrodor.android360.activities.ProfileEditActivity"), true);
        }

        /**
         * Asks the Graph API for only id, first_name and last_name for the given token. It passes
         * these, the token string and its expiry in epoch milliseconds (as a decimal string) to
         * updateFacebookConnection. A missing field throws inside the callback and is caught, so
         * nothing is sent on that path.
         */
        private void fetchFacebookProfile(final AccessToken accessToken) {
            GraphRequest request = GraphRequest.newMeRequest(accessToken, new GraphRequest.GraphJSONObjectCallback() {

                @Override
                public void onCompleted(JSONObject object, GraphResponse response) {
                    try {
                        String string = object.getString("id");
                        AccountSettingsFragment.this.updateFacebookConnection(string, object.getString("first_name"), object.getString("last_name"), accessToken.getToken(), "" + accessToken.getExpires().getTime());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            Bundle bundle = new Bundle();
            // Limiting fields keeps the response to the three values the callback reads.
            bundle.putString("fields", "id,first_name,last_name");
            request.setParameters(bundle);
            request.executeAsync();
        }

        /**
         * The connection callbacks are required by enableAutoManage, but none of them acts, since
         * the client is only used for sign-out.
         */
        @Override
        public void onConnected(Bundle bundle) {
        }

        /**
         * Logging out clears the current Facebook profile, so the following updateFacebookStatus
         * call shows the box unchecked with not_connected. A logout failure is caught and the
         * status is still refreshed.
         */
        public void disconnectFacebook() {
            try {
                LoginManager.getInstance().setLoginBehavior(LoginBehavior.WEB_ONLY).logOut();
            } catch (Exception e) {
                e.printStackTrace();
            }
            updateFacebookStatus();
        }

        /**
         * logoutFromServer runs first because it reads the session id, user id, access token and
         * registration id, and the clear calls after it wipe those. Its arguments are evaluated at
         * call time, before the network work starts on io. Local user, session and cache data are
         * cleared next. Facebook and Google sign-out then run in separate try blocks, so a failure
         * in one does not skip the other.
         */
        public void logout() {
            this.boolLoggingOut = true;
            logoutFromServer();
            this.session.setIs_offline(false);
            this.app.setCurrentUser(null);
            this.prefs.clearUserData();
            this.prefs.clearSessionData();
            AlriZa360App.clearCache();
            try {
                LoginManager.getInstance().logOut();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                Auth.GoogleSignInApi.signOut(this.mGoogleApiClient);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onActivityCreated(Bundle bundle) {
            super.onActivityCreated(bundle);
            // Kept for later string lookups in updateFacebookStatus and connectFacebookLogin.
            this.activity = getActivity();
            try {
                // The login callback is registered before any checkbox click can start a login, so
                // LoginManager results have a receiver. Success continues into
                // fetchFacebookProfile, while error and cancel only resync the checkbox.
                this.callbackManager = CallbackManager.Factory.create();
                LoginManager.getInstance().registerCallback(this.callbackManager, new FacebookCallback<LoginResult>() {

                    @Override
                    public void onError(FacebookException facebookException) {
                        Logger.d("AccountSettingsFragment", "onError");
                        AccountSettingsFragment.this.updateFacebookStatus();
                    }

                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        Logger.d("AccountSettingsFragment", "onSuccess");
                        AccountSettingsFragment.this.fetchFacebookProfile(loginResult.getAccessToken());
                    }

                    @Override
                    public void onCancel() {
                        Logger.d("AccountSettingsFragment", "onCancel");
                        AccountSettingsFragment.this.updateFacebookStatus();
                    }
                });
            } catch (Exception e) {
                e.getStackTrace();
            }
            // Every findPreference call below expects its key to exist in account_preferences.
            addPreferencesFromResource(R.xml.account_preferences);
            findPreference("key_analytics_category").setTitle(getString(R.string.analytics).toUpperCase());
            final CheckBoxPreference analyticsPref = (CheckBoxPreference) findPreference("pref_analytics");
            analyticsPref.setOnPreferenceClickListener(new OnPreferenceClickListener() {

                @Override
                public boolean onPreferenceClick(Preference preference) {
                    // The checkbox has already toggled when the click listener runs, so isChecked
                    // is the new choice. That choice is applied to Firebase collection and
                    // reported as opt-in or opt-out.
                    boolean isChecked = analyticsPref.isChecked();
                    try {
                        FirebaseAnalytics.getInstance(AccountSettingsFragment.this.getActivity()).setAnalyticsCollectionEnabled(isChecked);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    AccountSettingsFragment.this.postAnalytics(new AppAnalytics("profile", isChecked ? "analytics_opt_in" : "analytics_opt_out", "AccountSettingsFragment", AccountSettingsFragment.this.deviceId));
                    // Returning false lets the preference framework continue its own click
                    // handling after this listener.
                    return false;
                }
            });
            final CheckBoxPreference oneSignalPref = (CheckBoxPreference) findPreference("pref_onesignal");
            oneSignalPref.setOnPreferenceClickListener(new OnPreferenceClickListener() {

                @Override
                public boolean onPreferenceClick(Preference preference) {
                    boolean isChecked = oneSignalPref.isChecked();
                    try {
                        // The subscription follows the new checkbox state. A failure is only
                        // logged, and the analytics event is still posted.
                        OneSignal.setSubscription(isChecked);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    AccountSettingsFragment.this.postAnalytics(new AppAnalytics("profile", isChecked ? "onesignal_opt_in" : "onesignal_opt_out", "AccountSettingsFragment", AccountSettingsFragment.this.deviceId));
                    return false;
                }
            });
            findPreference("key_account").setTitle(getString(R.string.account).toUpperCase());
            findPreference("pref_remove_account").setOnPreferenceClickListener(new OnPreferenceClickListener() {

                @Override
                public boolean onPreferenceClick(Preference preference) {
                    AccountSettingsFragment.this.openRemoveAccount();
                    return true;
                }
            });
            findPreference("pref_data_download").setOnPreferenceClickListener(new OnPreferenceClickListener() {

                @Override
                public boolean onPreferenceClick(Preference preference) {
                    AccountSettingsFragment.this.requestDataDownload();
                    return true;
                }
            });
            findPreference("pref_edit_profile").setOnPreferenceClickListener(new OnPreferenceClickListener() {

                @Override
                public boolean onPreferenceClick(Preference preference) {
                    AccountSettingsFragment.this.openEditProfile();
                    return true;
                }
            });
            findPreference("pref_upgrades").setOnPreferenceClickListener(new OnPreferenceClickListener() {

                @Override
                public boolean onPreferenceClick(Preference preference) {
                    AccountSettingsFragment.this.openUpgrades();
                    return true;
                }
            });
            findPreference("pref_logout").setOnPreferenceClickListener(new OnPreferenceClickListener() {

                @Override
                public boolean onPreferenceClick(Preference preference) {
                    AccountSettingsFragment.this.logout();
                    // Logout reports -1 (Activity.RESULT_OK) with is_locale_changed set, the same
                    // signal used by the language and theme handlers, then closes the screen.
                    AccountSettingsFragment.this.getActivity().setResult(-1, new Intent().putExtra("is_locale_changed", true));
                    AccountSettingsFragment.this.getActivity().finish();
                    return true;
                }
            });
            findPreference("key_social_connections").setTitle(getString(R.string.social_connections).toUpperCase());
            this.fbPref = (CheckBoxPreference) findPreference("pref_facebook");
            // The click goes through onFacebookToggle, which reads the already-toggled state to
            // choose connect or disconnect.
            this.fbPref.setOnPreferenceClickListener(new OnPreferenceClickListener() {

                @Override
                public boolean onPreferenceClick(Preference preference) {
                    Logger.d("AccountSettingsFragment", "onPreferenceClick fb");
                    AccountSettingsFragment.this.onFacebookToggle();
                    return true;
                }
            });
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent intent) {
            Logger.d("AccountSettingsFragment", "onActivityResult requestCode:" + requestCode + " resultCode:" + resultCode);
            try {
                // Every result goes to the callback manager, which picks out the Facebook login
                // result and calls the callback registered in onActivityCreated.
                this.callbackManager.onActivityResult(requestCode, resultCode, intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onCreate(Bundle bundle) {
            super.onCreate(bundle);
            try {
                // enableAutoManage ties the client's connection to the host activity's lifecycle,
                // with 0 as its client id. It is built here so logout can sign out of Google
                // later.
                this.mGoogleApiClient = new GoogleApiClient.Builder(getActivity()).addConnectionCallbacks(this).enableAutoManage(getActivity(), 0, this).addApi(Auth.GOOGLE_SIGN_IN_API).build();
            } catch (Exception e) {
                e.getStackTrace();
            }
        }

        /**
         * For example, an unchecked box that is clicked becomes checked, so connect runs; a
         * checked box that is clicked becomes unchecked, so disconnect runs. Disconnect resyncs at
         * once, while connect resyncs from the login callback or after the server update succeeds.
         */
        public void onFacebookToggle() {
            if (this.fbPref.isChecked()) {
                Logger.d("AccountSettingsFragment", "Try to set the FB connection");
                connectFacebookLogin();
                return;
            }
            Logger.d("AccountSettingsFragment", "Try to disconnect FB");
            disconnectFacebook();
        }

        @Override
        public void onResume() {
            super.onResume();
            // Resyncs on every resume, so a login finished while paused or a profile change made
            // elsewhere shows here.
            updateFacebookStatus();
        }

        @Override
        public void onConnectionFailed(ConnectionResult connectionResult) {
        }

        @Override
        public void onConnectionSuspended(int cause) {
        }

        /**
         * Fire-and-forget: the logout call runs on io with no observeOn because no result touches
         * the UI, and errors are only logged. The analytics event is posted right after
         * subscribing, without waiting for the reply. The registration id falls back to an empty
         * string when none is stored.
         */
        public void logoutFromServer() {
            try {
                this.app.api.logout(this.session.getSession_id(), this.session.getUser_id(), this.session.getAccess_token(), this.prefs.getString("gcm_registration_id", "")).subscribeOn(Schedulers.io()).subscribe(new Observer<BaseResponse>() {

                    @Override
                    public void onNext(BaseResponse baseResponse) {
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
            postAnalytics(new AppAnalytics("profile", "logout", "AccountSettingsFragment", this.deviceId));
        }

        /**
         * Starts the removal screen and finishes the settings activity, so going back from it does
         * not return here.
         */
        public void openRemoveAccount() {
            Intent intent = new Intent();
            intent.setClass(this.mContext, RemoveAccountActivity.class);
            startActivity(intent);
            getActivity().finish();
        }

        /**
         * Reuses a current access token when one exists, which skips the login dialog and goes
         * straight to the profile fetch. Otherwise it starts a login with FbHelper's read
         * permissions, and the result returns through onActivityResult and the callback manager.
         * Exceptions show a generic error toast.
         */
        public void connectFacebookLogin() {
            try {
                AccessToken accessToken = AccessToken.getCurrentAccessToken();
                if (accessToken != null) {
                    fetchFacebookProfile(accessToken);
                } else {
                    LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList(FbHelper.READ_PERMISSIONS));
                }
            } catch (Exception e) {
                e.printStackTrace();
                showAlriZaToast(this.activity.getString(R.string.something_went_wrong));
            }
        }

        /**
         * Casts the host to BaseNonSlidingActivity, so this page must be hosted by such an
         * activity, as SettingsActivity is.
         */
        public void openUpgrades() {
            ((BaseNonSlidingActivity) getActivity()).showExploreFragment(7);
        }

        /**
         * The current profile alone decides the box, whatever the user just clicked. A profile
         * shows its name and a tick; no profile shows not_connected and no tick.
         */
        public void updateFacebookStatus() {
            Profile profile = Profile.getCurrentProfile();
            if (profile != null) {
                this.fbPref.setSummary(profile.getName());
                this.fbPref.setChecked(true);
                return;
            }
            this.fbPref.setSummary(this.activity.getString(R.string.not_connected));
            this.fbPref.setChecked(false);
        }

        /**
         * Sends the Facebook id, names, token and expiry to the server for the session user, with
         * follow_facebook_friends set to 1. The box is resynced only when the server answers, and
         * an error is only logged.
         */
        public void updateFacebookConnection(String fbUid, String firstName, String lastName, String accessToken, String expires) {
            try {
                Logger.d("AccountSettingsFragment", "Updating user facebook connection for uid = " + fbUid);
                UserFacebook facebook = new UserFacebook();
                facebook.setFb_access_expires(expires);
                facebook.setFb_access_token(accessToken);
                facebook.setFb_uid(fbUid);
                facebook.setFb_first_name(firstName);
                facebook.setFb_last_name(lastName);
                facebook.setFollow_facebook_friends(1);
                this.app.api.updateUserFacebook(this.session.getUser_id(), facebook, "AccountSettingsFragment", "", "").subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<BaseResponse>() {

                    @Override
                    public void onNext(BaseResponse baseResponse) {
                        AccountSettingsFragment.this.updateFacebookStatus();
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * App page. Its preference set depends on camera presence and a debug resource flag. The
     * notification checkboxes mirror a Permissions object from the server, and each toggle edits
     * that object and sends all of it back.
     */
    public static class AppSettingsFragment extends PreferenceFragment {
        private CheckBoxPreference appNewsPref;
        private CheckBoxPreference emailNotificationsPref;
        private CheckBoxPreference inAppNotificationsPref;
        /**
         * Stays null until loadPermissions delivers. Toggles made before then change the checkbox
         * but are not saved.
         */
        private Permissions permissions;

        /**
         * Null input leaves both the stored object and the boxes unchanged. A flag counts as on
         * only when it is exactly 1: for example, email 1, in-app 0 and news 2 give checked,
         * unchecked and unchecked. The object is kept so later toggles can edit and resend it.
         */
        public void applyPermissions(Permissions newPermissions) {
            if (newPermissions != null) {
                this.permissions = newPermissions;
                int intValue = this.permissions.getAllow_email_notifications();
                boolean appNewsEnabled = true;
                if (intValue == 1) {
                    this.emailNotificationsPref.setChecked(true);
                } else {
                    this.emailNotificationsPref.setChecked(false);
                }
                this.inAppNotificationsPref.setChecked(this.permissions.getAllow_in_app_notifications() == 1);
                CheckBoxPreference checkBoxPreference = this.appNewsPref;
                if (this.permissions.getAllow_app_news_notification() != 1) {
                    appNewsEnabled = false;
                }
                checkBoxPreference.setChecked(appNewsEnabled);
            }
        }

        @Override
        public void onActivityCreated(Bundle bundle) {
            super.onActivityCreated(bundle);
            // hasCamera picks the preference file and also guards the camera-only block below.
            boolean hasCamera = DeviceUtils.hasCamera(this.mContext);
            addPreferencesFromResource(hasCamera ? R.xml.preferences : R.xml.preferences_without_camera);
            // When the debug flag is set, four extra entries are appended to the screen: two URL
            // overrides that default to root_url and root_debug_url, a clear-purchases box, and an
            // API logging box that defaults to AppConfig.debugFlag.
            if (getResources().getBoolean(R.bool.debug_enabled)) {
                EditTextPreference apiUrlPref = new EditTextPreference(this.mContext);
                apiUrlPref.setTitle("Change Api Url");
                apiUrlPref.setKey("pref_api_url");
                apiUrlPref.setDefaultValue(getString(R.string.root_url));
                getPreferenceScreen().addPreference(apiUrlPref);
                EditTextPreference apiDebugUrlPref = new EditTextPreference(this.mContext);
                apiDebugUrlPref.setTitle("Change Api Debug Url");
                apiDebugUrlPref.setKey("pref_api_debug_url");
                apiDebugUrlPref.setDefaultValue(getString(R.string.root_debug_url));
                getPreferenceScreen().addPreference(apiDebugUrlPref);
                CheckBoxPreference clearPurchasesPref = new CheckBoxPreference(this.mContext);
                clearPurchasesPref.setTitle("Clear purchases");
                clearPurchasesPref.setKey("pref_clear_purchases");
                getPreferenceScreen().addPreference(clearPurchasesPref);
                CheckBoxPreference apiLoggingPref = new CheckBoxPreference(this.mContext);
                apiLoggingPref.setTitle("Enable API Logging");
                apiLoggingPref.setKey("pref_api_logging_enabled");
                apiLoggingPref.setDefaultValue(AppConfig.debugFlag);
                getPreferenceScreen().addPreference(apiLoggingPref);
            }
            findPreference("pref_application").setTitle(getString(R.string.application).toUpperCase());
            findPreference("pref_version").setSummary("7.6.0");
            findPreference("pref_create_shortcut").setOnPreferenceClickListener(new OnPreferenceClickListener() {

                @Override
                public boolean onPreferenceClick(Preference preference) {
                    AppSettingsFragment.this.createShortcut();
                    return true;
                }
            });
            findPreference("pref_clear_cache").setOnPreferenceClickListener(new OnPreferenceClickListener() {

                @Override
                public boolean onPreferenceClick(Preference preference) {
                    AppSettingsFragment.this.clearCache();
                    return true;
                }
            });
            // Auto pan stays visible but is disabled on devices not rated high-performance.
            findPreference("pref_viewer_auto_pan").setEnabled(DeviceUtils.isHighPerformanceDevice());
            if (hasCamera) {
                findPreference("pref_create_camera_shortcut").setOnPreferenceClickListener(new OnPreferenceClickListener() {

                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        AppSettingsFragment.this.createCameraShortcut();
                        return true;
                    }
                });
                final CheckBoxPreference gyroscopePref = (CheckBoxPreference) findPreference("pref_sensor_auto_gyroscope");
                SensorManager sensorManager = (SensorManager) this.mContext.getSystemService("sensor");
                // getDefaultSensor returns null when the device lacks that sensor type, and the
                // removal check below relies on this.
                Sensor gyroscope = sensorManager.getDefaultSensor(4);
                Sensor accelerometer = sensorManager.getDefaultSensor(1);
                gyroscopePref.setOnPreferenceClickListener(new OnPreferenceClickListener() {

                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        // capture_sensor_type is written only when its stored value (default 2) is
                        // not 0. Checking sets 2, unchecking sets 1, and a stored 0 is left alone.
                        // For example, stored 1 then checked gives 2, while stored 0 then
                        // unchecked stays 0.
                        if (gyroscopePref.isChecked()) {
                            if (AppSettingsFragment.this.prefs.getInt("capture_sensor_type", 2) != 0) {
                                AppSettingsFragment.this.prefs.putInt("capture_sensor_type", 2);
                            }
                        } else if (AppSettingsFragment.this.prefs.getInt("capture_sensor_type", 2) != 0) {
                            AppSettingsFragment.this.prefs.putInt("capture_sensor_type", 1);
                        }
                        return false;
                    }
                });
                PreferenceCategory captureCategory = (PreferenceCategory) findPreference("pref_capture");
                // The gyroscope option needs both a gyroscope and an accelerometer
                if (accelerometer == null || gyroscope == null) {
                    captureCategory.removePreference(gyroscopePref);
                }
                final CheckBoxPreference realtimePref = (CheckBoxPreference) findPreference("pref_realtime");
                realtimePref.setEnabled(DeviceUtils.isHighPerformanceDevice());
                realtimePref.setOnPreferenceClickListener(new OnPreferenceClickListener() {

                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        // This handler only reports the new choice to analytics as realtime or
                        // normal and changes no other state.
                        boolean isChecked = realtimePref.isChecked();
                        AppSettingsFragment.this.postAnalytics(new AppAnalytics("capture", isChecked ? "realtime" : "normal", "AppSettingsFragment", AppSettingsFragment.this.deviceId));
                        return false;
                    }
                });
                captureCategory.setTitle(getString(R.string.capture).toUpperCase());
            }
            // The summary names the move the user can make next. If the saved storage path (which
            // defaults to primary external storage) equals the secondary path, it offers moving
            // back; otherwise it offers moving out. With no secondary storage the entry is
            // disabled.
            Preference sdcardPref = findPreference("pref_sdcard");
            String secondaryStoragePath = DeviceUtils.getSecondaryStoragePath(this.mContext);
            if (secondaryStoragePath == null) {
                sdcardPref.setEnabled(false);
                sdcardPref.setSummary(R.string.switch_storage_summary_disabled);
            } else {
                sdcardPref.setEnabled(true);
                if (secondaryStoragePath.equals(this.prefs.getString("pref_sdcard_path", Environment.getExternalStorageDirectory().getAbsolutePath()))) {
                    sdcardPref.setSummary(R.string.move_back_to_internal_storage);
                } else {
                    sdcardPref.setSummary(R.string.move_to_external_storage);
                }
            }
            sdcardPref.setOnPreferenceClickListener(new OnPreferenceClickListener() {

                @Override
                public boolean onPreferenceClick(Preference preference) {
                    // Request code 9 is matched in onActivityResult, which recomputes this summary
                    // after a successful switch.
                    AppSettingsFragment.this.startActivityForResult(new Intent(AppSettingsFragment.this.mContext, SwitchStorageActivity.class), 9);
                    return true;
                }
            });
            findPreference("pref_notifications").setTitle(getString(R.string.notifications).toUpperCase());
            this.emailNotificationsPref = (CheckBoxPreference) findPreference("pref_email_notifications");
            this.emailNotificationsPref.setOnPreferenceClickListener(new OnPreferenceClickListener() {

                @Override
                public boolean onPreferenceClick(Preference preference) {
                    // Read after the toggle, so 1 means the box is now checked. Nothing is sent
                    // while permissions is still null.
                    int checked = AppSettingsFragment.this.emailNotificationsPref.isChecked() ? 1 : 0;
                    if (AppSettingsFragment.this.permissions != null) {
                        AppSettingsFragment.this.permissions.setAllow_email_notifications(checked);
                        AppSettingsFragment.this.savePermissions();
                    }
                    return true;
                }
            });
            this.inAppNotificationsPref = (CheckBoxPreference) findPreference("pref_in_app_notifications");
            this.inAppNotificationsPref.setOnPreferenceClickListener(new OnPreferenceClickListener() {

                @Override
                public boolean onPreferenceClick(Preference preference) {
                    if (AppSettingsFragment.this.permissions != null) {
                        AppSettingsFragment.this.permissions.setAllow_in_app_notifications(AppSettingsFragment.this.inAppNotificationsPref.isChecked() ? 1 : 0);
                        AppSettingsFragment.this.savePermissions();
                    }
                    return true;
                }
            });
            this.appNewsPref = (CheckBoxPreference) findPreference("pref_app_news_notifications");
            this.appNewsPref.setOnPreferenceClickListener(new OnPreferenceClickListener() {

                @Override
                public boolean onPreferenceClick(Preference preference) {
                    if (AppSettingsFragment.this.permissions != null) {
                        AppSettingsFragment.this.permissions.setAllow_app_news_notification(AppSettingsFragment.this.appNewsPref.isChecked() ? 1 : 0);
                        AppSettingsFragment.this.savePermissions();
                    }
                    return true;
                }
            });
            // Notification options depend on an existing session. With one, the server copy is
            // loaded; without one, the three checkboxes are removed from their category.
            if (this.session.isExists()) {
                loadPermissions();
            } else {
                PreferenceCategory notificationsCategory = (PreferenceCategory) findPreference("pref_notifications");
                notificationsCategory.removePreference(this.emailNotificationsPref);
                notificationsCategory.removePreference(this.inAppNotificationsPref);
                notificationsCategory.removePreference(this.appNewsPref);
            }
            IconLabelListPreference iconLabelListPreference = (IconLabelListPreference) findPreference("language_preference");
            // The label shows the selected language entry, or the first entry of the language
            // array when nothing is selected yet.
            if (iconLabelListPreference.getEntry() != null) {
                iconLabelListPreference.setLabel(iconLabelListPreference.getEntry().toString());
            } else {
                iconLabelListPreference.setLabel(getResources().getStringArray(R.array.language)[0]);
            }
            iconLabelListPreference.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {

                @Override
                public boolean onPreferenceChange(Preference preference, Object obj) {
                    // The chosen value is stored and applied as the app locale, then the activity
                    // finishes with is_locale_changed. Returning false stops the list preference
                    // from saving the value itself, so the prefs write above is the stored copy.
                    String str = (String) obj;
                    AppSettingsFragment.this.prefs.putString("language_preference", str);
                    AlriZa360App.setLocale(AlriZa360App.getLocale(str));
                    AppSettingsFragment.this.getActivity().setResult(-1, new Intent().putExtra("is_locale_changed", true));
                    AppSettingsFragment.this.getActivity().finish();
                    AppSettingsFragment.this.app.postAnalytics(new AppAnalytics("profile", "language_" + str, "AppSettingsFragment", AppConfig.cachedEmail));
                    return false;
                }
            });
            findPreference("pref_email_us").setOnPreferenceClickListener(new OnPreferenceClickListener() {

                @Override
                public boolean onPreferenceClick(Preference preference) {
                    DeviceUtils.sendFeedbackEmail(AppSettingsFragment.this.getActivity(), AppSettingsFragment.this.session, "", "AppSettingsFragment");
                    return false;
                }
            });
        }

        /**
         * Clearing runs on a plain background thread. The success toast is shown at once, before
         * deletion has finished, and errors on that thread are not reported here.
         */
        public void clearCache() {
            new Thread(new Runnable() {

                @Override
                public void run() {
                    AppSettingsFragment.this.prefs.clearCachedData();
                    AlriZa360App.clearCache();
                    FileUtils.deleteDirectory(AppSettingsFragment.this.mContext.getCacheDir());
                }
            }).start();
            showAlriZaToast(getString(R.string.cleared_cached_files));
        }

        /**
         * Asks the launcher to pin a shortcut with id id_app that starts StartActivity in a new
         * task. The success toast follows the request, not the user's acceptance. Launchers
         * without pin support get device_unsupported_desc, and exceptions get a generic error.
         */
        private void createShortcut() {
            Context activity = getActivity();
            try {
                if (ShortcutManagerCompat.isRequestPinShortcutSupported(activity)) {
                    Intent intent = new Intent("android.intent.action.MAIN").setClass(this.mContext, StartActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    ShortcutManagerCompat.requestPinShortcut(activity, new ShortcutInfoCompat.Builder(activity, "id_app").setIcon(IconCompat.createWithResource(activity, R.mipmap.ic_launcher)).setIntent(intent).setShortLabel(activity.getString(R.string.app_name)).build(), null);
                    showAlriZaToast(getString(R.string.success));
                    return;
                }
                showAlriZaToast(getString(R.string.device_unsupported_desc));
            } catch (Exception e) {
                e.printStackTrace();
                showAlriZaToast(getString(R.string.something_went_wrong));
            }
        }

        /**
         * Follows the same flow as createShortcut but uses id id_camera and the capture action, so
         * it is a separate shortcut from the app one.
         */
        private void createCameraShortcut() {
            Context activity = getActivity();
            try {
                if (ShortcutManagerCompat.isRequestPinShortcutSupported(activity)) {
                    Intent flags = new Intent("com.melrodor.android360.action.CAPTURE_PANORAMA").setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    ShortcutManagerCompat.requestPinShortcut(activity, new ShortcutInfoCompat.Builder(activity, "id_camera").setIcon(IconCompat.createWithResource(activity, R.drawable.ic_camera_shortcut)).setIntent(flags).setShortLabel(activity.getString(R.string.camera_shortcut)).build(), null);
                    showAlriZaToast(getString(R.string.success));
                    return;
                }
                showAlriZaToast(getString(R.string.device_unsupported_desc));
            } catch (Exception e) {
                e.printStackTrace();
                showAlriZaToast(getString(R.string.something_went_wrong));
            }
        }

        /**
         * Fetches the user's permissions on io and applies them on the main thread, since
         * applyPermissions changes checkboxes. Errors are only logged, leaving permissions null so
         * toggles are not saved.
         */
        public void loadPermissions() {
            try {
                this.app.api.getPermissions(this.session.getUser_id()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<PermissionsGetResponse>() {

                    @Override
                    public void onNext(PermissionsGetResponse permissionsGetResponse) {
                        AppSettingsFragment.this.applyPermissions(permissionsGetResponse.getResponse().getPermissions());
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent intent) {
            super.onActivityResult(requestCode, resultCode, intent);
            // Only a successful return (-1, RESULT_OK) from the storage switch, request code 9,
            // reruns the summary logic from onActivityCreated, since the saved path may have
            // changed.
            if (resultCode == -1) {
                if (9 == requestCode) {
                    Preference sdcardPref = findPreference("pref_sdcard");
                    String secondaryStoragePath = DeviceUtils.getSecondaryStoragePath(this.mContext);
                    if (secondaryStoragePath == null) {
                        sdcardPref.setEnabled(false);
                        sdcardPref.setSummary(R.string.switch_storage_summary_disabled);
                        return;
                    }
                    sdcardPref.setEnabled(true);
                    if (secondaryStoragePath.equals(this.prefs.getString("pref_sdcard_path", Environment.getExternalStorageDirectory().getAbsolutePath()))) {
                        sdcardPref.setSummary(R.string.move_back_to_internal_storage);
                    } else {
                        sdcardPref.setSummary(R.string.move_to_external_storage);
                    }
                }
            }
        }

        /**
         * Sends the whole Permissions object, not just the changed flag, on io with no observeOn
         * because nothing updates the UI. A failure is only logged, and the checkbox keeps its new
         * state.
         */
        public void savePermissions() {
            try {
                this.app.api.updatePermissions(this.session.getUser_id(), this.permissions).subscribeOn(Schedulers.io()).subscribe(new Observer<BaseResponse>() {

                    @Override
                    public void onNext(BaseResponse baseResponse) {
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Top-level settings menu. Each entry opens another screen or a link, and entries tied to a
     * session or a subscription are removed when unavailable. Child screens opened through
     * openExplore report back through request code 10.
     */
    public static class RootSettingsFragment extends PreferenceFragment {
        public static String TAG = "SettingsFragment";

        /**
         * Maps a night-mode number to an analytics label: -1 gives default, 0 auto, 2 night, and
         * every other value, such as 1, gives day.
         */
        private static String themeName(int mode) {
            if (mode == -1) {
                return "default";
            }
            if (mode == 0) {
                return "auto";
            }
            if (mode != 2) {
                return "day";
            }
            return "night";
        }

        private void openAbout() {
            startActivity(new Intent(getActivity(), AboutActivity.class), true);
        }

        /**
         * Uses request code 10 so onActivityResult can pass a locale change from the child screen
         * up.
         */
        private void openExplore(int type) {
            startActivityForResult(new Intent(getActivity(), ExploreFragmentActivity.class).putExtra("type", type), 10, true);
        }

        /**
         * Tries the store app's details page first. If no app handles that URI, it retries the
         * same intent with the store's web page. The analytics event is posted after either path.
         */
        private void rateApp() {
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.setData(Uri.parse("market://details?id=com.melrodor.android360"));
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
                intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.melrodor.android360"));
                startActivity(intent);
            }
            postAnalytics(new AppAnalytics("feedback", "rate_us", TAG, this.deviceId));
        }

        /**
         * Opens the system chooser with a plain-text share of the app's store page address.
         */
        private void shareApp() {
            ShareCompat.IntentBuilder.from(getActivity()).setType("text/plain").setSubject("Checkout P360").setText("https://play.google.com/store/apps/details?id=com.melrodor.android360&utm_medium=android&utm_source=share-app").setChooserTitle(R.string.share_with).startChooser();
        }

        @Override
        public void onActivityCreated(Bundle bundle) {
            super.onActivityCreated(bundle);
            addPreferencesFromResource(R.xml.preferences_settings);
            // The account settings entry appears only for an existing session; otherwise it is
            // removed from the screen.
            if (this.session.isExists()) {
                findPreference("pref_account_settings").setOnPreferenceClickListener(new OnPreferenceClickListener() {

                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        RootSettingsFragment.this.openExplore(12);
                        return false;
                    }
                });
            } else {
                getPreferenceScreen().removePreference(findPreference("pref_account_settings"));
            }
            findPreference("pref_email_us").setOnPreferenceClickListener(new OnPreferenceClickListener() {

                @Override
                public boolean onPreferenceClick(Preference preference) {
                    DeviceUtils.sendFeedbackEmail(RootSettingsFragment.this.getActivity(), RootSettingsFragment.this.session, "", RootSettingsFragment.TAG);
                    return false;
                }
            });
            findPreference("pref_about").setOnPreferenceClickListener(new OnPreferenceClickListener() {

                @Override
                public boolean onPreferenceClick(Preference preference) {
                    RootSettingsFragment.this.openAbout();
                    return false;
                }
            });
            findPreference("pref_share").setOnPreferenceClickListener(new OnPreferenceClickListener() {

                @Override
                public boolean onPreferenceClick(Preference preference) {
                    RootSettingsFragment.this.shareApp();
                    return false;
                }
            });
            findPreference("pref_rate_us").setOnPreferenceClickListener(new OnPreferenceClickListener() {

                @Override
                public boolean onPreferenceClick(Preference preference) {
                    RootSettingsFragment.this.rateApp();
                    return false;
                }
            });
            findPreference("pref_settings").setOnPreferenceClickListener(new OnPreferenceClickListener() {

                @Override
                public boolean onPreferenceClick(Preference preference) {
                    RootSettingsFragment.this.openExplore(11);
                    return false;
                }
            });
            findPreference("pref_privacy").setOnPreferenceClickListener(new OnPreferenceClickListener() {

                @Override
                public boolean onPreferenceClick(Preference preference) {
                    RootSettingsFragment.this.openPrivacy();
                    return false;
                }
            });
            findPreference("pref_tos").setOnPreferenceClickListener(new OnPreferenceClickListener() {

                @Override
                public boolean onPreferenceClick(Preference preference) {
                    ((BaseNonSlidingActivity) RootSettingsFragment.this.getActivity()).showLink("https://www.panorama-app.example/tos");
                    return false;
                }
            });
            findPreference("pref_upgrades").setOnPreferenceClickListener(new OnPreferenceClickListener() {

                @Override
                public boolean onPreferenceClick(Preference preference) {
                    ((BaseNonSlidingActivity) RootSettingsFragment.this.getActivity()).showExploreFragment(7);
                    return true;
                }
            });
            // The theme switch is only offered to subscribers and debug builds
            if (this.prefs.getBoolean("is_subscriber", false) || AppConfig.debugFlag) {
                // The label shows the current theme entry or, when none is set, the first theme
                // type.
                IconLabelListPreference iconLabelListPreference = (IconLabelListPreference) findPreference("pref_day_night");
                if (iconLabelListPreference.getEntry() != null) {
                    iconLabelListPreference.setLabel(iconLabelListPreference.getEntry().toString());
                } else {
                    iconLabelListPreference.setLabel(getResources().getStringArray(R.array.theme_types)[0]);
                }
                iconLabelListPreference.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {

                    @Override
                    public boolean onPreferenceChange(Preference preference, Object obj) {
                        String str = (String) obj;
                        // The string is stored as is and parsed to an int for setLocalNightMode
                        // and themeName. For example, "2" is applied as mode 2 and logged as
                        // theme_night.
                        int intValue = Integer.valueOf(str).intValue();
                        RootSettingsFragment.this.prefs.putString("pref_day_night", str);
                        ((AppCompatActivity) RootSettingsFragment.this.getActivity()).getDelegate().setLocalNightMode(intValue);
                        RootSettingsFragment.this.app.postAnalytics(new AppAnalytics("profile", "theme_" + RootSettingsFragment.themeName(intValue), RootSettingsFragment.TAG, AppConfig.cachedEmail));
                        // The activity then finishes with is_locale_changed true. Returning false
                        // leaves saving to the prefs write above rather than the list preference.
                        RootSettingsFragment.this.getActivity().setResult(-1, new Intent().putExtra("is_locale_changed", true));
                        RootSettingsFragment.this.getActivity().finish();
                        return false;
                    }
                });
                // Returning early keeps the theme entry; only the path below removes it.
                return;
            }
            getPreferenceScreen().removePreference(findPreference("pref_day_night"));
        }

        public void openPrivacy() {
            ((BaseNonSlidingActivity) getActivity()).showLink("https://www.panorama-app.example/privacy");
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent intent) {
            super.onActivityResult(requestCode, resultCode, intent);
            // Only results from openExplore (request 10) that carry is_locale_changed true are
            // passed on, by finishing this activity with the same extra; other results are
            // ignored.
            if (requestCode == 10 && intent != null && intent.getBooleanExtra("is_locale_changed", false)) {
                getActivity().setResult(-1, new Intent().putExtra("is_locale_changed", true));
                getActivity().finish();
            }
        }
    }
}
