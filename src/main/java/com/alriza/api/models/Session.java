/*
 * Holds the sign-in state as plain fields with a getter and setter each; nothing here checks or
 * links them. In particular user_id and user.getId() are set separately, so after setUser or
 * setUser_id a caller must keep them in step, and user may be null while user_id is set.
 */
package com.alriza.api.models;

/**
 * The signed-in session: who is signed in and the token that proves it. It is kept as JSON
 * in the preferences.
 */
public class Session {
    private long user_id;
    private String access_token;
    private long session_id;
    private User user;
    private boolean exists;
    private boolean is_offline;

    public long getUser_id() {
        return user_id;
    }

    public void setUser_id(long user_id) {
        this.user_id = user_id;
    }

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public long getSession_id() {
        return session_id;
    }

    public void setSession_id(long session_id) {
        this.session_id = session_id;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public boolean isExists() {
        return exists;
    }

    public void setExists(boolean exists) {
        this.exists = exists;
    }

    public boolean isIs_offline() {
        return is_offline;
    }

    public void setIs_offline(boolean is_offline) {
        this.is_offline = is_offline;
    }
}
