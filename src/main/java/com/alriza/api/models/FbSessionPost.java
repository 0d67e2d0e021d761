/*
 * Request body holding a social account's user id, access token and expiry, each a string with a
 * getter and a setter. Nothing here checks or parses the expiry.
 */
package com.alriza.api.models;

/**
 * Request body signing in with a social account token.
 */
public class FbSessionPost {
    private String fb_uid;
    private String fb_access_token;
    private String fb_access_expires;

    public String getFb_uid() {
        return fb_uid;
    }

    public void setFb_uid(String fb_uid) {
        this.fb_uid = fb_uid;
    }

    public String getFb_access_token() {
        return fb_access_token;
    }

    public void setFb_access_token(String fb_access_token) {
        this.fb_access_token = fb_access_token;
    }

    public String getFb_access_expires() {
        return fb_access_expires;
    }

    public void setFb_access_expires(String fb_access_expires) {
        this.fb_access_expires = fb_access_expires;
    }
}
