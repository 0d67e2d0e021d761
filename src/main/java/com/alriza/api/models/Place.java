/*
 * Holds one place as plain fields with getters and setters, and moves it between Android
 * components through a Parcel. writeToParcel writes every field in a fixed order, and the
 * protected Parcel constructor, called by CREATOR, reads them back in that same order and type, so
 * the two lists must change together. The panorama count, follower count and follow flag have
 * getters only, and in this class only the Parcel constructor assigns them. Venue.getAsPlace
 * builds instances through the setters, filling external_id but leaving id at 0.
 */
package com.alriza.api.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * A place (venue or city) panoramas are taken at.
 */
public class Place extends BaseModel {
    /**
     * Stays 0 for a place built by Venue.getAsPlace, which sets external_id instead.
     */
    private long id;
    private String name;
    private String full_name;
    private String address;
    private double lat;
    private double lng;
    private double latBaidu;
    private double lngBaidu;
    private double distance;
    private String external_id;
    private String category_id;
    private String category_name;
    private String thumb_url;
    private String image_url;
    private String map_url;
    private String feature_full_name;
    private String feature_thumb_url;
    private boolean is_baidu;
    private boolean featured;
    private int color;
    private ArrayList<Tag> tags;
    private int panos_count;
    private int followers_count;
    /**
     * Kept as an int: isFollowing counts only the value 1 as following, so 0, 2 or -1 all read as
     * not following.
     */
    private int is_following;

    public Place() {
    }

    /** Public panoramas taken at the place, as the place's page and stats give it. */
    public int getPanos_count() {
        return panos_count;
    }

    public int getFollowers_count() {
        return followers_count;
    }

    public boolean isFollowing() {
        return is_following == 1;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFull_name() {
        return full_name;
    }

    public void setFull_name(String full_name) {
        this.full_name = full_name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public double getLatBaidu() {
        return latBaidu;
    }

    public void setLatBaidu(double latBaidu) {
        this.latBaidu = latBaidu;
    }

    public double getLngBaidu() {
        return lngBaidu;
    }

    public void setLngBaidu(double lngBaidu) {
        this.lngBaidu = lngBaidu;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public String getExternal_id() {
        return external_id;
    }

    public void setExternal_id(String external_id) {
        this.external_id = external_id;
    }

    public String getCategory_id() {
        return category_id;
    }

    public void setCategory_id(String category_id) {
        this.category_id = category_id;
    }

    public String getCategory_name() {
        return category_name;
    }

    public void setCategory_name(String category_name) {
        this.category_name = category_name;
    }

    public String getThumb_url() {
        return thumb_url;
    }

    public void setThumb_url(String thumb_url) {
        this.thumb_url = thumb_url;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public String getMap_url() {
        return map_url;
    }

    public void setMap_url(String map_url) {
        this.map_url = map_url;
    }

    public String getFeature_full_name() {
        return feature_full_name;
    }

    public void setFeature_full_name(String feature_full_name) {
        this.feature_full_name = feature_full_name;
    }

    public String getFeature_thumb_url() {
        return feature_thumb_url;
    }

    public void setFeature_thumb_url(String feature_thumb_url) {
        this.feature_thumb_url = feature_thumb_url;
    }

    public boolean isIs_baidu() {
        return is_baidu;
    }

    public void setIs_baidu(boolean is_baidu) {
        this.is_baidu = is_baidu;
    }

    public boolean isFeatured() {
        return featured;
    }

    public void setFeatured(boolean featured) {
        this.featured = featured;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public ArrayList<Tag> getTags() {
        return tags;
    }

    public void setTags(ArrayList<Tag> tags) {
        this.tags = tags;
    }

    /**
     * The distance rounded to a whole number, as the lists show it.
     */
    public long getRoundedDistance() {
        // Math.round on a double gives the nearest long, with halves going up: 12.4 gives 12, 12.5
        // gives 13, and -2.5 gives -2.
        return Math.round(distance);
    }

    @Override
    public int describeContents() {
        // 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here is the read order of Place(Parcel): id, then the strings, the
        // coordinates and distance, the flags, color, tags and the counters. Inserting a field in
        // one list but not at the same spot in the other shifts every later read onto the wrong
        // bytes.
        dest.writeLong(this.id);
        dest.writeString(this.name);
        dest.writeString(this.full_name);
        dest.writeString(this.address);
        dest.writeDouble(this.lat);
        dest.writeDouble(this.lng);
        dest.writeDouble(this.latBaidu);
        dest.writeDouble(this.lngBaidu);
        dest.writeDouble(this.distance);
        dest.writeString(this.external_id);
        dest.writeString(this.category_id);
        dest.writeString(this.category_name);
        dest.writeString(this.thumb_url);
        dest.writeString(this.image_url);
        dest.writeString(this.map_url);
        dest.writeString(this.feature_full_name);
        dest.writeString(this.feature_thumb_url);
        // Booleans go out as one byte, 1 or 0, and the constructor reads any nonzero byte back as
        // true.
        dest.writeByte(this.is_baidu ? (byte) 1 : (byte) 0);
        dest.writeByte(this.featured ? (byte) 1 : (byte) 0);
        dest.writeInt(this.color);
        // writeList accepts a null list and writes each Tag as a value, which for a Parcelable
        // includes its class name.
        dest.writeList(this.tags);
        dest.writeInt(this.panos_count);
        dest.writeInt(this.followers_count);
        dest.writeInt(this.is_following);
    }

    /**
     * Only CREATOR calls this, and it must read exactly what writeToParcel wrote, in the same
     * order.
     */
    protected Place(Parcel in) {
        this.id = in.readLong();
        this.name = in.readString();
        this.full_name = in.readString();
        this.address = in.readString();
        this.lat = in.readDouble();
        this.lng = in.readDouble();
        this.latBaidu = in.readDouble();
        this.lngBaidu = in.readDouble();
        this.distance = in.readDouble();
        this.external_id = in.readString();
        this.category_id = in.readString();
        this.category_name = in.readString();
        this.thumb_url = in.readString();
        this.image_url = in.readString();
        this.map_url = in.readString();
        this.feature_full_name = in.readString();
        this.feature_thumb_url = in.readString();
        this.is_baidu = in.readByte() != 0;
        this.featured = in.readByte() != 0;
        this.color = in.readInt();
        // Tag's class loader lets the Parcel find the Tag class when it rebuilds each list
        // element; a null list written earlier comes back as null.
        this.tags = in.readArrayList(Tag.class.getClassLoader());
        this.panos_count = in.readInt();
        this.followers_count = in.readInt();
        this.is_following = in.readInt();
    }

    /**
     * Android uses CREATOR to rebuild a Place, or an array of them, from a Parcel; newArray only
     * allocates, leaving every slot null.
     */
    public static final Parcelable.Creator<Place> CREATOR = new Parcelable.Creator<Place>() {
        @Override
        public Place createFromParcel(Parcel source) {
            return new Place(source);
        }

        @Override
        public Place[] newArray(int size) {
            return new Place[size];
        }
    };
}
