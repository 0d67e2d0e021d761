/*
 * Holds one record of device-level flags: timestamps, ids, a set of capture_* strings, a frame
 * count, flash-light and old-sensor ints and a signup message. It is Parcelable so it can cross
 * Android components. Most string fields start as empty strings and capture_type starts as
 * "normal", so a freshly built instance returns those values rather than null. Unparceling
 * overwrites every field with whatever was written, which can include null.
 */
package com.alriza.api.models;

import android.os.Parcel;
import android.os.Parcelable;

public class DeviceFlags implements Parcelable {

    /**
     * The empty-string defaults apply only to instances built with the no-arg constructor. They
     * last until a setter or the Parcel constructor assigns something else, including null.
     */
    private String start = "";
    private String created_at = "";
    private String updated_at = "";
    private long id;
    private long user_id;
    private String capture_button_type = "";
    private String capture_sensor_type = "";
    private String capture_indicator_type = "";
    private String capture_screen_type = "";
    private String capture_tilt_type = "";
    /**
     * Defaults to "normal", the only string field whose default is not empty.
     */
    private String capture_type = "normal";
    /**
     * The int and long fields have no initializer and start at 0.
     */
    private int capture_frame_count;
    private int free_flash_light;
    /**
     * Has no initializer, unlike the other strings, so it starts null.
     */
    private String signup_message;
    private int old_sensor_status;


    /**
     * Keeps all the field initializers above, so the getters return the empty-string and "normal"
     * defaults until something is set.
     */
    public DeviceFlags() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getCapture_button_type() {
        return capture_button_type;
    }

    public int getCapture_frame_count() {
        return capture_frame_count;
    }

    public String getCapture_indicator_type() {
        return capture_indicator_type;
    }

    public String getCapture_screen_type() {
        return capture_screen_type;
    }

    public String getCapture_sensor_type() {
        return capture_sensor_type;
    }

    public String getCapture_tilt_type() {
        return capture_tilt_type;
    }

    public String getCapture_type() {
        return capture_type;
    }

    public String getCreated_at() {
        return created_at;
    }

    public int getFree_flash_light() {
        return free_flash_light;
    }

    public long getId() {
        return id;
    }

    public int getOld_sensor_status() {
        return old_sensor_status;
    }

    public String getSignup_message() {
        return signup_message;
    }

    public String getStart() {
        return start;
    }

    public String getUpdated_at() {
        return updated_at;
    }

    public long getUser_id() {
        return user_id;
    }

    public void setCapture_button_type(String capture_button_type) {
        this.capture_button_type = capture_button_type;
    }

    public void setCapture_frame_count(int capture_frame_count) {
        this.capture_frame_count = capture_frame_count;
    }

    public void setCapture_indicator_type(String capture_indicator_type) {
        this.capture_indicator_type = capture_indicator_type;
    }

    public void setCapture_screen_type(String capture_screen_type) {
        this.capture_screen_type = capture_screen_type;
    }

    public void setCapture_sensor_type(String capture_sensor_type) {
        this.capture_sensor_type = capture_sensor_type;
    }

    public void setCapture_tilt_type(String capture_tilt_type) {
        this.capture_tilt_type = capture_tilt_type;
    }

    public void setCapture_type(String capture_type) {
        this.capture_type = capture_type;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public void setFree_flash_light(int free_flash_light) {
        this.free_flash_light = free_flash_light;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setOld_sensor_status(int old_sensor_status) {
        this.old_sensor_status = old_sensor_status;
    }

    public void setSignup_message(String signup_message) {
        this.signup_message = signup_message;
    }

    public void setStart(String start) {
        this.start = start;
    }

    public void setUpdated_at(String updated_at) {
        this.updated_at = updated_at;
    }

    public void setUser_id(long user_id) {
        this.user_id = user_id;
    }

    /**
     * Wire order: three strings, two longs, six capture strings, two ints, signup_message, and
     * then old_sensor_status, for 15 fields in all. DeviceFlags(Parcel) must read the same types
     * in the same positions. Swapping, for example, a writeInt and a writeLong would shift the
     * byte offsets and corrupt every later field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.start);
        dest.writeString(this.created_at);
        dest.writeString(this.updated_at);
        dest.writeLong(this.id);
        dest.writeLong(this.user_id);
        dest.writeString(this.capture_button_type);
        dest.writeString(this.capture_sensor_type);
        dest.writeString(this.capture_indicator_type);
        dest.writeString(this.capture_screen_type);
        dest.writeString(this.capture_tilt_type);
        dest.writeString(this.capture_type);
        dest.writeInt(this.capture_frame_count);
        dest.writeInt(this.free_flash_light);
        dest.writeString(this.signup_message);
        dest.writeInt(this.old_sensor_status);
    }

    /**
     * The field initializers run before this body and are then overwritten. A string that was
     * written as null comes back as null, not as the empty-string default.
     */
    protected DeviceFlags(Parcel in) {
        this.start = in.readString();
        this.created_at = in.readString();
        this.updated_at = in.readString();
        this.id = in.readLong();
        this.user_id = in.readLong();
        this.capture_button_type = in.readString();
        this.capture_sensor_type = in.readString();
        this.capture_indicator_type = in.readString();
        this.capture_screen_type = in.readString();
        this.capture_tilt_type = in.readString();
        this.capture_type = in.readString();
        this.capture_frame_count = in.readInt();
        this.free_flash_light = in.readInt();
        this.signup_message = in.readString();
        this.old_sensor_status = in.readInt();
    }

    /**
     * Android locates the unparceling factory through this public static field named CREATOR.
     */
    public static final Parcelable.Creator<DeviceFlags> CREATOR = new Parcelable.Creator<DeviceFlags>() {
        @Override
        public DeviceFlags createFromParcel(Parcel source) {
            return new DeviceFlags(source);
        }

        @Override
        public DeviceFlags[] newArray(int size) {
            return new DeviceFlags[size];
        }
    };
}
