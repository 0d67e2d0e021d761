/*
 * Holds a video's id, name, description, thumbnail and video_url, with getters only, and passes
 * them through a Parcel. In this class only the Parcel constructor assigns the fields, so a new
 * Video() keeps id 0 and null strings.
 */
package com.alriza.api.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A 360 video of the videos section.
 */
public class Video extends BaseModel {
    private long id;
    private String name;
    private String description;
    private String thumbnail;
    private String video_url;

    public Video() {
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getVideo_url() {
        return video_url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The long id goes first, then the four strings in the order Video(Parcel) reads them;
        // changing one side alone shifts every later field.
        dest.writeLong(this.id);
        dest.writeString(this.name);
        dest.writeString(this.description);
        dest.writeString(this.thumbnail);
        dest.writeString(this.video_url);
    }

    protected Video(Parcel in) {
        this.id = in.readLong();
        this.name = in.readString();
        this.description = in.readString();
        this.thumbnail = in.readString();
        this.video_url = in.readString();
    }

    public static final Parcelable.Creator<Video> CREATOR = new Parcelable.Creator<Video>() {
        @Override
        public Video createFromParcel(Parcel source) {
            return new Video(source);
        }

        @Override
        public Video[] newArray(int size) {
            return new Video[size];
        }
    };
}
