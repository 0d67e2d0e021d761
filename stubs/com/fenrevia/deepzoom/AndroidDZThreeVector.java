// Stand-in for the Fenrevia DeepZoom 3-vector (the library's Java part is vendored in-tree without
// this class; the library itself is native and not shipped). A plain x/y/z value; its native
// counterpart handle is 0, as there is no native engine.
package com.fenrevia.deepzoom;

import android.os.Parcel;

public class AndroidDZThreeVector {

    private final float x, y, z;

    public AndroidDZThreeVector(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public AndroidDZThreeVector(Parcel parcel) {
        this(parcel.readFloat(), parcel.readFloat(), parcel.readFloat());
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public float getZ() {
        return z;
    }

    long nativeHandle() {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeFloat(x);
        parcel.writeFloat(y);
        parcel.writeFloat(z);
    }
}
