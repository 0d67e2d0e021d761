/*
 * Stores the connected social account strings of a user and carries them through a Parcel. It
 * implements Parcelable directly instead of extending BaseModel, so it is not one of the stream
 * item types.
 */
package com.alriza.api.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The social accounts a user has connected; null means not connected.
 */
public class Connections implements Parcelable {
    private String facebook;
    private String twitter;
    private String tumblr;

    public Connections() {
    }

    public String getFacebook() {
        return facebook;
    }

    public void setFacebook(String facebook) {
        this.facebook = facebook;
    }

    public String getTwitter() {
        return twitter;
    }

    public void setTwitter(String twitter) {
        this.twitter = twitter;
    }

    public String getTumblr() {
        return tumblr;
    }

    public void setTumblr(String tumblr) {
        this.tumblr = tumblr;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeString keeps null, so an unconnected account stays null after a round trip. The
        // order facebook, twitter, tumblr must match the constructor.
        dest.writeString(this.facebook);
        dest.writeString(this.twitter);
        dest.writeString(this.tumblr);
    }

    protected Connections(Parcel in) {
        this.facebook = in.readString();
        this.twitter = in.readString();
        this.tumblr = in.readString();
    }

    public static final Parcelable.Creator<Connections> CREATOR = new Parcelable.Creator<Connections>() {
        @Override
        public Connections createFromParcel(Parcel source) {
            return new Connections(source);
        }

        @Override
        public Connections[] newArray(int size) {
            return new Connections[size];
        }
    };
}
