/*
 * Pairs a Feature with a list of StoryItem entries and makes the pair Parcelable. The Feature goes
 * through writeParcelable and the list through writeTypedList, and the Parcel constructor reads
 * them back in that order.
 */
package com.alriza.api.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class Story implements Parcelable {
    private Feature feature;
    private ArrayList<StoryItem> items;

    public Story() {
    }

    public Feature getFeature() {
        return feature;
    }

    public ArrayList<StoryItem> getItems() {
        return items;
    }

    public void setFeature(Feature feature) {
        this.feature = feature;
    }

    public void setItems(ArrayList<StoryItem> items) {
        this.items = items;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.feature, flags);
        // writeTypedList writes each element's data without its class name, so reading needs
        // StoryItem.CREATOR explicitly, as the Parcel constructor supplies. A null list reads back
        // as null.
        dest.writeTypedList(this.items);
    }

    protected Story(Parcel in) {
        this.feature = in.readParcelable(Feature.class.getClassLoader());
        this.items = in.createTypedArrayList(StoryItem.CREATOR);
    }

    public static final Creator<Story> CREATOR = new Creator<Story>() {
        @Override
        public Story createFromParcel(Parcel source) {
            return new Story(source);
        }

        @Override
        public Story[] newArray(int size) {
            return new Story[size];
        }
    };
}
