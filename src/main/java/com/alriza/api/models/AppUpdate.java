/*
 * Carries one app news item as five strings and passes them through a Parcel. Apart from the
 * Parcel constructor, the shown code only reads the fields. writeToParcel and the constructor must
 * list title, description, created_at, action and term in the same order, because each readString
 * takes the next value written.
 */
package com.alriza.api.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A news item about the app.
 */
public class AppUpdate extends BaseModel {
    private String title;
    private String description;
    private String created_at;
    private String action;
    private String term;

    public AppUpdate() {
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getCreated_at() {
        return created_at;
    }

    public String getAction() {
        return action;
    }

    public String getTerm() {
        return term;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeString keeps null, so a missing field reads back as null rather than as an empty
        // string.
        dest.writeString(this.title);
        dest.writeString(this.description);
        dest.writeString(this.created_at);
        dest.writeString(this.action);
        dest.writeString(this.term);
    }

    protected AppUpdate(Parcel in) {
        this.title = in.readString();
        this.description = in.readString();
        this.created_at = in.readString();
        this.action = in.readString();
        this.term = in.readString();
    }

    public static final Parcelable.Creator<AppUpdate> CREATOR = new Parcelable.Creator<AppUpdate>() {
        @Override
        public AppUpdate createFromParcel(Parcel source) {
            return new AppUpdate(source);
        }

        @Override
        public AppUpdate[] newArray(int size) {
            return new AppUpdate[size];
        }
    };
}
