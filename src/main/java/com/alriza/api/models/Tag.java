/*
 * Holds a tag's id, name, category and tag_id, built either empty, from a name and category, or
 * from those plus an id, and passed through a Parcel. Place writes and reads its tag lists through
 * these Parcel methods.
 */
package com.alriza.api.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A tag of a panorama; category tells where it came from (user, venue, auto, effect).
 */
public class Tag extends BaseModel {
    private long id;
    private String name;
    private String category;
    private int tag_id;

    public Tag() {
    }

    /**
     * Leaves id and tag_id at 0.
     */
    public Tag(String name, String category) {
        this.name = name;
        this.category = category;
    }

    /**
     * Reuses the two-argument constructor, then sets id; tag_id stays 0, and this class fills it
     * only from a Parcel.
     */
    public Tag(String name, String category, long id) {
        this(name, category);
        this.id = id;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public int getTag_id() {
        return tag_id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order id, name, category, tag_id must match the constructor below.
        dest.writeLong(this.id);
        dest.writeString(this.name);
        dest.writeString(this.category);
        dest.writeInt(this.tag_id);
    }

    protected Tag(Parcel in) {
        this.id = in.readLong();
        this.name = in.readString();
        this.category = in.readString();
        this.tag_id = in.readInt();
    }

    public static final Parcelable.Creator<Tag> CREATOR = new Parcelable.Creator<Tag>() {
        @Override
        public Tag createFromParcel(Parcel source) {
            return new Tag(source);
        }

        @Override
        public Tag[] newArray(int size) {
            return new Tag[size];
        }
    };
}
