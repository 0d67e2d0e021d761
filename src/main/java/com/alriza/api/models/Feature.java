/*
 * Describes one feed card that is not a panorama and carries it through a Parcel. Its fields hold
 * the card's text, image, ids, position, colors, badge and a map of Shot values, while action and
 * term drive what a click does. isValidGridAction checks an action against a fixed list, so
 * callers can drop any card whose action is not on it. writeToParcel and the Parcel constructor
 * must keep the same field order.
 */
package com.alriza.api.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * A feed card that is not a panorama: an ad, a featured tag, place, user or link.
 * action tells what a click does and term carries its argument.
 */
public class Feature extends BaseModel {
    private String type;
    private String action;
    /** A tile the app makes itself shows a drawable of the app instead of image_url. */
    private int image_res;
    private String term;
    private String title;
    private String header;
    private String description;
    private String image_url;
    private String cta;
    private long place_id;
    private int tag_id;
    private long environment_id;
    private long user_id;
    private double lat;
    private double lng;
    private int color;
    private String badge_name;
    private int badge_color;
    /**
     * Keyed by string. Read from a parcel, it comes back as a new HashMap whose values are loaded
     * with Shot's class loader.
     */
    private HashMap<String, Shot> shots;

    public Feature() {
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getTerm() {
        return term;
    }

    public void setTerm(String term) {
        this.term = term;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getHeader() {
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public String getCta() {
        return cta;
    }

    public void setCta(String cta) {
        this.cta = cta;
    }

    public long getPlace_id() {
        return place_id;
    }

    public void setPlace_id(long place_id) {
        this.place_id = place_id;
    }

    public int getTag_id() {
        return tag_id;
    }

    public void setTag_id(int tag_id) {
        this.tag_id = tag_id;
    }

    public long getEnvironment_id() {
        return environment_id;
    }

    public long getUser_id() {
        return user_id;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public String getBadge_name() {
        return badge_name;
    }

    public void setBadge_name(String badge_name) {
        this.badge_name = badge_name;
    }

    public int getBadge_color() {
        return badge_color;
    }

    public void setBadge_color(int badge_color) {
        this.badge_color = badge_color;
    }

    /**
     * Returns the stored map itself, not a copy, so changes a caller makes to it show in this
     * Feature.
     */
    public HashMap<String, Shot> getShots() {
        return shots;
    }

    /**
     * The actions the grid can open (see BaseNonSlidingActivity.showAd, and HomeFragment.showAd for
     * the buy cards); a card with any other action is left out of the grids.
     */
    private static final List<String> GRID_ACTIONS = Arrays.asList("feature_tag", "feature_user", "feature_pano",
            "search", "link", "activity", "facebook", "twitter", "blog", "feature_place", "feature_nearby",
            "feature_popular", "feature_recent", "feature_trending_places", "feature_popular_places",
            "feature_featured_places", "feature_popular_swipe_new", "feature_top_popular", "feature_360_videos",
            "feature_360_video", "feature_360_videos_category", "feature_buy", "feature_purchase",
            "feature_price_change");

    /**
     * A null action gives false. Otherwise contains compares with String equality, so the match is
     * exact and case-sensitive: "search" passes, while "Search" and "feature_foo" fail. The list
     * holds 24 actions.
     */
    public static boolean isValidGridAction(String action) {
        return action != null && GRID_ACTIONS.contains(action);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is eight strings, then place_id, tag_id, environment_id, user_id, lat,
        // lng, color, badge_name, badge_color and shots. tag_id and color are ints set between
        // longs, so the constructor must read each with the matching type.
        dest.writeString(this.type);
        dest.writeString(this.action);
        dest.writeString(this.term);
        dest.writeString(this.title);
        dest.writeString(this.header);
        dest.writeString(this.description);
        dest.writeString(this.image_url);
        dest.writeString(this.cta);
        dest.writeLong(this.place_id);
        dest.writeInt(this.tag_id);
        dest.writeLong(this.environment_id);
        dest.writeLong(this.user_id);
        dest.writeDouble(this.lat);
        dest.writeDouble(this.lng);
        dest.writeInt(this.color);
        dest.writeString(this.badge_name);
        dest.writeInt(this.badge_color);
        // writeMap writes each key and value by type, so every Shot value must be a kind a Parcel
        // can write. A null map reads back as null.
        dest.writeMap(this.shots);
    }

    protected Feature(Parcel in) {
        this.type = in.readString();
        this.action = in.readString();
        this.term = in.readString();
        this.title = in.readString();
        this.header = in.readString();
        this.description = in.readString();
        this.image_url = in.readString();
        this.cta = in.readString();
        this.place_id = in.readLong();
        this.tag_id = in.readInt();
        this.environment_id = in.readLong();
        this.user_id = in.readLong();
        this.lat = in.readDouble();
        this.lng = in.readDouble();
        this.color = in.readInt();
        this.badge_name = in.readString();
        this.badge_color = in.readInt();
        // readHashMap returns a raw map that is assigned unchecked to HashMap<String, Shot>. The
        // Shot class loader lets parcelable values be rebuilt.
        this.shots = in.readHashMap(Shot.class.getClassLoader());
    }

    public static final Parcelable.Creator<Feature> CREATOR = new Parcelable.Creator<Feature>() {
        @Override
        public Feature createFromParcel(Parcel source) {
            return new Feature(source);
        }

        @Override
        public Feature[] newArray(int size) {
            return new Feature[size];
        }
    };

    /**
     * Defaults to 0. writeToParcel does not write it, so a Feature rebuilt from a parcel always
     * has 0 here and the value stays only on the object that set it.
     */
    public int getImage_res() {
        return image_res;
    }

    public void setImage_res(int image_res) {
        this.image_res = image_res;
    }
}
