/*
 * Holds one user row for follower and suggestion lists and carries it through a Parcel. As a
 * BaseModel, its getUser_id and getUsername replace the base defaults of 0 and null, so code that
 * handles items as BaseModel gets the real user. Setters exist only for user id, follower count
 * and following state; callers can only read the other fields.
 */
package com.alriza.api.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A follower, a followed user or a suggestion.
 */
public class Connection extends BaseModel {
    private long id;
    private long user_id;
    private String username;
    private String place;
    private String profile_pic_url;
    private int num_followers;
    private int photos_uploaded;
    /**
     * An int rather than a boolean. The shown code neither checks nor limits its value, and it
     * travels through the parcel as a full int.
     */
    private int is_following;

    public Connection() {
    }

    public long getId() {
        return id;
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

    public String getPlace() {
        return place;
    }

    public String getProfile_pic_url() {
        return profile_pic_url;
    }

    public int getNum_followers() {
        return num_followers;
    }

    public void setNum_followers(int num_followers) {
        this.num_followers = num_followers;
    }

    public int getPhotos_uploaded() {
        return photos_uploaded;
    }

    public int getIs_following() {
        return is_following;
    }

    public void setIs_following(int is_following) {
        this.is_following = is_following;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Two longs, then three strings, then three ints. The constructor must read the same kinds
        // in the same order, because reading an int where a long was written misaligns every later
        // field.
        dest.writeLong(this.id);
        dest.writeLong(this.user_id);
        dest.writeString(this.username);
        dest.writeString(this.place);
        dest.writeString(this.profile_pic_url);
        dest.writeInt(this.num_followers);
        dest.writeInt(this.photos_uploaded);
        dest.writeInt(this.is_following);
    }

    protected Connection(Parcel in) {
        this.id = in.readLong();
        this.user_id = in.readLong();
        this.username = in.readString();
        this.place = in.readString();
        this.profile_pic_url = in.readString();
        this.num_followers = in.readInt();
        this.photos_uploaded = in.readInt();
        this.is_following = in.readInt();
    }

    public static final Parcelable.Creator<Connection> CREATOR = new Parcelable.Creator<Connection>() {
        @Override
        public Connection createFromParcel(Parcel source) {
            return new Connection(source);
        }

        @Override
        public Connection[] newArray(int size) {
            return new Connection[size];
        }
    };
}
