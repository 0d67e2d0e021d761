package com.alriza.api.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The base of every item a stream can hold (panoramas, features, places, users, ...). The JSON
 * names the concrete class in "_class" and BaseModelTypeAdapter picks it. The defaults here are
 * for items that have no picture, owner or fav state; the subclasses that have them override.
 */
public class BaseModel implements Parcelable {

    public BaseModel() {
    }

    protected BaseModel(Parcel in) {
    }

    public String getRawImage() {
        return null;
    }

    public String getThumb() {
        return null;
    }

    public String getThumbAlt() {
        return null;
    }

    public String[] getSkyboxUrls() {
        return null;
    }

    public String getOriginal_image_url() {
        return null;
    }

    /**
     * An item without an owner reports 0 here. Subclasses that have an owner override this.
     */
    public long getUser_id() {
        return 0;
    }

    public String getUsername() {
        return null;
    }

    public boolean isBeing_faved() {
        return false;
    }

    /**
     * This is a no-op, so setting fav state on an item that has none is silently dropped.
     */
    public void setBeing_faved(boolean being_faved) {
    }

    public boolean isFaved() {
        return false;
    }

    public void setFaved(boolean faved) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    /**
     * Parcel finds CREATOR on the written class. A subclass without its own CREATOR would inherit
     * this one and come back as a plain BaseModel.
     */
    public static final Parcelable.Creator<BaseModel> CREATOR = new Parcelable.Creator<BaseModel>() {
        @Override
        public BaseModel createFromParcel(Parcel source) {
            return new BaseModel(source);
        }

        @Override
        public BaseModel[] newArray(int size) {
            return new BaseModel[size];
        }
    };
}
