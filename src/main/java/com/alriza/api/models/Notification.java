/*
 * Holds one notification entry and carries it through a Parcel. The server fields (id, time, type,
 * user, panorama, read state) have only getters, while the message fields from contentTitle to
 * bigPicture have only setters. Both groups are written, so writeToParcel and the Parcel
 * constructor must keep the same order of twelve values.
 */
package com.alriza.api.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An item of the notifications list: a follow, fav or comment by a user, or a news message
 * from a push.
 */
public class Notification extends BaseModel {
    private long id;
    private String created_at;
    private String notification_type;
    private User user;
    private Environment environment;
    private boolean is_read;
    /**
     * These six strings can be set but are never read back by the shown code. They still travel
     * through the parcel, after is_read.
     */
    private String contentTitle;
    private String contentText;
    private String action;
    private String uri;
    private String largeIcon;
    private String bigPicture;

    public Notification() {
    }

    public long getId() {
        return id;
    }

    public String getCreated_at() {
        return created_at;
    }

    public String getNotification_type() {
        return notification_type;
    }

    public User getUser() {
        return user;
    }

    public Environment getEnvironment() {
        return environment;
    }

    public boolean isIs_read() {
        return is_read;
    }

    public void setContentTitle(String contentTitle) {
        this.contentTitle = contentTitle;
    }

    public void setContentText(String contentText) {
        this.contentText = contentText;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public void setLargeIcon(String largeIcon) {
        this.largeIcon = largeIcon;
    }

    public void setBigPicture(String bigPicture) {
        this.bigPicture = bigPicture;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeString(this.created_at);
        dest.writeString(this.notification_type);
        // The nested User and Environment write their own fields through their Parcelable code. A
        // null one is written as null and reads back as null.
        dest.writeParcelable(this.user, flags);
        dest.writeParcelable(this.environment, flags);
        // One byte, 1 or 0. The reader treats any non-zero byte as read.
        dest.writeByte(this.is_read ? (byte) 1 : (byte) 0);
        dest.writeString(this.contentTitle);
        dest.writeString(this.contentText);
        dest.writeString(this.action);
        dest.writeString(this.uri);
        dest.writeString(this.largeIcon);
        dest.writeString(this.bigPicture);
    }

    protected Notification(Parcel in) {
        this.id = in.readLong();
        this.created_at = in.readString();
        this.notification_type = in.readString();
        // Each nested read needs the class loader of its type, so the platform can find that
        // type's CREATOR from the class name stored in the parcel.
        this.user = in.readParcelable(User.class.getClassLoader());
        this.environment = in.readParcelable(Environment.class.getClassLoader());
        this.is_read = in.readByte() != 0;
        this.contentTitle = in.readString();
        this.contentText = in.readString();
        this.action = in.readString();
        this.uri = in.readString();
        this.largeIcon = in.readString();
        this.bigPicture = in.readString();
    }

    public static final Parcelable.Creator<Notification> CREATOR = new Parcelable.Creator<Notification>() {
        @Override
        public Notification createFromParcel(Parcel source) {
            return new Notification(source);
        }

        @Override
        public Notification[] newArray(int size) {
            return new Notification[size];
        }
    };
}
