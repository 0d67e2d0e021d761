/*
 * Plain holder for one comment: its text, its time, and the author's id, name and picture link,
 * all settable. It does not extend BaseModel and is not Parcelable, so it cannot go through a
 * Parcel as the stream models do.
 */
package com.alriza.api.models;

/**
 * A comment on a panorama. added_id identifies it for deleting.
 */
public class Comment {
    /**
     * Stays 0 until set. It is kept apart from user_id, which holds the author's id.
     */
    private long added_id;
    private String comment;
    private String created_at;
    private String profile_pic_url;
    private long user_id;
    private String username;

    public long getAdded_id() {
        return added_id;
    }

    public void setAdded_id(long added_id) {
        this.added_id = added_id;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public String getProfile_pic_url() {
        return profile_pic_url;
    }

    public void setProfile_pic_url(String profile_pic_url) {
        this.profile_pic_url = profile_pic_url;
    }

    public long getUser_id() {
        return user_id;
    }

    public void setUser_id(long user_id) {
        this.user_id = user_id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
