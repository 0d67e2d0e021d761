/*
 * Describes one panorama record: location, counters, image and thumbnail URLs, owner, place, tags,
 * sounds, cube map, privacy and share key, plus data kept for older viewers. It extends BaseModel
 * and overrides several of its accessors. The thumbnail URLs are derived from thumb_url, and
 * original_image_url falls back to image_url when it is empty. Owner fields are read through the
 * nested User, with defaults when there is no user. As a Parcelable it moves every field,
 * including nested Parcelables and lists, through a Parcel in one fixed order that both directions
 * must share.
 */
package com.alriza.api.models;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.alriza.common.effect.BaseEffect;

import java.util.ArrayList;

public class Environment extends BaseModel {
    private long id;
    private double lat;
    private double lng;
    private String name;
    private String address;
    private String photo_where;
    private String photo_type;
    private int likes;
    private int views;
    private int impressions;
    private int comments;
    private String image_url;
    private String thumb_url;
    /**
     * Starts at -1 and has no setter; in this class only the Parcel constructor assigns it. An
     * instance built any other way therefore reports -1.
     */
    private double distance = -1;
    private String compress_image_url;
    private String created_at;
    /**
     * being_faved and faved are separate flags, each carried through the parcel as one byte.
     */
    private boolean being_faved = false;
    private boolean faved;
    private EnvironmentSource source;
    private User user;
    private Place place;
    private int width;
    private int height;
    private String display_address;
    /**
     * A 0/1 style int flag rather than a boolean; it defaults to 0 and the same holds for
     * is_private below.
     */
    private int is_spherical = 0;
    private String original_image_url;

    private int is_private = 0;
    /**
     * Defaults to an empty string rather than null. The Parcel constructor replaces it and can set
     * it to null.
     */
    private String share_key = "";

    private ArrayList<Tag> tags;
    private ArrayList<Sound> sound;
    /**
     * Kept as an int; isIs_baidu treats only the value 1 as true, so 2 or -1 read as false.
     */
    private int is_baidu;

    /**
     * May be null. writeParcelable records the null and readParcelable returns null for it, so
     * readers must check before calling getUris.
     */
    private Cubemap cubemap;

    /**
     * Older viewers' data: the effects shown over the panorama, its multires tiles and skybox
     * faces, and whether it came from the server. The offline thumbnail is the local file of a
     * panorama that is still on the device.
     */
    private ArrayList<BaseEffect> effects = new ArrayList<BaseEffect>();
    private String tileFiles_url;
    private int multires_width;
    private int multires_height;
    private String[] skybox_tiles;
    private boolean remote;
    private String offline_thumb;

    /**
     * Keeps the field initializers, so a new instance has an empty effects list, distance -1,
     * share_key "" and all flags 0 or false.
     */
    public Environment() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getComments() {
        return comments;
    }

    public String getCompress_image_url() {
        return compress_image_url;
    }

    public String getCreated_at() {
        return created_at;
    }

    public Cubemap getCubemap() {
        return cubemap;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * Returns the stored list itself, so callers that add or remove effects change this object.
     */
    public ArrayList<BaseEffect> getEffects() {
        return effects;
    }

    public String getTileFiles_url() {
        return tileFiles_url;
    }

    public int getMultires_width() {
        return multires_width;
    }

    public int getMultires_height() {
        return multires_height;
    }

    /**
     * Returns the array itself rather than a copy, so writes into it show up in this object. The
     * array is null unless it came from a parcel.
     */
    public String[] getSkyboxTiles() {
        return skybox_tiles;
    }

    public void setRemote(boolean remote) {
        this.remote = remote;
    }

    public void setOfflinethumbnail(String offline_thumb) {
        this.offline_thumb = offline_thumb;
    }

    public String getDisplay_address() {
        return display_address;
    }

    public double getDistance() {
        return distance;
    }

    /**
     * Returns null for every Environment.
     */
    @Override
    public String getRawImage() {
        return null;
    }

    @Override
    public String getThumb() {
        // Appends a path segment to thumb_url, so a thumb_url ending in /p/42 becomes
        // .../p/42/app_stream.jpg. A null thumb_url yields null instead of throwing.
        return thumb_url != null ? Uri.parse(thumb_url).buildUpon()
                .appendPath("app_stream.jpg")
                .build().toString() : null;
    }

    @Override
    public String getThumbAlt() {
        // Builds the URL the same way with the 800_300.jpg segment, and also returns null when
        // thumb_url is null.
        return thumb_url != null ? Uri.parse(thumb_url).buildUpon()
                .appendPath("800_300.jpg")
                .build().toString() : null;
    }

    @Override
    public String[] getSkyboxUrls() {
        // Returns null for every Environment; skybox data is exposed through getSkyboxTiles
        // instead.
        return null;
    }

    public int getHeight() {
        return height;
    }

    public long getId() {
        return id;
    }

    public String getImage_url() {
        return image_url;
    }

    public int getImpressions() {
        return impressions;
    }

    public int getIs_baidu() {
        return is_baidu;
    }

    public int getIs_private() {
        return is_private;
    }

    public int getIs_spherical() {
        return is_spherical;
    }

    public double getLat() {
        return lat;
    }

    public int getLikes() {
        return likes;
    }

    public double getLng() {
        return lng;
    }

    public String getName() {
        return name;
    }

    @Override
    public String getOriginal_image_url() {
        // Falls back when original_image_url is null or empty, so an empty original and an
        // image_url of "a.jpg" return "a.jpg".
        return TextUtils.isEmpty(original_image_url) ? image_url : original_image_url;
    }

    public String getPhoto_type() {
        return photo_type;
    }

    public String getPhoto_where() {
        return photo_where;
    }

    public Place getPlace() {
        return place;
    }

    public String getShare_key() {
        return share_key;
    }

    public ArrayList<Sound> getSound() {
        return sound;
    }

    public EnvironmentSource getSource() {
        return source;
    }

    public ArrayList<Tag> getTags() {
        return tags;
    }

    public String getThumb_url() {
        return thumb_url;
    }

    public User getUser() {
        return user;
    }

    @Override
    public long getUser_id() {
        // Returns 0 when there is no user instead of throwing, so a 0 here can mean either a
        // missing owner or an owner whose id is 0.
        return user != null ? user.getId() : 0;
    }

    @Override
    public String getUsername() {
        // Returns an empty string, not null, when no user is attached.
        return user != null ? user.getName() : "";
    }

    public int getViews() {
        return views;
    }

    public int getWidth() {
        return width;
    }

    @Override
    public boolean isBeing_faved() {
        return being_faved;
    }

    @Override
    public boolean isFaved() {
        return faved;
    }

    public boolean isIs_baidu() {
        // Only 1 counts as true.
        return is_baidu == 1;
    }

    @Override
    public void setBeing_faved(boolean being_faved) {
        this.being_faved = being_faved;
    }

    public void setComments(int comments) {
        this.comments = comments;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public void setCubemap(Cubemap cubemap) {
        this.cubemap = cubemap;
    }

    public void setDisplay_address(String display_address) {
        this.display_address = display_address;
    }

    @Override
    public void setFaved(boolean faved) {
        this.faved = faved;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public void setImpressions(int impressions) {
        this.impressions = impressions;
    }

    public void setIs_baidu(int is_baidu) {
        this.is_baidu = is_baidu;
    }

    public void setIs_private(int is_private) {
        this.is_private = is_private;
    }

    public void setIs_spherical(int is_spherical) {
        this.is_spherical = is_spherical;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public void setLikes(int likes) {
        this.likes = likes;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOriginal_image_url(String original_image_url) {
        this.original_image_url = original_image_url;
    }

    public void setPhoto_type(String photo_type) {
        this.photo_type = photo_type;
    }

    public void setPhoto_where(String photo_where) {
        this.photo_where = photo_where;
    }

    public void setPlace(Place place) {
        this.place = place;
    }

    public void setShare_key(String share_key) {
        this.share_key = share_key;
    }

    public void setSound(ArrayList<Sound> sound) {
        this.sound = sound;
    }

    public void setSource(EnvironmentSource source) {
        this.source = source;
    }

    public void setTags(ArrayList<Tag> tags) {
        this.tags = tags;
    }

    public void setThumb_url(String thumb_url) {
        this.thumb_url = thumb_url;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public void setViews(int views) {
        this.views = views;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    /**
     * Leaves out effects, tileFiles_url, the multires sizes, skybox_tiles, remote and
     * offline_thumb, and prints nested objects through their own toString.
     */
    @Override
    public String toString() {
        return "Environment{" +
                "id=" + id +
                ", lat=" + lat +
                ", lng=" + lng +
                ", name='" + name + '\'' +
                ", address='" + address + '\'' +
                ", photo_where='" + photo_where + '\'' +
                ", photo_type='" + photo_type + '\'' +
                ", likes=" + likes +
                ", views=" + views +
                ", impressions=" + impressions +
                ", comments=" + comments +
                ", image_url='" + image_url + '\'' +
                ", thumb_url='" + thumb_url + '\'' +
                ", distance=" + distance +
                ", compress_image_url='" + compress_image_url + '\'' +
                ", created_at='" + created_at + '\'' +
                ", being_faved=" + being_faved +
                ", faved=" + faved +
                ", source=" + source +
                ", user=" + user +
                ", place=" + place +
                ", width=" + width +
                ", height=" + height +
                ", display_address='" + display_address + '\'' +
                ", is_spherical=" + is_spherical +
                ", tags=" + tags +
                ", sound=" + sound +
                ", is_baidu=" + is_baidu +
                ", cubemap=" + cubemap +
                ", is_private=" + is_private +
                ", share_key='" + share_key + '\'' +
                ", original_image_url='" + original_image_url + '\'' +
                '}';
    }

    /**
     * The order here is the wire format: 39 fields, with nested Parcelables and typed lists
     * inline. Environment(Parcel) must read each field with the matching type, class loader or
     * CREATOR, in the same position. Reordering or inserting a field breaks every field after it.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeDouble(this.lat);
        dest.writeDouble(this.lng);
        dest.writeString(this.name);
        dest.writeString(this.address);
        dest.writeString(this.photo_where);
        dest.writeString(this.photo_type);
        dest.writeInt(this.likes);
        dest.writeInt(this.views);
        dest.writeInt(this.impressions);
        dest.writeInt(this.comments);
        dest.writeString(this.image_url);
        dest.writeString(this.thumb_url);
        dest.writeDouble(this.distance);
        dest.writeString(this.compress_image_url);
        dest.writeString(this.created_at);
        // Booleans travel as one byte each, 1 or 0, and the constructor turns any nonzero byte
        // back into true.
        dest.writeByte(this.being_faved ? (byte) 1 : (byte) 0);
        dest.writeByte(this.faved ? (byte) 1 : (byte) 0);
        // writeParcelable records the object's class as well as its contents and allows null. That
        // is why the matching readParcelable calls pass a class loader that can find User, Place,
        // EnvironmentSource and Cubemap.
        dest.writeParcelable(this.source, flags);
        dest.writeParcelable(this.user, flags);
        dest.writeParcelable(this.place, flags);
        dest.writeInt(this.width);
        dest.writeInt(this.height);
        dest.writeString(this.display_address);
        dest.writeInt(this.is_spherical);
        // writeTypedList writes a count followed by each element, or -1 for a null list.
        // createTypedArrayList then rebuilds the list with Tag.CREATOR and Sound.CREATOR, and
        // gives null back for -1.
        dest.writeTypedList(this.tags);
        dest.writeTypedList(this.sound);
        dest.writeInt(this.is_baidu);
        dest.writeParcelable(this.cubemap, flags);
        dest.writeInt(this.is_private);
        dest.writeString(this.share_key);
        dest.writeString(this.original_image_url);
        // writeList writes each effect together with its type. Every element must be a type that
        // Parcel can write, or the call throws a RuntimeException and the whole parcel fails.
        dest.writeList(this.effects);
        dest.writeString(this.tileFiles_url);
        dest.writeInt(this.multires_width);
        dest.writeInt(this.multires_height);
        // A null array is written as length -1, and createStringArray turns that back into null.
        dest.writeStringArray(this.skybox_tiles);
        dest.writeByte(this.remote ? (byte) 1 : (byte) 0);
        dest.writeString(this.offline_thumb);
    }

    /**
     * The field initializers run first, and then every one of them, including effects, distance
     * and share_key, is overwritten with the parcel contents.
     */
    protected Environment(Parcel in) {
        this.id = in.readLong();
        this.lat = in.readDouble();
        this.lng = in.readDouble();
        this.name = in.readString();
        this.address = in.readString();
        this.photo_where = in.readString();
        this.photo_type = in.readString();
        this.likes = in.readInt();
        this.views = in.readInt();
        this.impressions = in.readInt();
        this.comments = in.readInt();
        this.image_url = in.readString();
        this.thumb_url = in.readString();
        this.distance = in.readDouble();
        this.compress_image_url = in.readString();
        this.created_at = in.readString();
        this.being_faved = in.readByte() != 0;
        this.faved = in.readByte() != 0;
        this.source = in.readParcelable(EnvironmentSource.class.getClassLoader());
        this.user = in.readParcelable(User.class.getClassLoader());
        this.place = in.readParcelable(Place.class.getClassLoader());
        this.width = in.readInt();
        this.height = in.readInt();
        this.display_address = in.readString();
        this.is_spherical = in.readInt();
        this.tags = in.createTypedArrayList(Tag.CREATOR);
        this.sound = in.createTypedArrayList(Sound.CREATOR);
        this.is_baidu = in.readInt();
        this.cubemap = in.readParcelable(Cubemap.class.getClassLoader());
        this.is_private = in.readInt();
        this.share_key = in.readString();
        this.original_image_url = in.readString();
        // readArrayList returns a raw list whose elements are loaded with BaseEffect's class
        // loader. It is assigned without a type check, so a wrong element type surfaces only when
        // an element is used.
        this.effects = in.readArrayList(BaseEffect.class.getClassLoader());
        this.tileFiles_url = in.readString();
        this.multires_width = in.readInt();
        this.multires_height = in.readInt();
        this.skybox_tiles = in.createStringArray();
        this.remote = in.readByte() != 0;
        this.offline_thumb = in.readString();
    }

    /**
     * Android locates the unparceling factory through this public static field named CREATOR.
     */
    public static final Parcelable.Creator<Environment> CREATOR = new Parcelable.Creator<Environment>() {
        @Override
        public Environment createFromParcel(Parcel source) {
            return new Environment(source);
        }

        @Override
        public Environment[] newArray(int size) {
            return new Environment[size];
        }
    };
}
