/*
 * Holds two link strings that travel through a Parcel. They have getters only, so inside this
 * class only the Parcel constructor assigns them, and a new Shot() keeps both null.
 */
package com.alriza.api.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One link of a featured card: the in-app address and the original one.
 */
public class Shot implements Parcelable {
    private String url_inside;
    private String url_original;

    public Shot() {
    }

    public String getUrl_inside() {
        return url_inside;
    }

    public String getUrl_original() {
        return url_original;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // url_inside is written first and must be read first; swapping the order here or in the
        // constructor would swap the two links.
        dest.writeString(this.url_inside);
        dest.writeString(this.url_original);
    }

    protected Shot(Parcel in) {
        this.url_inside = in.readString();
        this.url_original = in.readString();
    }

    public static final Parcelable.Creator<Shot> CREATOR = new Parcelable.Creator<Shot>() {
        @Override
        public Shot createFromParcel(Parcel source) {
            return new Shot(source);
        }

        @Override
        public Shot[] newArray(int size) {
            return new Shot[size];
        }
    };
}
