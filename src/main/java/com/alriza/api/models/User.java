/*
 * Holds a member's profile fields and counters, copies them from another User, and passes them
 * through a Parcel. The copy constructor and setUser share one field list in setUser.
 * writeToParcel and the Parcel constructor share a second list in a fixed order, so a new field
 * must be added to setUser, writeToParcel and User(Parcel) alike. The nested values are the
 * privileges string list and a Connections object, which the Parcel writes as its own Parcelable.
 */
package com.alriza.api.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * A member of the service, as profiles, feeds and the session hold it.
 */
public class User extends BaseModel {
    private long id;
    private String name;
    private String username;
    private String email;
    private String about_me;
    private String place;
    private String profile_pic_url;
    private String profile_pic_url_large;
    private int num_followers;
    private int num_following;
    /**
     * A raw int with no boolean view here, so the caller decides which values mean following,
     * unlike Place.isFollowing, which accepts only 1.
     */
    private int is_following;
    private int level;
    private int badge_count;
    private int miles;
    private int places_count;
    private int points;
    private int photos_uploaded;
    private int collections_count;
    /**
     * May be null, both on a new User() and after a Parcel round trip of a null list.
     */
    private ArrayList<String> user_privileges;
    private Connections connections;
    private boolean highlight;

    public User() {
    }

    /**
     * A copy of another user, so a change to one does not show in the other.
     */
    public User(User other) {
        // Throws NullPointerException when other is null, since setUser reads other.id first.
        setUser(other);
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

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getAbout_me() {
        return about_me;
    }

    public void setAbout_me(String about_me) {
        this.about_me = about_me;
    }

    public String getPlace() {
        return place;
    }

    public void setPlace(String place) {
        this.place = place;
    }

    public String getProfile_pic_url() {
        return profile_pic_url;
    }

    public void setProfile_pic_url(String profile_pic_url) {
        this.profile_pic_url = profile_pic_url;
    }

    public String getProfile_pic_url_large() {
        return profile_pic_url_large;
    }

    public void setProfile_pic_url_large(String profile_pic_url_large) {
        this.profile_pic_url_large = profile_pic_url_large;
    }

    public int getNum_followers() {
        return num_followers;
    }

    public void setNum_followers(int num_followers) {
        this.num_followers = num_followers;
    }

    public int getNum_following() {
        return num_following;
    }

    public void setNum_following(int num_following) {
        this.num_following = num_following;
    }

    public int getIs_following() {
        return is_following;
    }

    public void setIs_following(int is_following) {
        this.is_following = is_following;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getBadge_count() {
        return badge_count;
    }

    public void setBadge_count(int badge_count) {
        this.badge_count = badge_count;
    }

    public int getMiles() {
        return miles;
    }

    public void setMiles(int miles) {
        this.miles = miles;
    }

    public int getPlaces_count() {
        return places_count;
    }

    public void setPlaces_count(int places_count) {
        this.places_count = places_count;
    }

    public int getPoints() {
        return points;
    }

    public void setPoints(int points) {
        this.points = points;
    }

    public int getPhotos_uploaded() {
        return photos_uploaded;
    }

    public void setPhotos_uploaded(int photos_uploaded) {
        this.photos_uploaded = photos_uploaded;
    }

    public int getCollections_count() {
        return collections_count;
    }

    public void setCollections_count(int collections_count) {
        this.collections_count = collections_count;
    }

    public ArrayList<String> getUser_privileges() {
        return user_privileges;
    }

    public void setUser_privileges(ArrayList<String> user_privileges) {
        this.user_privileges = user_privileges;
    }

    public Connections getConnections() {
        return connections;
    }

    public void setConnections(Connections connections) {
        this.connections = connections;
    }

    public boolean isHighlight() {
        return highlight;
    }

    public void setHighlight(boolean highlight) {
        this.highlight = highlight;
    }

    /**
     * Makes this user a copy of another one.
     */
    public void setUser(User other) {
        // Strings and numbers end up equal in both objects. user_privileges and connections are
        // copied as references, so both users then hold the same list and the same Connections
        // object. A null other throws NullPointerException before any field changes.
        this.id = other.id;
        this.name = other.name;
        this.username = other.username;
        this.email = other.email;
        this.about_me = other.about_me;
        this.place = other.place;
        this.profile_pic_url = other.profile_pic_url;
        this.profile_pic_url_large = other.profile_pic_url_large;
        this.num_followers = other.num_followers;
        this.num_following = other.num_following;
        this.is_following = other.is_following;
        this.level = other.level;
        this.badge_count = other.badge_count;
        this.miles = other.miles;
        this.places_count = other.places_count;
        this.points = other.points;
        this.photos_uploaded = other.photos_uploaded;
        this.collections_count = other.collections_count;
        this.user_privileges = other.user_privileges;
        this.connections = other.connections;
        this.highlight = other.highlight;
    }

    @Override
    public int describeContents() {
        // 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The id, then seven strings, ten ints, the string list, Connections and the flag form the
        // exact read sequence of User(Parcel). A type or position mismatch makes every later read
        // take the wrong bytes.
        dest.writeLong(this.id);
        dest.writeString(this.name);
        dest.writeString(this.username);
        dest.writeString(this.email);
        dest.writeString(this.about_me);
        dest.writeString(this.place);
        dest.writeString(this.profile_pic_url);
        dest.writeString(this.profile_pic_url_large);
        dest.writeInt(this.num_followers);
        dest.writeInt(this.num_following);
        dest.writeInt(this.is_following);
        dest.writeInt(this.level);
        dest.writeInt(this.badge_count);
        dest.writeInt(this.miles);
        dest.writeInt(this.places_count);
        dest.writeInt(this.points);
        dest.writeInt(this.photos_uploaded);
        dest.writeInt(this.collections_count);
        // writeStringList accepts null, and createStringArrayList then gives null back rather than
        // an empty list.
        dest.writeStringList(this.user_privileges);
        // writeParcelable records the class name ahead of the data and accepts a null Connections.
        dest.writeParcelable(this.connections, flags);
        // Written as 1 or 0, and read back as true for any nonzero byte.
        dest.writeByte(this.highlight ? (byte) 1 : (byte) 0);
    }

    /**
     * Called only through CREATOR, it reads the fields in the order writeToParcel wrote them.
     */
    protected User(Parcel in) {
        this.id = in.readLong();
        this.name = in.readString();
        this.username = in.readString();
        this.email = in.readString();
        this.about_me = in.readString();
        this.place = in.readString();
        this.profile_pic_url = in.readString();
        this.profile_pic_url_large = in.readString();
        this.num_followers = in.readInt();
        this.num_following = in.readInt();
        this.is_following = in.readInt();
        this.level = in.readInt();
        this.badge_count = in.readInt();
        this.miles = in.readInt();
        this.places_count = in.readInt();
        this.points = in.readInt();
        this.photos_uploaded = in.readInt();
        this.collections_count = in.readInt();
        this.user_privileges = in.createStringArrayList();
        // Connections' class loader lets the Parcel load the class named in the stream.
        this.connections = in.readParcelable(Connections.class.getClassLoader());
        this.highlight = in.readByte() != 0;
    }

    /**
     * Android calls CREATOR to rebuild a User or to allocate an array of them; newArray leaves
     * every slot null.
     */
    public static final Parcelable.Creator<User> CREATOR = new Parcelable.Creator<User>() {
        @Override
        public User createFromParcel(Parcel source) {
            return new User(source);
        }

        @Override
        public User[] newArray(int size) {
            return new User[size];
        }
    };
}
