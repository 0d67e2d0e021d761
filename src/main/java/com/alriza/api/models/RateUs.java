/*
 * Carries no fields, so writeToParcel writes nothing and the Parcel constructor reads nothing.
 * CREATOR still lets it travel in a Parcel like the other models, and the card is told apart only
 * by its class.
 */
package com.alriza.api.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The "rate the app" card of the streams.
 */
public class RateUs extends BaseModel {
    public RateUs() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    protected RateUs(Parcel in) {
    }

    public static final Parcelable.Creator<RateUs> CREATOR = new Parcelable.Creator<RateUs>() {
        @Override
        public RateUs createFromParcel(Parcel source) {
            return new RateUs(source);
        }

        @Override
        public RateUs[] newArray(int size) {
            return new RateUs[size];
        }
    };
}
