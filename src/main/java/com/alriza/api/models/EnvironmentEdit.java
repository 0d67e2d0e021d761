/*
 * Request body built with setters only; the shown code never reads its fields back. is_private is
 * an int while is_baidu is a boolean, and lat and lng stay 0.0 when their setters are not called.
 */
package com.alriza.api.models;

/**
 * Request body changing the title, place and listing of a panorama.
 */
public class EnvironmentEdit {
    private String name;
    private String photo_where;
    private double lat;
    private double lng;
    private int is_private;
    private boolean is_baidu;
    private String placeExternalId;

    public void setName(String name) {
        this.name = name;
    }

    public void setPhoto_where(String photo_where) {
        this.photo_where = photo_where;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public void setIs_private(int is_private) {
        this.is_private = is_private;
    }

    public void setIs_baidu(boolean is_baidu) {
        this.is_baidu = is_baidu;
    }

    public void setPlaceExternalId(String placeExternalId) {
        this.placeExternalId = placeExternalId;
    }
}
