/*
 * Holds three int notification permission values with plain accessors and makes them Parcelable.
 * writeToParcel writes the three ints in the order email, in-app, app news, and the Parcel
 * constructor reads them back in that same order.
 */
package com.alriza.api.models;

import android.os.Parcel;
import android.os.Parcelable;

public class Permissions implements Parcelable {
    /**
     * Stored as an int, not a boolean. Every value passes through unchanged and defaults to 0.
     */
    private int allow_email_notifications;
    private int allow_in_app_notifications;
    private int allow_app_news_notification;

    public Permissions() {
    }

    public int getAllow_app_news_notification() {
        return allow_app_news_notification;
    }

    public int getAllow_email_notifications() {
        return allow_email_notifications;
    }

    public int getAllow_in_app_notifications() {
        return allow_in_app_notifications;
    }

    public void setAllow_app_news_notification(int allow_app_news_notification) {
        this.allow_app_news_notification = allow_app_news_notification;
    }

    public void setAllow_email_notifications(int allow_email_notifications) {
        this.allow_email_notifications = allow_email_notifications;
    }

    public void setAllow_in_app_notifications(int allow_in_app_notifications) {
        this.allow_in_app_notifications = allow_in_app_notifications;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order here must match the Parcel constructor exactly. Swapping two writes would silently
     * swap the two values on read, since each is only an int with no name.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.allow_email_notifications);
        dest.writeInt(this.allow_in_app_notifications);
        dest.writeInt(this.allow_app_news_notification);
    }

    protected Permissions(Parcel in) {
        this.allow_email_notifications = in.readInt();
        this.allow_in_app_notifications = in.readInt();
        this.allow_app_news_notification = in.readInt();
    }

    /**
     * createFromParcel calls the Parcel constructor, and newArray returns an array whose slots are
     * all null.
     */
    public static final Creator<Permissions> CREATOR = new Creator<Permissions>() {
        @Override
        public Permissions createFromParcel(Parcel source) {
            return new Permissions(source);
        }

        @Override
        public Permissions[] newArray(int size) {
            return new Permissions[size];
        }
    };
}
