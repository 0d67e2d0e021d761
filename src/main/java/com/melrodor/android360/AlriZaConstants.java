package com.melrodor.android360;

import android.content.Context;

import app.features.AppConfig;

/**
 * The app's build constants and the addresses of its services. The China build overwrites
 * APP_TYPE, PACKAGE_NAME and MARKET when it starts.
 *
 * The API root is a setting (R.string.root_url, overridden by the "pref_api_url" preference when
 * debugging is enabled); AppConfig reads it, and the methods here hand on to it.
 */
public class AlriZaConstants {

    /**
     * Not final, because the China build overwrites these at start.
     */
    public static int APP_TYPE = 1;
    public static String PACKAGE_NAME = "com.melrodor.android360";
    public static String MARKET = "google";
    public static final String APP_VERSION = "7.6.0";

    /**
     * The API root as the blocking client joins its paths to it ("/path"), so without a trailing
     * slash. The Retrofit client takes AppConfig.getRootUrl, which keeps it.
     */
    public static String getApiUrl(Context context) {
        return withoutTrailingSlash(AppConfig.getRootUrl(context));
    }

    public static String getApiUrl() {
        // Needs the app to exist, because getInstance is null before its onCreate.
        return getApiUrl(AlriZa360App.getInstance());
    }

    public static String getApiDebugUrl() {
        return withoutTrailingSlash(AppConfig.getRootDebugUrl(AlriZa360App.getInstance()));
    }

    public static String getWebUrl() {
        return AlriZa360App.getInstance().getString(R.string.web_url);
    }

    public static String getFacebookAppId() {
        return AlriZa360App.getInstance().getString(R.string.facebook_app_id);
    }

    private static String withoutTrailingSlash(String url) {
        // Only one slash is cut, so "x//" becomes "x/". Null passes through unchanged.
        return url != null && url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
    }
}
