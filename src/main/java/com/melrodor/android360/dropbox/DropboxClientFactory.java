/*
 * Keeps one process-wide Dropbox client in a static field. init builds it from an access token,
 * optionally with a custom HTTP requestor. getClient hands it out, and clearAuth discards it
 * together with the token saved in preferences. getOAuth2Token reconciles the token just returned
 * by the Dropbox Auth flow with the saved one, so callers usually fetch a token there and then
 * pass it to init.
 */
package com.melrodor.android360.dropbox;

import android.content.Context;

import com.dropbox.core.DbxRequestConfig;
import com.dropbox.core.http.HttpRequestor;
import com.dropbox.core.http.StandardHttpRequestor;
import com.dropbox.core.v2.DbxClientV2;
import app.features.PrefsStore;
import com.melrodor.android360.utils.Logger;

/**
 * Creates and manages a {@link DbxClientV2} for making calls to the Dropbox API.
 */
public class DropboxClientFactory {
    private static final String TAG = DropboxClientFactory.class.getSimpleName();

    /**
     * Shared by every caller; null until the first init and again after clearAuth.
     */
    private static DbxClientV2 sDbxClient;

    /**
     * Only the first call builds a client; a later call with a different token is ignored until
     * clearAuth resets the field.
     */
    public static void init(String accessToken) {
        if (sDbxClient == null) {
            DbxRequestConfig requestConfig = DbxRequestConfig.newBuilder("panorama360")
                        .withHttpRequestor(StandardHttpRequestor.INSTANCE)
                        .build();
            sDbxClient = new DbxClientV2(requestConfig, accessToken);
        }
    }

    /**
     * As init(accessToken), with the client's requests sent through the given requestor.
     */
    public static void init(String accessToken, HttpRequestor requestor) {
        if (sDbxClient == null) {
            DbxRequestConfig requestConfig = DbxRequestConfig.newBuilder("panorama360")
                        .withHttpRequestor(requestor)
                        .build();
            sDbxClient = new DbxClientV2(requestConfig, accessToken);
        }
    }

    /**
     * Throws IllegalStateException before any init, or after clearAuth until init is called again.
     */
    public static DbxClientV2 getClient() {
        if (sDbxClient == null) {
            throw new IllegalStateException("Client not initialized.");
        }
        return sDbxClient;
    }

    /**
     * Dropping the client as well as the stored token lets the next init build a client with a
     * fresh token.
     */
    public static void clearAuth(Context c){
        PrefsStore.getInstance(c).remove("dropbox_token");
        sDbxClient = null;
    }

    /**
     * Prefers the token from the Auth flow and persists it when it differs from the saved one.
     * Example: saved null, Auth returns a token, then it is stored and returned. When Auth returns
     * null, the saved value is returned, which may itself be null.
     */
    public static String getOAuth2Token(Context c) {
        PrefsStore pref = PrefsStore.getInstance(c);
        String token = pref.getString("dropbox_token", null);
        String accessToken = com.dropbox.core.android.Auth.getOAuth2Token();
        // Logs only whether each token is present, never its value.
        Logger.d(TAG, "savedToken:" + (token != null) + " token:" + (accessToken != null));
        if (accessToken != null && !accessToken.equals(token)) {
            pref.putString("dropbox_token", accessToken);
            token = accessToken;
        }
        return token;
    }
}
