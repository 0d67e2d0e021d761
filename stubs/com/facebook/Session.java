// Stand-in for the Facebook SDK 3 Session, which the China build's screens sign in with (Facebook
// login is not rebuilt here). There is no Facebook login: a session never opens, so it holds no
// token and no permissions; asking it to open closes it as failed and tells its callbacks.
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Session {

    /** The request code of the Facebook sign-in screen (none is started here). */
    public static final int DEFAULT_AUTHORIZE_ACTIVITY_CODE = 64206;

    public interface StatusCallback {
        void call(Session session, SessionState state, Exception exception);
    }

    public static class OpenRequest {

        private StatusCallback callback;

        public OpenRequest(Activity activity) {
        }

        /**
         * Dropped here; the SDK asks for these at login.
         */
        public OpenRequest setPermissions(List<String> permissions) {
            return this;
        }

        public OpenRequest setCallback(StatusCallback callback) {
            this.callback = callback;
            return this;
        }

        public OpenRequest setRequestCode(int requestCode) {
            return this;
        }
    }

    private static Session activeSession;

    private final List<StatusCallback> callbacks = new ArrayList<StatusCallback>();
    private SessionState state = SessionState.CREATED;

    public Session(Context context) {
    }

    public static Session getActiveSession() {
        return activeSession;
    }

    public static void setActiveSession(Session session) {
        activeSession = session;
    }

    /** Nothing is saved (a session never opens), so there is nothing to restore. */
    public static Session restoreSession(Context context, Object tokenCachingStrategy, StatusCallback callback, Bundle bundle) {
        return null;
    }

    public static void saveSession(Session session, Bundle bundle) {
    }

    public static Session openActiveSession(Activity activity, boolean allowLoginUI, StatusCallback callback) {
        Session session = new Session(activity);
        setActiveSession(session);
        session.addCallback(callback);
        // Callbacks run before this returns; the SDK posts state changes to a handler.
        session.failToOpen();
        return session;
    }

    public SessionState getState() {
        return state;
    }

    public void openForRead(OpenRequest request) {
        addCallback(request.callback);
        failToOpen();
    }

    public void openForPublish(OpenRequest request) {
        addCallback(request.callback);
        failToOpen();
    }

    private void failToOpen() {
        state = SessionState.CLOSED_LOGIN_FAILED;
        FacebookException error = new FacebookException("Facebook login is not available");
        for (StatusCallback callback : new ArrayList<StatusCallback>(callbacks))
            callback.call(this, state, error);
    }

    public boolean isOpened() {
        return state == SessionState.OPENED;
    }

    public boolean isClosed() {
        return state == SessionState.CLOSED || state == SessionState.CLOSED_LOGIN_FAILED;
    }

    public void close() {
        state = SessionState.CLOSED;
    }

    public void closeAndClearTokenInformation() {
        close();
    }

    public void addCallback(StatusCallback callback) {
        if (callback != null && !callbacks.contains(callback))
            callbacks.add(callback);
    }

    public void removeCallback(StatusCallback callback) {
        callbacks.remove(callback);
    }

    /**
     * Always false; the SDK's session handles its sign-in result and returns true.
     */
    public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        return false;
    }

    public List<String> getPermissions() {
        return new ArrayList<String>();
    }

    public String getAccessToken() {
        return null;
    }

    public Date getExpirationDate() {
        return null;
    }
}
