/*
 * Holds the ten base image and tile fields plus four float view values, and moves them between
 * Java objects, a Parcel and native code. A descriptor starts from the native default, from
 * explicit values, or from a Parcel written by writeToParcel, and setters can then change any
 * field. nativeHandle passes all fourteen values to native code in constructor-argument order and
 * returns the long it gets back, so field changes reach native code only through the next
 * nativeHandle call.
 */
package com.fenrevia.deepzoom;

import android.os.Parcel;
import android.os.Parcelable;

public class AndroidDZCylinderDescriptor extends AndroidDZDescriptor implements Parcelable
{
    static
    {
        // Java initializes AndroidDZDescriptor first, and its static block also calls loadDZLibs,
        // so the library load is requested before any native method of this class runs.
        AndroidDZLibrary.loadDZLibs();
    }
    
    private float m_cylinderImageFOV;
    private float m_cylinderInitialViewAngle;
    private float m_cylinderInitialViewFOV;
    private float m_cylinderMaximumViewFOV;
    
    public AndroidDZCylinderDescriptor()
    {
        // Fields start at Java defaults from the no-argument superclass constructor, then every
        // base and cylinder field is overwritten with the values of the descriptor returned by
        // native code.
        copy(jniDefaultDescriptor());
    }
    
    public AndroidDZCylinderDescriptor(String imageFormat,
            int imageWidth,
            int imageHeight,
            int tileWidth,
            int tileHeight,
            int overlapSize,
            int overlapEdgeLeft,
            int overlapEdgeTop,
            int overlapEdgeRight,
            int overlapEdgeBottom,
            float cylinderImageFOV,
            float cylinderMaximumViewFOV,
            float cylinderInitialViewAngle,
            float cylinderInitialViewFOV)
    {
        super(imageFormat, imageWidth, imageHeight,
                tileWidth, tileHeight, overlapSize,
                overlapEdgeLeft, overlapEdgeTop,
                overlapEdgeRight, overlapEdgeBottom);
        
        this.m_cylinderImageFOV = cylinderImageFOV;
        this.m_cylinderMaximumViewFOV = cylinderMaximumViewFOV;
        this.m_cylinderInitialViewAngle = cylinderInitialViewAngle;
        this.m_cylinderInitialViewFOV = cylinderInitialViewFOV;
    }
    
    /**
     * Used by CREATOR; reads the base fields first, then the four floats in the same order
     * writeToParcel writes them, so changing either order alone would mix up the values.
     */
    AndroidDZCylinderDescriptor(Parcel in)
    {
        super(in);
        
        m_cylinderImageFOV = in.readFloat();
        m_cylinderMaximumViewFOV = in.readFloat();
        m_cylinderInitialViewAngle = in.readFloat();
        m_cylinderInitialViewFOV = in.readFloat();
    }
    
    private static native AndroidDZCylinderDescriptor jniDefaultDescriptor();
    
    private static native long jniNativeHandle(String imageFormat,
            int imageWidth,
            int imageHeight,
            int tileWidth,
            int tileHeight,
            int overlapSize,
            int overlapEdgeLeft,
            int overlapEdgeTop,
            int overlapEdgeRight,
            int overlapEdgeBottom,
            float cylinderImageFOV,
            float cylinderMaximumViewFOV,
            float cylinderInitialViewAngle,
            float cylinderInitialViewFOV);
    
    //---- Interface ----//
    
    public void copy(AndroidDZCylinderDescriptor other)
    {
        // This overload is chosen only when the argument's static type is
        // AndroidDZCylinderDescriptor; a call through an AndroidDZDescriptor reference picks the
        // base copy and leaves the four floats unchanged.
        super.copy(other);
        
        m_cylinderImageFOV = other.m_cylinderImageFOV;
        m_cylinderInitialViewAngle = other.m_cylinderInitialViewAngle;
        m_cylinderInitialViewFOV = other.m_cylinderInitialViewFOV;
        m_cylinderMaximumViewFOV = other.m_cylinderMaximumViewFOV;
    }
    
    public float getCylinderImageFOV()
    {
        return m_cylinderImageFOV;
    }
    
    public float getCylinderInitialViewAngle()
    {
        return m_cylinderInitialViewAngle;
    }
    
    public float getCylinderInitialViewFOV()
    {
        return m_cylinderInitialViewFOV;
    }
    
    public float getCylinderMaximumViewFOV()
    {
        return m_cylinderMaximumViewFOV;
    }
    
    //---- Parcelable ----//
    
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // Base fields go first so that the Parcel constructor can hand the same stream to
        // super(in) before it reads these four floats.
        super.writeToParcel(dest, flags);
        
        dest.writeFloat(m_cylinderImageFOV);
        dest.writeFloat(m_cylinderMaximumViewFOV);
        dest.writeFloat(m_cylinderInitialViewAngle);
        dest.writeFloat(m_cylinderInitialViewFOV);
    }
    
    public static final Parcelable.Creator<AndroidDZCylinderDescriptor> CREATOR =
            new Parcelable.Creator<AndroidDZCylinderDescriptor>() {
                public AndroidDZCylinderDescriptor createFromParcel(Parcel in) {
                    return new AndroidDZCylinderDescriptor(in);
                }
                
                public AndroidDZCylinderDescriptor[] newArray(int size) {
                    // Elements start as null.
                    return new AndroidDZCylinderDescriptor[size];
                }
            };
    
    //---- Implementation ----//
    
    @Override
    long nativeHandle()
    {
        // Reads the current fields on every call with no caching, so setter changes made since the
        // last call are included; the float order here follows the constructor and the Parcel, not
        // the field declarations.
        long h = jniNativeHandle(getImageFormat(), getImageWidth(), getImageHeight(), getTileWidth(),
                getTileHeight(), getOverlapSize(), getOverlapEdgeLeft(), getOverlapEdgeTop(),
                getOverlapEdgeRight(), getOverlapEdgeBottom(), m_cylinderImageFOV,
                m_cylinderMaximumViewFOV, m_cylinderInitialViewAngle, m_cylinderInitialViewFOV);
        
        return h;
    }
    
    @Override
    protected String parametersToString()
    {
        // Appends the four floats after the base text, which toString then wraps in angle brackets
        // with the class name.
        return super.parametersToString() + " m_cylinderImageFOV = " + m_cylinderImageFOV
                + " m_cylinderMaximumViewFOV = " + m_cylinderMaximumViewFOV
                + " m_cylinderInitialViewAngle = " + m_cylinderInitialViewAngle
                + " m_cylinderInitialViewFOV = " + m_cylinderInitialViewFOV;
    }
    
    /**
     * This setter and the other three do no range check, so any float, including NaN or a negative
     * value, is stored as given.
     */
    public void setCylinderImageFOV(float value)
    {
        this.m_cylinderImageFOV = value;
    }
    
    public void setCylinderInitialViewAngle(float value)
    {
        this.m_cylinderInitialViewAngle = value;
    }
    
    public void setCylinderInitialViewFOV(float value)
    {
        this.m_cylinderInitialViewFOV = value;
    }
    
    public void setCylinderMaximumViewFOV(float value)
    {
        this.m_cylinderMaximumViewFOV = value;
    }
    
}
