/*
 * Read-only holder of one panorama's data: id, name, place and type labels, address, image and
 * thumbnail URLs, creation time, coordinates, and counts of comments, likes and views. No setters
 * exist, so values come from outside the class, and the getters keep the fields' snake_case
 * spelling.
 */
package com.alriza.api.models.photopost;

/**
 * A panorama as the upload answer and the user's panorama list give it.
 */
public class Environment {
    private long id;
    private String name;
    private String photo_where;
    private String photo_type;
    private String address;
    private String image_url;
    private String offline_thumb;
    /**
     * Kept as the raw string; nothing here parses it into a date.
     */
    private String created_at;
    /**
     * Both coordinates default to 0.0 when never filled.
     */
    private double lat;
    private double lng;
    private int comments;
    private int likes;
    private int views;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPhoto_where() {
        return photo_where;
    }

    public String getPhoto_type() {
        return photo_type;
    }

    public String getAddress() {
        return address;
    }

    public String getImage_url() {
        return image_url;
    }

    public String getOffline_thumb() {
        return offline_thumb;
    }

    public String getCreated_at() {
        return created_at;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    public int getComments() {
        return comments;
    }

    public int getLikes() {
        return likes;
    }

    public int getViews() {
        return views;
    }
}
