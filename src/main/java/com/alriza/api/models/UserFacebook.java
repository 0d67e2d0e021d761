/*
 * Collects the Facebook sign-in values through setters only, with no getters in the class. The
 * expiry is kept as a String, and follow_facebook_friends is an int rather than a boolean.
 */
package com.alriza.api.models;

/**
 * Request body connecting a Facebook account to the user.
 */
public class UserFacebook {
    private String fb_uid;
    private String fb_access_token;
    private String fb_access_expires;
    private String fb_first_name;
    private String fb_last_name;
    private int follow_facebook_friends;

    public void setFb_uid(String fb_uid) {
        this.fb_uid = fb_uid;
    }

    public void setFb_access_token(String fb_access_token) {
        this.fb_access_token = fb_access_token;
    }

    public void setFb_access_expires(String fb_access_expires) {
        this.fb_access_expires = fb_access_expires;
    }

    public void setFb_first_name(String fb_first_name) {
        this.fb_first_name = fb_first_name;
    }

    public void setFb_last_name(String fb_last_name) {
        this.fb_last_name = fb_last_name;
    }

    public void setFollow_facebook_friends(int follow_facebook_friends) {
        this.follow_facebook_friends = follow_facebook_friends;
    }
}
