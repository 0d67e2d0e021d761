/*
 * Holds one notification record (id, creation time as text, title, body, action, uri, two image
 * references and a read flag) and carries it between Android components as a Parcelable.
 * writeToParcel writes the fields in a fixed order, and the Parcel constructor, reached through
 * CREATOR, reads them back in that same order, so the two lists must always change together.
 */
package com.alriza.api.models;

import android.os.Parcel;
import android.os.Parcelable;

public class NewNotification implements Parcelable {
    public static final String TAG = "NotificationGeneric";
    private long id;
    private String created_at;
    private String contentTitle;
    private String contentText;
    private String action;
    private String uri;
    private String largeIcon;
    private String bigPicture;
    /**
     * Kept as an int, not a boolean, and carried unchanged through the parcel with writeInt and
     * readInt.
     */
    private int is_read;

    @Override
    public int describeContents() {
        return 0;
    }

    public String getAction() {
        return action;
    }

    public String getBigPicture() {
        return bigPicture;
    }

    public String getContentText() {
        return contentText;
    }

    public String getContentTitle() {
        return contentTitle;
    }

    public String getCreated_at() {
        return created_at;
    }

    public long getId() {
        return id;
    }

    public int getIs_read() {
        return is_read;
    }

    public String getLargeIcon() {
        return largeIcon;
    }

    public String getUri() {
        return uri;
    }

    /**
     * Compares with exactly 1, so setIs_read(1) gives true and 0, 2 or -1 all read as unread.
     */
    public boolean isIs_read() {
        return is_read == 1;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setBigPicture(String bigPicture) {
        this.bigPicture = bigPicture;
    }

    public void setContentText(String contentText) {
        this.contentText = contentText;
    }

    public void setContentTitle(String contentTitle) {
        this.contentTitle = contentTitle;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setIs_read(int is_read) {
        this.is_read = is_read;
    }

    public void setLargeIcon(String largeIcon) {
        this.largeIcon = largeIcon;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeLong(id);
        parcel.writeString(created_at);
        parcel.writeString(contentTitle);
        parcel.writeString(contentText);
        parcel.writeString(action);
        parcel.writeString(uri);
        parcel.writeString(largeIcon);
        parcel.writeString(bigPicture);
        parcel.writeInt(is_read);
    }

    /**
     * Parcelable classes expose this static CREATOR to rebuild instances; it hands the parcel to
     * the protected constructor.
     */
    public static final Creator<NewNotification> CREATOR = new Creator<NewNotification>() {
        @Override
        public NewNotification createFromParcel(Parcel parcel) {
            return new NewNotification(parcel);
        }

        @Override
        public NewNotification[] newArray(int i) {
            return new NewNotification[i];
        }
    };

    /**
     * Leaves every field at its default, with null strings, id 0 and is_read 0, so a new instance
     * counts as unread.
     */
    public NewNotification() {

    }

    protected NewNotification(Parcel parcel) {
        this.id = parcel.readLong();
        this.created_at = parcel.readString();
        this.contentTitle = parcel.readString();
        this.contentText = parcel.readString();
        this.action = parcel.readString();
        this.uri = parcel.readString();
        this.largeIcon = parcel.readString();
        this.bigPicture = parcel.readString();
        this.is_read = parcel.readInt();
    }
}
