/*
 * Parcelable holder for server flags that has no fields. writeToParcel writes nothing and the
 * Parcel constructor reads nothing, so a round trip yields a new, empty Flags.
 */
package com.alriza.api.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Server flags that come with the features.
 */
public class Flags implements Parcelable {
    public Flags() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    protected Flags(Parcel in) {
    }

    public static final Parcelable.Creator<Flags> CREATOR = new Parcelable.Creator<Flags>() {
        @Override
        public Flags createFromParcel(Parcel source) {
            return new Flags(source);
        }

        @Override
        public Flags[] newArray(int size) {
            return new Flags[size];
        }
    };
}
