/*
 * Holds one story page's duration, type and url and passes them through a Parcel in that order. A
 * new StoryItem() has duration 0 and a null type and url until the Parcel constructor fills them.
 */
package com.alriza.api.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One page of a story: an image or video shown for duration seconds.
 */
public class StoryItem implements Parcelable {
    private int duration;
    private String type;
    private String url;

    public StoryItem() {
    }

    public int getDuration() {
        return duration;
    }

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The int goes first and the two strings follow; the constructor reads them back in this
        // same order.
        dest.writeInt(this.duration);
        dest.writeString(this.type);
        dest.writeString(this.url);
    }

    protected StoryItem(Parcel in) {
        this.duration = in.readInt();
        this.type = in.readString();
        this.url = in.readString();
    }

    public static final Parcelable.Creator<StoryItem> CREATOR = new Parcelable.Creator<StoryItem>() {
        @Override
        public StoryItem createFromParcel(Parcel source) {
            return new StoryItem(source);
        }

        @Override
        public StoryItem[] newArray(int size) {
            return new StoryItem[size];
        }
    };
}
