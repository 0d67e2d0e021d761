/*
 * Holds a sound's url and looping flag and passes them through a Parcel; with getters only, the
 * Parcel constructor is the sole place here that assigns them.
 */
package com.alriza.api.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A sound attached to a panorama.
 */
public class Sound implements Parcelable {
    private String url;
    private boolean looping;

    public Sound() {
    }

    public String getUrl() {
        return url;
    }

    public boolean isLooping() {
        return looping;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.url);
        // The flag goes out as a 1 or 0 byte after the url and comes back true for any nonzero
        // byte.
        dest.writeByte(this.looping ? (byte) 1 : (byte) 0);
    }

    protected Sound(Parcel in) {
        this.url = in.readString();
        this.looping = in.readByte() != 0;
    }

    public static final Parcelable.Creator<Sound> CREATOR = new Parcelable.Creator<Sound>() {
        @Override
        public Sound createFromParcel(Parcel source) {
            return new Sound(source);
        }

        @Override
        public Sound[] newArray(int size) {
            return new Sound[size];
        }
    };
}
