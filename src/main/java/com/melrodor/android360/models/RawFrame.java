/*
 * Carries one queued capture between screens and components as a Parcelable. The Parcel
 * constructor reads the base fields through super and then each field in the exact order
 * writeToParcel writes them, so the two methods must change together. Nothing is checked on write
 * or read; any value round-trips as it was set.
 */
package com.melrodor.android360.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.alriza.api.models.BaseModel;

/**
 * One capture whose frames wait in their folder to be stitched (the raw_frames table). lat and
 * lng are degrees x 1e6; fileTime names the capture folder.
 */
public class RawFrame extends BaseModel {

    private String fileTime;
    private String thumbPath;
    private String mode;
    private int lat;
    private int lng;
    private float yaw;
    private float pitch;
    private float roll;
    private float fov;
    private float captureTime;
    private int frameWidth;
    private int frameHeight;
    private int sensorType;
    private int isStitching;
    private String interfaceType;
    private int progress;

    /**
     * Leaves every field at its Java default (strings null, numbers 0) for the caller to fill
     * through the setters.
     */
    public RawFrame() {
    }

    /**
     * Reads must follow writeToParcel field for field and type for type. Adding, removing or
     * reordering one field on only one side shifts every later value.
     */
    protected RawFrame(Parcel in) {
        // The base class fields come first in the parcel because writeToParcel also writes them
        // first.
        super(in);
        fileTime = in.readString();
        thumbPath = in.readString();
        mode = in.readString();
        // Degrees x 1e6 fit in an int: 12.345678 degrees is stored as 12345678, and the largest
        // longitude, 180000000, is below the int limit of about 2147483647.
        lat = in.readInt();
        lng = in.readInt();
        yaw = in.readFloat();
        pitch = in.readFloat();
        roll = in.readFloat();
        fov = in.readFloat();
        captureTime = in.readFloat();
        frameWidth = in.readInt();
        frameHeight = in.readInt();
        sensorType = in.readInt();
        // Kept as an int rather than a boolean, so it travels through writeInt and readInt like
        // the other numbers.
        isStitching = in.readInt();
        interfaceType = in.readString();
        progress = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(fileTime);
        dest.writeString(thumbPath);
        dest.writeString(mode);
        dest.writeInt(lat);
        dest.writeInt(lng);
        dest.writeFloat(yaw);
        dest.writeFloat(pitch);
        dest.writeFloat(roll);
        dest.writeFloat(fov);
        dest.writeFloat(captureTime);
        dest.writeInt(frameWidth);
        dest.writeInt(frameHeight);
        dest.writeInt(sensorType);
        dest.writeInt(isStitching);
        dest.writeString(interfaceType);
        dest.writeInt(progress);
    }

    /**
     * Android finds this static field by reflection to rebuild RawFrame objects from a parcel, so
     * it must stay public, static and named CREATOR.
     */
    public static final Parcelable.Creator<RawFrame> CREATOR = new Parcelable.Creator<RawFrame>() {
        @Override
        public RawFrame createFromParcel(Parcel source) {
            return new RawFrame(source);
        }

        @Override
        public RawFrame[] newArray(int size) {
            // Only allocates the array; its slots stay null until filled.
            return new RawFrame[size];
        }
    };

    public String getFileTime() { return fileTime; }
    public void setFileTime(String fileTime) { this.fileTime = fileTime; }

    public String getThumbPath() { return thumbPath; }
    public void setThumbPath(String thumbPath) { this.thumbPath = thumbPath; }

    public String getMode() { return mode; }
    public void setMode(String mode) { this.mode = mode; }

    public int getLat() { return lat; }
    public void setLat(int lat) { this.lat = lat; }

    public int getLng() { return lng; }
    public void setLng(int lng) { this.lng = lng; }

    public float getYaw() { return yaw; }
    public void setYaw(float yaw) { this.yaw = yaw; }

    public float getPitch() { return pitch; }
    public void setPitch(float pitch) { this.pitch = pitch; }

    public float getRoll() { return roll; }
    public void setRoll(float roll) { this.roll = roll; }

    public float getFov() { return fov; }
    public void setFov(float fov) { this.fov = fov; }

    public float getCaptureTime() { return captureTime; }
    public void setCaptureTime(float captureTime) { this.captureTime = captureTime; }

    public int getFrameWidth() { return frameWidth; }
    public void setFrameWidth(int frameWidth) { this.frameWidth = frameWidth; }

    public int getFrameHeight() { return frameHeight; }
    public void setFrameHeight(int frameHeight) { this.frameHeight = frameHeight; }

    public int getSensorType() { return sensorType; }
    public void setSensorType(int sensorType) { this.sensorType = sensorType; }

    public int getIsStitching() { return isStitching; }
    public void setIsStitching(int isStitching) { this.isStitching = isStitching; }

    public String getInterfaceType() { return interfaceType; }
    public void setInterfaceType(String interfaceType) { this.interfaceType = interfaceType; }

    public int getProgress() { return progress; }
    public void setProgress(int progress) { this.progress = progress; }
}
