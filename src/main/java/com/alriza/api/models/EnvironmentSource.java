/*
 * Holds a panorama's horizontal and vertical field of view and its start coordinates, and carries
 * them through a Parcel. There are no setters, so apart from the Parcel constructor the shown code
 * only reads these values.
 */
package com.alriza.api.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Capture data of a panorama: its field of view and where the picture starts in the full sphere.
 */
public class EnvironmentSource implements Parcelable {
    private float fov;
    private float vertical_fov;
    private int startx;
    private int starty;

    public EnvironmentSource() {
    }

    public float getFov() {
        return fov;
    }

    public float getVertical_fov() {
        return vertical_fov;
    }

    public int getStartx() {
        return startx;
    }

    public int getStarty() {
        return starty;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Two floats, then two ints, and the constructor reads them in this order. Swapping fov
        // and vertical_fov on one side only would swap the two angles after a round trip.
        dest.writeFloat(this.fov);
        dest.writeFloat(this.vertical_fov);
        dest.writeInt(this.startx);
        dest.writeInt(this.starty);
    }

    protected EnvironmentSource(Parcel in) {
        this.fov = in.readFloat();
        this.vertical_fov = in.readFloat();
        this.startx = in.readInt();
        this.starty = in.readInt();
    }

    public static final Parcelable.Creator<EnvironmentSource> CREATOR = new Parcelable.Creator<EnvironmentSource>() {
        @Override
        public EnvironmentSource createFromParcel(Parcel source) {
            return new EnvironmentSource(source);
        }

        @Override
        public EnvironmentSource[] newArray(int size) {
            return new EnvironmentSource[size];
        }
    };
}
