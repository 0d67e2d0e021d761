/*
 * Wraps the default SharedPreferences, plus an encrypted SecurePreferences file for sensitive
 * strings. Each getInstance call builds a new wrapper, but they all read the same default file, so
 * state lives in that file, not in the object. The put and clear methods write with apply. The
 * clear methods remove named groups of keys and also reset the cached strings in AppConfig and,
 * for upgrades, flags on the application object. Many public methods are aliases for the put, get
 * and clear methods.
 */
package app.features;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.melrodor.android360.AlriZa360App;

import java.util.Map;

import com.securepreferences.SecurePreferences;

public class PrefsStore {

    private Context appContext;
    private final SharedPreferences prefs;

    /**
     * The context is kept for opening the secure store on each secure read or write.
     */
    protected PrefsStore(Context context) {
        this.appContext = context;
        this.prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static PrefsStore getInstance(Context context) {
        return new PrefsStore(context);
    }

    /**
     * Remove all keys from the prefs store.
     */
    public void clearAll() {
        // Wipes every key in the default file and resets the cached user name and session token.
        // The secure file and the other AppConfig caches are left as they are.
        SharedPreferences.Editor editor = prefs.edit();
        editor.clear();
        editor.apply();
        AppConfig.cachedUserName = "";
        AppConfig.cachedSessionToken= "";
    }

    /**
     * Removes the seven list caches; clearFeedCaches removes only the following and notifications
     * entries.
     */
    public void clearCaches(){
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove("popular_cache");
        editor.remove("following_cache");
        editor.remove("places_cache");
        editor.remove("features_cache");
        editor.remove("notifications_cache");
        editor.remove("nearby_cache");
        editor.remove("videos_cache");

        editor.apply();
    }

    /**
     * Removes the purchase flags, then tells the application object that upgrades and ad-free are
     * off. A failure in that second step is only printed, after the removals have been applied.
     */
    public void clearUpgrades(){
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove("upgrade_dropbox_sync");
        editor.remove("stitchLater");
        editor.remove("is_fb_page_share_enabled");
        editor.remove("is_instagram_share_enabled");
        editor.remove("is_pluto_share_enabled");
        editor.remove("is_hd_capture_enabled");
        editor.remove("is_video_share_enabled");
        editor.remove("is_watch_offline_enabled");
        editor.remove("is_all_upgrades_enabled");
        editor.remove("is_ad_free_enabled");
        editor.remove("is_subscriber");
        editor.remove("is_add_logo_enabled");

        editor.apply();

        try {
            AlriZa360App.getInstance().setUpgradesEnabled(false);
            AlriZa360App.getInstance().setAdFreeEnabled(false);
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * Removes login, push-token and per-user UI keys, then runs clearUpgrades, blanks the secure
     * email and resets the two AppConfig user caches.
     */
    public void clearUserData(){
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove("user_id");
        editor.remove("username");
        editor.remove("access_token");
        editor.remove("refresh_token");
        editor.remove("expires_in");
        editor.remove("session");
        editor.remove("gcm_registration_id");
        editor.remove("gcm_user_id");
        editor.remove("onesignal_token");
        editor.remove("sent_token_to_server");
        editor.remove("is_first_post");
        editor.remove("is_facebook_selected");
        editor.remove("is_twitter_selected");
        editor.remove("is_tumblr_selected");
        editor.remove("last_uploaded_env_id");
        editor.remove("pref_app_notifications");
        editor.remove("pref_archdaily");
        editor.remove("is_firebase_user_id_set");
        editor.remove("is_signed_up_dialog_shown");
        editor.remove("unread_following_count");

        editor.apply();
        clearUpgrades();

        // The entry is overwritten with an empty string, not removed, so
        // getSecureString("email_des", d) afterwards returns "" rather than d.
        putSecureString("email_des","");
        AppConfig.cachedUserName = "";
        AppConfig.cachedSessionToken= "";

    }

    public void clearFeedCaches(){
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove("following_cache");
        editor.remove("notifications_cache");

        editor.apply();
    }

    /**
     * Writes one line per entry as key = value (type), using the platform line separator; null
     * values show as <null>.
     */
    public String dumpAll() {
        StringBuilder sb = new StringBuilder();

        prefs.getAll();
        Map<String, ?> allEntries = prefs.getAll();
        for (Map.Entry<String, ?> entry : allEntries.entrySet()) {
            Object value = entry.getValue();
            if(value == null){
                sb.append(String.format("%s = <null>%n", entry.getKey()));
            } else {
                sb.append(String.format("%s = %s (%s)%n", entry.getKey(), String.valueOf(value), value.getClass().getSimpleName()));
            }
        }
        return sb.toString();
    }


    public boolean getBoolean(String key, boolean defaultValue) {
        return prefs.getBoolean(key, defaultValue);
    }

    public float getFloat(String key, float defaultValue) {
        return prefs.getFloat(key, defaultValue);
    }

    public int getInt(String key, int defaultValue) {
        return prefs.getInt(key, defaultValue);
    }


    public long getLong(String key, long defaultValue) {
        return prefs.getLong(key, defaultValue);
    }

    public String getString2(String key, String defaultValue) {
        return prefs.getString(key, defaultValue);
    }

    /**
     * getString and getConfigString read the same plain key as getString2.
     */
    public String getString(String key, String defaultValue) { return getString2(key, defaultValue); }

    /** A remote-config value, kept in the prefs under its key. */
    public String getConfigString(String key, String defaultValue) { return getString2(key, defaultValue); }

    public void setBoolean(String key, boolean value) { putBoolean(key, value); }

    public void setFloat(String key, float value) { putFloat(key, value); }

    public void setInt(String key, int value) { putInt(key, value); }

    /** Writes the pending values to disk now. */
    public boolean commit() { return prefs.edit().commit(); }

    public void clearSession() { clearUserData(); }

    public void clearSessionData() { clearUserData(); }

    public void clearPurchases() { clearUpgrades(); }

    public void clearCache() { clearCaches(); }

    public void clearCachedData() { clearCaches(); }

    /**
     * Opens the encrypted store in secure.xml on every call; only putSecureString writes there, so
     * plain putString values are not visible here.
     */
    public String getSecureString(String key,String defaultValue) {
        return new SecurePreferences(appContext, "<secure-prefs-password>", "secure.xml")
                .getString(key, defaultValue);
    }

    public void putBoolean(String key, boolean value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }


    public void putFloat(String key, float value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putFloat(key, value);
        editor.apply();
    }

    public void putInt(String key, int value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(key, value);
        editor.apply();
    }

    public void putLong(String key, long value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(key, value);
        editor.apply();
    }

    public void putString(String key, String value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        editor.apply();
    }

    /**
     * Writes through a fresh SecurePreferences editor with apply, separately from the default
     * preferences file.
     */
    public void putSecureString(String key, String value) {
        SharedPreferences.Editor editor = new SecurePreferences(appContext, "<secure-prefs-password>", "secure.xml")
                .edit();
        editor.putString(key, value);
        editor.apply();
    }

    public void remove(String key) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove(key);
        editor.apply();
    }

}
