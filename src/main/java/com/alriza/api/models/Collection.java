/*
 * Holds a collection's id, title, description and two flags, and carries them through a Parcel.
 * Only is_selected has a setter; the other fields are read-only to callers.
 */
package com.alriza.api.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A user's collection of panoramas.
 */
public class Collection extends BaseModel {
    private long id;
    private String title;
    private String description;
    private boolean is_private;
    private boolean is_selected;

    public Collection() {
    }

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public boolean isIs_private() {
        return is_private;
    }

    public boolean isIs_selected() {
        return is_selected;
    }

    public void setIs_selected(boolean is_selected) {
        this.is_selected = is_selected;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeString(this.title);
        dest.writeString(this.description);
        // Each boolean travels as one byte, 1 for true and 0 for false. The constructor reads them
        // back in the same order, private before selected.
        dest.writeByte(this.is_private ? (byte) 1 : (byte) 0);
        dest.writeByte(this.is_selected ? (byte) 1 : (byte) 0);
    }

    protected Collection(Parcel in) {
        this.id = in.readLong();
        this.title = in.readString();
        this.description = in.readString();
        // Any non-zero byte counts as true, so only 0 gives false.
        this.is_private = in.readByte() != 0;
        this.is_selected = in.readByte() != 0;
    }

    public static final Parcelable.Creator<Collection> CREATOR = new Parcelable.Creator<Collection>() {
        @Override
        public Collection createFromParcel(Parcel source) {
            return new Collection(source);
        }

        @Override
        public Collection[] newArray(int size) {
            return new Collection[size];
        }
    };
}
