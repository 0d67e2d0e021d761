/*
 * Holds a user id, a username, a profile picture URL and an is_following flag for one user entry,
 * with plain getters and setters and no validation. Fields are null or 0 until set. is_following
 * is an int rather than a boolean, so callers compare it against a number.
 */
package com.alriza.api.models;

public class Fav {
    private int is_following;
    private String profile_pic_url;
    private long user_id;
    private String username;

    public int getIs_following() {
        return is_following;
    }

    public String getProfile_pic_url() {
        return profile_pic_url;
    }

    public long getUser_id() {
        return user_id;
    }

    public String getUsername() {
        return username;
    }

    public void setIs_following(int is_following) {
        this.is_following = is_following;
    }

    public void setProfile_pic_url(String profile_pic_url) {
        this.profile_pic_url = profile_pic_url;
    }

    public void setUser_id(long user_id) {
        this.user_id = user_id;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
