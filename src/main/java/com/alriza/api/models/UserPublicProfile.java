/*
 * Holds the username, about text and place that a profile edit sends, each with a getter and
 * setter and no checks on the values.
 */
package com.alriza.api.models;

/**
 * Request body changing the public profile.
 */
public class UserPublicProfile {
    private String username;
    private String about_me;
    private String place;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getAbout_me() {
        return about_me;
    }

    public void setAbout_me(String about_me) {
        this.about_me = about_me;
    }

    public String getPlace() {
        return place;
    }

    public void setPlace(String place) {
        this.place = place;
    }
}
