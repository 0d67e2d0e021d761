/*
 * Counters for one profile (comments, favs, followers, following, panos, places, places followed,
 * swipes) plus a level, all plain ints that start at 0. The class is Parcelable so it can be
 * passed between Android components. writeToParcel and the Parcel constructor move the nine ints
 * in one fixed order, because a Parcel carries no field names.
 */
package com.alriza.api.models;

import android.os.Parcel;
import android.os.Parcelable;

public class Badges implements Parcelable {
    private int comments;
    private int favs;
    private int followers;
    private int following;
    private int panos;
    private int places;
    private int places_following;
    private int swipes;
    private int level;

    public Badges() {
    }

    /**
     * Returns 0 because no field is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public int getComments() {
        return comments;
    }

    public int getFavs() {
        return favs;
    }

    public int getFollowers() {
        return followers;
    }

    public int getFollowing() {
        return following;
    }

    public int getLevel() {
        return level;
    }

    public int getPanos() {
        return panos;
    }

    public int getPlaces() {
        return places;
    }

    public int getPlaces_following() {
        return places_following;
    }

    public int getSwipes() {
        return swipes;
    }

    public void setComments(int comments) {
        this.comments = comments;
    }

    public void setFavs(int favs) {
        this.favs = favs;
    }

    public void setFollowers(int followers) {
        this.followers = followers;
    }

    public void setFollowing(int following) {
        this.following = following;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setPanos(int panos) {
        this.panos = panos;
    }

    public void setPlaces(int places) {
        this.places = places;
    }

    public void setPlaces_following(int places_following) {
        this.places_following = places_following;
    }

    public void setSwipes(int swipes) {
        this.swipes = swipes;
    }

    /**
     * Writes nine ints in declaration order, and Badges(Parcel) reads them back in exactly this
     * order. A new field must go at the same position in both, or every later counter is read into
     * the wrong field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.comments);
        dest.writeInt(this.favs);
        dest.writeInt(this.followers);
        dest.writeInt(this.following);
        dest.writeInt(this.panos);
        dest.writeInt(this.places);
        dest.writeInt(this.places_following);
        dest.writeInt(this.swipes);
        dest.writeInt(this.level);
    }

    /**
     * Protected, so unparceling goes through CREATOR rather than being called directly.
     */
    protected Badges(Parcel in) {
        this.comments = in.readInt();
        this.favs = in.readInt();
        this.followers = in.readInt();
        this.following = in.readInt();
        this.panos = in.readInt();
        this.places = in.readInt();
        this.places_following = in.readInt();
        this.swipes = in.readInt();
        this.level = in.readInt();
    }

    /**
     * Android finds the unparceling factory through this public static field named CREATOR.
     * newArray returns an array whose slots are all null.
     */
    public static final Parcelable.Creator<Badges> CREATOR = new Parcelable.Creator<Badges>() {
        @Override
        public Badges createFromParcel(Parcel source) {
            return new Badges(source);
        }

        @Override
        public Badges[] newArray(int size) {
            return new Badges[size];
        }
    };
}
