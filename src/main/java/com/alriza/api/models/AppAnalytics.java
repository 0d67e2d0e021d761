/*
 * Holds one analytics event: a category meant to be one of the CATEGORY_ strings, an action, an
 * optional label, an optional numeric value and a device id. The three argument constructors fill
 * progressively more of these fields, and anything they leave out stays null or 0. The device id
 * has no getter or setter, so only a constructor can set it, and it is read back only through
 * toString.
 */
package com.alriza.api.models;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class AppAnalytics {

    public static final String CATEGORY_EXPLORE = "explore";
    public static final String CATEGORY_PANORAMA = "panorama";
    public static final String CATEGORY_CAPTURE = "capture";
    public static final String CATEGORY_SIGNUP = "signup";
    public static final String CATEGORY_PROFILE = "profile";
    public static final String CATEGORY_NOTIFICATION = "notification";
    public static final String CATEGORY_UPGRADE = "upgrade";
    public static final String CATEGORY_VIDEO = "video";
    public static final String CATEGORY_360_VIDEO = "360_video";
    public static final String CATEGORY_SHARE = "share";
    public static final String CATEGORY_FEEDBACK = "feedback";

    /**
     * SOURCE retention means the annotation is dropped at compile time. It only marks parameters
     * that should get a CATEGORY_ constant, and nothing checks the value at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface CATEGORIES {}

    private String tme_category;
    private String tme_action;
    private String tme_label;
    /**
     * Stays 0 unless the five-argument constructor or the setter supplies it, so a stored 0 cannot
     * be told apart from no value given.
     */
    private long tme_value;
    private String tme_android_id;

    /**
     * Leaves every field null or 0. Because tme_android_id has no setter, an instance built this
     * way keeps a null device id.
     */
    public AppAnalytics() {
    }

    public AppAnalytics(@CATEGORIES String category, String action, String android_id) {
        this.tme_category = category;
        this.tme_action = action;
        this.tme_android_id = android_id;
    }

    public AppAnalytics(@CATEGORIES String category, String action, String label, String android_id) {
        this.tme_category = category;
        this.tme_action = action;
        this.tme_label = label;
        this.tme_android_id = android_id;
    }

    public AppAnalytics(@CATEGORIES String category, String action, String label, long value, String android_id) {
        this.tme_category = category;
        this.tme_action = action;
        this.tme_label = label;
        this.tme_value = value;
        this.tme_android_id = android_id;
    }

    public String getTme_action() {
        return tme_action;
    }

    public String getTme_category() {
        return tme_category;
    }

    public String getTme_label() {
        return tme_label;
    }

    public long getTme_value() {
        return tme_value;
    }

    public void setTme_action(String tme_action) {
        this.tme_action = tme_action;
    }

    public void setTme_category(@CATEGORIES String tme_category) {
        this.tme_category = tme_category;
    }

    public void setTme_label(String tme_label) {
        this.tme_label = tme_label;
    }

    public void setTme_value(long tme_value) {
        this.tme_value = tme_value;
    }

    @Override
    public String toString() {
        // tme_value is printed in quotes like the strings, so a value of 5 appears as
        // tme_value='5'.
        return "AppAnalytics{" +
                "tme_category='" + tme_category + '\'' +
                ", tme_action='" + tme_action + '\'' +
                ", tme_label='" + tme_label + '\'' +
                ", tme_value='" + tme_value + '\'' +
                ", tme_android_id='" + tme_android_id + '\'' +
                '}';
    }
}
