/*
 * Builds the profile preferences screen, picking the signed-in or the signed-out layout from
 * whether the session exists, and wires a click listener to each entry. Twitter and Tumblr
 * connect/disconnect, and Facebook disconnect, open WebConnectionActivity with a server URL under
 * request code 3, and onActivityResult reloads the connections when that code comes back. Facebook
 * connect goes through the login manager: read permissions first, then publish permissions, then a
 * GraphRequest. The fields app, session, prefs and callbackManager are set in onCreate and
 * onActivityCreated, so click handlers and results assume those ran first.
 */
package com.melrodor.android360.fragments.explore;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.aa;
import com.facebook.login.r;
import com.facebook.n;
import com.facebook.o;
import com.google.a.k;
import com.alriza.api.models.Connections;
import com.alriza.api.models.Session;
import com.alriza.api.models.UserFacebook;
import com.melrodor.android360.AlriZa360App;
import com.melrodor.android360.AlriZaConstants;
import com.melrodor.android360.AlriZaPreferences;
import com.melrodor.android360.activities.AboutActivity;
import com.melrodor.android360.activities.BaseNonSlidingActivity;
import com.melrodor.android360.activities.SettingsActivity;
import com.melrodor.android360.activities.WebConnectionActivity;
import com.melrodor.android360.utils.Logger;
import com.melrodor.android360.views.PreferenceFragment;

import e.a.b.a_2;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;

public class ProfileFragment$PrefsFragment extends PreferenceFragment {

    private static final String KEY_FACEBOOK = "pref_facebook";
    private static final String KEY_TUMBLR = "pref_tumblr";
    private static final String KEY_TWITTER = "pref_twitter";
    private static final String PUBLISH_PERMISSION = "publish_actions";
    AlriZa360App app;
    /**
     * Created and registered in onActivityCreated; onActivityResult offers every result to it
     * first.
     */
    private n callbackManager;
    /**
     * Checked by the three checkbox click handlers, which do nothing while this is null.
     */
    Connections connections;
    CheckBoxPreference facebook;
    /**
     * Set true when setFacebookConnection starts a read-permission login; while true,
     * onActivityResult does not retry setFacebookConnection for unhandled OK results.
     */
    boolean isReadPermission;
    private final String KEY_ABOUT = "pref_about";
    private final String KEY_EMAIL_US = "pref_email_us";
    private final String KEY_LOGOUT = "pref_logout";
    private final String KEY_RATE_US = "pref_rate_us";
    private final String KEY_SETTINGS = "pref_settings";
    private final String KEY_SHARE = "pref_share";
    private final String KEY_SIGNUP = "pref_signup";
    AlriZaPreferences prefs;
    Session session;
    CheckBoxPreference tumblr;
    CheckBoxPreference twitter;

    /**
     * Starts the web flow from the parent fragment with request code 3, so the result arrives
     * under that code; this class's onActivityResult treats code 3 as "reload connections".
     */
    private void editConnection(String url) {
        Intent intent = new Intent(getContext(), WebConnectionActivity.class);
        intent.putExtra("url", url);
        getParentFragment().startActivityForResult(intent, 3);
    }

    /**
     * If the current token lacks publish_actions, the parent fragment and a one-element list are
     * passed to r.a().b(...). Otherwise it goes straight to updatePublishPermission with the given
     * token.
     */
    final void getPublishPermissions(AccessToken accesstoken) {
        if(!hasPublishPermission()) {
            r.a().b(getParentFragment(), Collections.singletonList("publish_actions"));
        } else {
            updatePublishPermission(accesstoken);
        }
    }

    /**
     * True only when AccessToken.a() is non-null and its d() collection contains publish_actions.
     * A null token yields false rather than an exception.
     */
    private boolean hasPublishPermission() {
        boolean hasPermission;
        AccessToken accesstoken = AccessToken.a();
        if(accesstoken != null && accesstoken.d().contains("publish_actions"))
            hasPermission = true;
        else
            hasPermission = false;
        return hasPermission;
    }

    private boolean hasReadPermission() {
        boolean hasPermission;
        AccessToken accesstoken = AccessToken.a();
        if(accesstoken != null && accesstoken.d().contains("public_profile"))
            hasPermission = true;
        else
            hasPermission = false;
        return hasPermission;
    }

    final void showAbout() {
        startActivity(new Intent(getActivity(), AboutActivity.class));
    }

    /**
     * If no installed app handles the market URI, startActivity throws ActivityNotFoundException,
     * and nothing here catches it.
     */
    final void showRateUs() {
        Intent intent;
        intent = new Intent("android.intent.action.VIEW");
        intent.setData(Uri.parse("market://details?id=com.melrodor.android360"));
        startActivity(intent);
    }

    /**
     * Request code 10 makes onActivityResult check the is_locale_changed extra when settings
     * closes.
     */
    final void showSettings() {
        getParentFragment().startActivityForResult(new Intent(getActivity(), SettingsActivity.class), 10);
    }

    final void showShare() {
        Intent intent = new Intent("android.intent.action.SEND");
        intent.setType("text/plain");
        intent.putExtra("android.intent.extra.SUBJECT", "Checkout Panorama 360");
        intent.putExtra("android.intent.extra.TEXT", "https://play.google.com/store/apps/details?id=com.melrodor.android360&utm_medium=android&utm_source=share-app");
        startActivity(Intent.createChooser(intent, getString(2131231128)));
    }

    /**
     * Builds a GraphRequest whose callback ($17) receives this fragment and the token. It
     * restricts the response to id, first_name and last_name, then calls j() on the request.
     */
    final void updatePublishPermission(final AccessToken ATV) {
        GraphRequest grequest;
        Bundle bundle;
        grequest = GraphRequest.a(ATV, new ProfileFragment$PrefsFragment$17(this, ATV));
        bundle = new Bundle();
        bundle.putString("fields", "id,first_name,last_name");
        grequest.a(bundle);
        grequest.j();
    }

    /**
     * Calls r.a().b() and ignores any exception, then builds the disconnect URL. Example: web URL
     * W, user U and token T give W/connections/disconnect-facebook?user_id=U&access_token=T,
     * opened through editConnection.
     */
    public void disconnectFacebook() {
        try {
            r.a().b();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        StringBuilder stringbuilder = new StringBuilder("");
        stringbuilder.append((new StringBuilder()).append(AlriZaConstants.getWebUrl()).append("/connections/disconnect-facebook").toString());
        stringbuilder.append((new StringBuilder()).append("?user_id=").append(session.getUser_id()).toString());
        stringbuilder.append((new StringBuilder()).append("&access_token=").append(session.getAccess_token()).toString());
        editConnection(stringbuilder.toString());
    }

    /**
     * Passes the user id twice, the access token, the tag and two empty strings, and hands the
     * result to $16. Exceptions thrown while building the call are printed and swallowed, leaving
     * the checkboxes unchanged.
     */
    public void getConnections() {
        try {
            Logger.d(ProfileFragment.TAG, "Getting user connections");
            app.tmApi.getConnections(session.getUser_id(),
                    session.getUser_id(), session.getAccess_token(),
                    ProfileFragment.TAG, "", "")
            .b(e.g.a_2.a())
            .a(a_2.a())
            .a(new ProfileFragment$PrefsFragment$16(this));
            return;
        } catch(Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * postLogout runs first, so the server call is built from the session and the stored
     * registration id before the local session, purchases and caches are cleared. The host
     * activity must be a BaseNonSlidingActivity or the final cast throws.
     */
    public void logout() {
        postLogout();
        app.session = null;
        prefs.clearSession();
        prefs.clearPurchases();
        prefs.clearCache();
        AlriZa360App.clearCache();
        try {
            r.a().b();
        } catch (Exception e) {
            e.printStackTrace();
        }
        ((BaseNonSlidingActivity)getActivity()).showStart();
    }

    /**
     * The callback manager is registered with $1 before any listener can start a login, so login
     * results have somewhere to go.
     */
    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        prefs = AlriZaPreferences.getInstance(getActivity());
        session = ((BaseNonSlidingActivity)getActivity()).getSession();
        aa.a(getContext());
        callbackManager = o.a();
        r.a().a(callbackManager, new ProfileFragment$PrefsFragment$1(this));
        // The signed-in layout carries settings, logout and the three social checkboxes; the
        // signed-out layout instead has a signup entry and no checkboxes.
        if (session.isExists()) {
            addPreferencesFromResource(2131099650);

            findPreference(KEY_SETTINGS).setOnPreferenceClickListener(new ProfileFragment$PrefsFragment$2(this));
            findPreference(KEY_EMAIL_US).setOnPreferenceClickListener(new ProfileFragment$PrefsFragment$3(this));
            findPreference(KEY_ABOUT).setOnPreferenceClickListener(new ProfileFragment$PrefsFragment$4(this));
            findPreference(KEY_SHARE).setOnPreferenceClickListener(new ProfileFragment$PrefsFragment$5(this));
            findPreference(KEY_RATE_US).setOnPreferenceClickListener(new ProfileFragment$PrefsFragment$6(this));
            findPreference(KEY_LOGOUT).setOnPreferenceClickListener(new ProfileFragment$PrefsFragment$7(this));

            facebook = (CheckBoxPreference)findPreference(KEY_FACEBOOK);
            facebook.setOnPreferenceClickListener(new ProfileFragment$PrefsFragment$8(this));
            twitter = (CheckBoxPreference)findPreference(KEY_TWITTER);
            twitter.setOnPreferenceClickListener(new ProfileFragment$PrefsFragment$9(this));
            tumblr = (CheckBoxPreference)findPreference(KEY_TUMBLR);
            tumblr.setOnPreferenceClickListener(new ProfileFragment$PrefsFragment$10(this));
            // Called only after the three checkbox fields are assigned, since
            // updateUiWithConnections writes to them.
            getConnections();
        } else {
            addPreferencesFromResource(2131099649);
            findPreference(KEY_EMAIL_US).setOnPreferenceClickListener(new ProfileFragment$PrefsFragment$11(this));
            findPreference(KEY_ABOUT).setOnPreferenceClickListener(new ProfileFragment$PrefsFragment$12(this));
            findPreference(KEY_SHARE).setOnPreferenceClickListener(new ProfileFragment$PrefsFragment$13(this));
            findPreference(KEY_RATE_US).setOnPreferenceClickListener(new ProfileFragment$PrefsFragment$14(this));
            findPreference(KEY_SIGNUP).setOnPreferenceClickListener(new ProfileFragment$PrefsFragment$15(this));
        }
    }

    /**
     * callbackManager sees every result first and its return value becomes handled. Code 3 reloads
     * connections. Code 10 finishes the activity and reopens Explore only when the intent carries
     * is_locale_changed=true; a null intent does nothing. Any other code retries
     * setFacebookConnection only for resultCode -1 (RESULT_OK) that was not a read-permission
     * login and not handled.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        boolean handled = false;
        Logger.d(ProfileFragment.TAG, (new StringBuilder()).append("onActivityResult requestCode:").append(requestCode).append(" resultCode:").
                append(resultCode).toString());
        try {
          handled = callbackManager.a(requestCode, resultCode, intent);
          Logger.d(ProfileFragment.TAG, (new StringBuilder()).append("callbackManager:").append(handled).toString());
        } catch(Exception exception) {
          exception.printStackTrace();
        }
        if(requestCode == 3)
            getConnections();
        else
        if(requestCode == 10) {
            if(intent != null && intent.getBooleanExtra("is_locale_changed", false)) {
                getActivity().finish();
                showExplore();
            }
        } else
        if(resultCode == -1 && !isReadPermission && !handled)
            setFacebookConnection();
            
        return;
    }

    /**
     * No Facebook connection means connect, otherwise disconnect; the click is ignored until
     * connections is loaded.
     */
    public void onClickFacebookCheckbox() {
        if (connections != null) {
            if (connections.getFacebook() == null) {
                Logger.d(ProfileFragment.TAG, "Try to set the FB connection");
                setFacebookConnection();
            } else {
                Logger.d(ProfileFragment.TAG, "Try to disconnect FB");
                disconnectFacebook();
            }
        }
    }

    /**
     * The boolean passed on is true when Tumblr is not yet connected, choosing the connect URL
     * over the disconnect URL.
     */
    public void onClickTumblrCheckbox() {
        if (connections != null) {
            if (connections.getTumblr() == null)
                setTumblrConnection(true);
            else
                setTumblrConnection(false);
        }
    }

    public void onClickTwitterCheckbox() {
        if (connections != null) {
            if (connections.getTwitter() == null)
                setTwitterConnection(true);
            else
                setTwitterConnection(false);
        }
    }

    /**
     * app is set before super.onCreate, so it is ready for getConnections and postLogout later.
     */
    @Override
    public void onCreate(Bundle bundle) {
        app = AlriZa360App.getInstance();
        super.onCreate(bundle);
    }

    /**
     * Sends the session id, user id, access token and the stored gcm_registration_id (empty string
     * if absent), with $19 receiving the result. Exceptions while building the call are only
     * printed, so logout continues regardless.
     */
    public void postLogout() {
        try {
            app.tmApi.logout(session.getSession_id(),
                    session.getUser_id(),
                    session.getAccess_token(),
                    prefs.getString("gcm_registration_id", ""))
            .b(e.g.a_2.a())
            .a(new ProfileFragment$PrefsFragment$19(this));
        } catch(Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * With an existing token it moves to the publish-permission step. Without one it sets
     * isReadPermission and asks the login manager for five read permissions through the parent
     * fragment. Any exception shows the error toast.
     */
    public void setFacebookConnection() {
        try {
            AccessToken accesstoken = AccessToken.a();
            if(accesstoken != null) {
                getPublishPermissions(accesstoken);
            } else {
                isReadPermission = true;
                r logmanager = r.a();
                Collection collection = Arrays.asList(new String[] {
                    "public_profile", "user_friends", "user_hometown", "user_location", "email"
                });
                logmanager.a(getParentFragment(), collection);
            }
        } catch(Exception exception) {
            exception.printStackTrace();
            showAlriZaToast(getString(2131231135));
        }
    }

    /**
     * Builds the same query as disconnectFacebook. Example: connect=true with W, U, T gives
     * W/connections/connect-tumblr-start?user_id=U&access_token=T; false gives
     * W/connections/disconnect-tumblr with the same query.
     */
    public void setTumblrConnection(boolean connect) {
        try {
            StringBuilder stringbuilder = new StringBuilder("");
            if (connect) {
                stringbuilder.append((new StringBuilder()).append(AlriZaConstants.getWebUrl()).append("/connections/connect-tumblr-start").toString());
                stringbuilder.append((new StringBuilder()).append("?user_id=").append(session.getUser_id()).toString());
                stringbuilder.append((new StringBuilder()).append("&access_token=").append(session.getAccess_token()).toString());
                editConnection(stringbuilder.toString());
            } else {
                stringbuilder.append((new StringBuilder()).append(AlriZaConstants.getWebUrl()).append("/connections/disconnect-tumblr").toString());
                stringbuilder.append((new StringBuilder()).append("?user_id=").append(session.getUser_id()).toString());
                stringbuilder.append((new StringBuilder()).append("&access_token=").append(session.getAccess_token()).toString());
                editConnection(stringbuilder.toString());
            }
        } catch(Exception exception) {
            showAlriZaToast(getString(2131231135));
        }
    }

    /**
     * Same scheme as setTumblrConnection, using the connect-twitter-start and disconnect-twitter
     * paths.
     */
    public void setTwitterConnection(boolean connect) {
        try {
            StringBuilder stringbuilder = new StringBuilder("");
            if (connect) {
                stringbuilder.append((new StringBuilder()).append(AlriZaConstants.getWebUrl()).append("/connections/connect-twitter-start").toString());
                stringbuilder.append((new StringBuilder()).append("?user_id=").append(session.getUser_id()).toString());
                stringbuilder.append((new StringBuilder()).append("&access_token=").append(session.getAccess_token()).toString());
                editConnection(stringbuilder.toString());
            } else {
                stringbuilder.append((new StringBuilder()).append(AlriZaConstants.getWebUrl()).append("/connections/disconnect-twitter").toString());
                stringbuilder.append((new StringBuilder()).append("?user_id=").append(session.getUser_id()).toString());
                stringbuilder.append((new StringBuilder()).append("&access_token=").append(session.getAccess_token()).toString());
                editConnection(stringbuilder.toString());
            }
        } catch(Exception exception) {
            showAlriZaToast(getString(2131231135));
        }
    }

    /**
     * Opens the Explore screen through an implicit intent with that action string and the given
     * flag value; it is used after a locale change finishes this activity.
     */
    public void showExplore() {
        Intent intent = new Intent();
        intent.setAction("com.melrodor.android360.activities.ExploreActivity");
        intent.addFlags(335544320);
        startActivity(intent);
    }

    /**
     * Inflates a custom layout, sets the text, gravity and duration, then posts $20 with the toast
     * on a main-looper Handler, so callers on other threads can use it. Any failure, such as a
     * detached fragment with null activity, is printed and no toast appears.
     */
    public void showAlriZaToast(String toast) {
        try {
            View v = getActivity().getLayoutInflater().inflate(2130968801, null);
            ((TextView)v.findViewById(2131690191)).setText(toast);
            Toast toast1 = new Toast(getContext());
            toast1.setView(v);
            toast1.setGravity(87, 0, 0);
            toast1.setDuration(1);
            (new Handler(Looper.getMainLooper())).post(new ProfileFragment$PrefsFragment$20(this, toast1));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }  

    /**
     * Stores the string returned by k.a(session) under the "session" preferences key, so the
     * updated session is kept.
     */
    public void updateSession(Session session) {
        k gson = new k();
        String sessionstring = gson.a(session);
        prefs.putString("session", sessionstring);
    }

    /**
     * Writes the connections into the session user and persists it before touching the UI. Each
     * checkbox shows the connection value as its summary and is checked, or shows a placeholder
     * string unchecked when null. Example: twitter "abc" with tumblr null gives Twitter checked
     * with summary "abc" and Tumblr unchecked. The parameter shadows the connections field, which
     * this method does not assign.
     */
    public void updateUiWithConnections(Connections connections) {
        session.getUser().setConnections(connections);
        updateSession(session);
        try {
            if(connections.getFacebook() != null) {
                facebook.setSummary(connections.getFacebook());
                facebook.setChecked(true);
            } else {
                facebook.setSummary(getString(2131231035));
                facebook.setChecked(false);
            }
            if(connections.getTwitter() != null) {
                twitter.setSummary(connections.getTwitter());
                twitter.setChecked(true);
            } else {
                twitter.setSummary(getString(2131231035));
                twitter.setChecked(false);
            }
            if(connections.getTumblr() != null) {
                tumblr.setSummary(connections.getTumblr());
                tumblr.setChecked(true);
            } else {
                tumblr.setSummary(getString(2131231035));
                tumblr.setChecked(false);
            }
        } catch(Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Packs the Facebook uid, names, token and expiry into a UserFacebook with
     * follow_facebook_friends set to 1. It sends that with the user id twice and the session
     * token, and $18 receives the result.
     */
    public void updateUserFacebookConnection(String uid, String firstName, String lastName, String accessToken, String expires) {
        try {
            Logger.d(ProfileFragment.TAG, (new StringBuilder()).append("Updating user facebook connection for uid = ").append(uid).toString());
            UserFacebook userfb = new UserFacebook();
            userfb.setFb_access_expires(expires);
            userfb.setFb_access_token(accessToken);
            userfb.setFb_uid(uid);
            userfb.setFb_first_name(firstName);
            userfb.setFb_last_name(lastName);
            userfb.setFollow_facebook_friends(1);
            app.tmApi.updateUserFacebook(session.getUser_id(), session.getUser_id(),
                    session.getAccess_token(), userfb, ProfileFragment.TAG, "", "")
            .b(e.g.a_2.a())
            .a(new ProfileFragment$PrefsFragment$18(this));
            return;
        } catch(Exception exception) {
            exception.printStackTrace();
        }        
    }

}
