/*
 * Holds one stream entry (time text, photo type, user, feature, place and two lists) and moves it
 * between Android components as a Parcel. A Parcel stores no field names, so writeToParcel and the
 * Parcel constructor must keep the same field order. The CREATOR hands the constructor to the
 * platform when it rebuilds an Activity. Nested models travel through their own Parcelable code,
 * and the two lists go through generic list writing.
 */
package com.alriza.api.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * One entry of a stream: a user uploaded one or more panoramas, at one or more places.
 */
public class Activity extends BaseModel {
    private String created_at;
    private String photo_type;
    private User user;
    private Feature feature;
    private Place place;
    private ArrayList<Environment> environments;
    private ArrayList<Place> places;

    public Activity() {
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public String getPhoto_type() {
        return photo_type;
    }

    public void setPhoto_type(String photo_type) {
        this.photo_type = photo_type;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public Feature getFeature() {
        return feature;
    }

    public void setFeature(Feature feature) {
        this.feature = feature;
    }

    public Place getPlace() {
        return place;
    }

    public void setPlace(Place place) {
        this.place = place;
    }

    /**
     * Returns the stored list itself, not a copy, so changes a caller makes to it show in this
     * entry.
     */
    public ArrayList<Environment> getEnvironments() {
        return environments;
    }

    public void setEnvironments(ArrayList<Environment> environments) {
        this.environments = environments;
    }

    public ArrayList<Place> getPlaces() {
        return places;
    }

    public void setPlaces(ArrayList<Place> places) {
        this.places = places;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here is the contract: created_at, photo_type, user, feature, place,
        // environments, places. Inserting or moving one write without the same change in the
        // constructor shifts every later read.
        dest.writeString(this.created_at);
        dest.writeString(this.photo_type);
        dest.writeParcelable(this.user, flags);
        dest.writeParcelable(this.feature, flags);
        dest.writeParcelable(this.place, flags);
        // writeList writes the size and then each element by its type. A null list is written as
        // size -1 and reads back as null, and an empty list reads back empty.
        dest.writeList(this.environments);
        dest.writeList(this.places);
    }

    protected Activity(Parcel in) {
        this.created_at = in.readString();
        this.photo_type = in.readString();
        this.user = in.readParcelable(User.class.getClassLoader());
        this.feature = in.readParcelable(Feature.class.getClassLoader());
        this.place = in.readParcelable(Place.class.getClassLoader());
        // The class loader lets the reader find Environment, and below it Place, when it meets
        // their class names in the parcel. Each list comes back as a new ArrayList.
        this.environments = in.readArrayList(Environment.class.getClassLoader());
        this.places = in.readArrayList(Place.class.getClassLoader());
    }

    public static final Parcelable.Creator<Activity> CREATOR = new Parcelable.Creator<Activity>() {
        @Override
        public Activity createFromParcel(Parcel source) {
            return new Activity(source);
        }

        @Override
        public Activity[] newArray(int size) {
            return new Activity[size];
        }
    };
}
