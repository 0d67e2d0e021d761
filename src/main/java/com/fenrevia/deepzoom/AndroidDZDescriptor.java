/*
 * Abstract base that stores an image format string, image and tile sizes, a shared overlap size
 * and four per-edge overlaps, with getters, setters, field-by-field copy, Parcel round-tripping
 * and a debug string. Subclasses add their own fields, extend parametersToString and writeToParcel
 * after the base part, and supply nativeHandle, which turns the fields into a native long.
 * descriptorFromNativeHandle goes the other way, handing native code a handle and the class
 * objects it needs to build a Java descriptor. The static block loads the native libraries before
 * any native method is used.
 */
package com.fenrevia.deepzoom;

import android.os.Parcel;
import android.os.Parcelable;

public abstract class AndroidDZDescriptor implements Parcelable
{
    static
    {
        AndroidDZLibrary.loadDZLibs();
    }
    
    private String m_imageFormat;
    private int m_imageWidth;
    private int m_imageHeight;
    private int m_tileWidth;
    private int m_tileHeight;
    private int m_overlapSize;
    private int m_overlapEdgeLeft;
    private int m_overlapEdgeTop;
    private int m_overlapEdgeRight;
    private int m_overlapEdgeBottom;
    
    /**
     * Leaves format null and every int zero; a subclass that calls this must fill the fields
     * afterwards, as the cylinder default constructor does through copy.
     */
    protected AndroidDZDescriptor()
    {
        
    }
    
    protected AndroidDZDescriptor(String imageFormat,
            int imageWidth,
            int imageHeight,
            int tileWidth,
            int tileHeight,
            int overlapSize,
            int overlapEdgeLeft,
            int overlapEdgeTop,
            int overlapEdgeRight,
            int overlapEdgeBottom)
    {
        this.m_imageFormat = imageFormat;
        this.m_imageWidth = imageWidth;
        this.m_imageHeight = imageHeight;
        this.m_tileWidth = tileWidth;
        this.m_tileHeight = tileHeight;
        this.m_overlapSize = overlapSize;
        this.m_overlapEdgeLeft = overlapEdgeLeft;
        this.m_overlapEdgeTop = overlapEdgeTop;
        this.m_overlapEdgeRight = overlapEdgeRight;
        this.m_overlapEdgeBottom = overlapEdgeBottom;
    }
    
    /**
     * Reads one string then nine ints in exactly the order writeToParcel writes them; a subclass
     * calls this first and then reads its own values from the same Parcel.
     */
    AndroidDZDescriptor(Parcel in)
    {
        m_imageFormat = in.readString();
        m_imageWidth = in.readInt();
        m_imageHeight = in.readInt();
        m_tileWidth = in.readInt();
        m_tileHeight = in.readInt();
        m_overlapSize = in.readInt();
        m_overlapEdgeLeft = in.readInt();
        m_overlapEdgeTop = in.readInt();
        m_overlapEdgeRight = in.readInt();
        m_overlapEdgeBottom = in.readInt();
    }
    
    private static native AndroidDZDescriptor jniDescriptorFromNativeHandle(long h,
            Class<AndroidDZFlatDescriptor> classFlat,
            Class<AndroidDZCylinderDescriptor> classCylinder,
            Class<AndroidDZSkyBoxDescriptor> classSkyBox,
            Class<AndroidDZThreeVector> classAndroidDZThreeVector);
    
    public void copy(AndroidDZDescriptor other)
    {
        // Copies the format string reference, not its text, which is enough because Java strings
        // are immutable; a null other throws NullPointerException here, before any field changes.
        this.m_imageFormat = other.m_imageFormat;
        this.m_imageWidth = other.m_imageWidth;
        this.m_imageHeight = other.m_imageHeight;
        this.m_tileWidth = other.m_tileWidth;
        this.m_tileHeight = other.m_tileHeight;
        this.m_overlapSize = other.m_overlapSize;
        this.m_overlapEdgeLeft = other.m_overlapEdgeLeft;
        this.m_overlapEdgeTop = other.m_overlapEdgeTop;
        this.m_overlapEdgeRight = other.m_overlapEdgeRight;
        this.m_overlapEdgeBottom = other.m_overlapEdgeBottom;
    }
    
    public String getImageFormat()
    {
        return m_imageFormat;
    }
    
    public int getImageHeight()
    {
        return m_imageHeight;
    }
    
    public int getImageWidth()
    {
        return m_imageWidth;
    }
    
    public int getOverlapEdgeBottom()
    {
        return m_overlapEdgeBottom;
    }
    
    public int getOverlapEdgeLeft()
    {
        return m_overlapEdgeLeft;
    }
    
    public int getOverlapEdgeRight()
    {
        return m_overlapEdgeRight;
    }
    
    public int getOverlapEdgeTop()
    {
        return m_overlapEdgeTop;
    }
    
    public int getOverlapSize()
    {
        return m_overlapSize;
    }
    
    public int getTileHeight()
    {
        return m_tileHeight;
    }
    
    public int getTileWidth()
    {
        return m_tileWidth;
    }
    
    static AndroidDZDescriptor descriptorFromNativeHandle(long h)
    {
        AndroidDZDescriptor descriptor;
        // All four class objects go to native code, which builds the Java object; the result is
        // returned unchanged, so whether it is null or a particular subclass depends entirely on
        // the native side.
        descriptor = jniDescriptorFromNativeHandle(h, AndroidDZFlatDescriptor.class,
                AndroidDZCylinderDescriptor.class, AndroidDZSkyBoxDescriptor.class,
                AndroidDZThreeVector.class);
        
        return descriptor;
    }
    
    /**
     * Each subclass must pass its full set of fields to its own native entry point; the base class
     * never calls this itself.
     */
    abstract long nativeHandle();
    
    protected String parametersToString()
    {
        // Subclasses call this and append their own name-and-value pairs, so toString gets one
        // flat, space-separated list.
        return "m_imageFormat = " + m_imageFormat + " m_imageFormat = " + m_imageWidth
                + " m_imageFormat = " + m_imageHeight + " m_tileWidth = " + m_tileWidth
                + " m_tileWidth = " + m_tileHeight + " m_overlapSize = " + m_overlapSize
                + " m_overlapEdgeLeft = " + m_overlapEdgeLeft + " m_overlapEdgeTop = "
                + m_overlapEdgeTop + " m_overlapEdgeRight = " + m_overlapEdgeRight
                + " m_overlapEdgeBottom = " + m_overlapEdgeBottom;
    }
    
    /**
     * None of the setters validate or notify native code; a null format or a negative size is
     * stored as given and passed on at the next nativeHandle or writeToParcel call.
     */
    public void setImageFormat(String value)
    {
        this.m_imageFormat = value;
    }
    
    public void setImageHeight(int value)
    {
        this.m_imageHeight = value;
    }
    
    public void setImageWidth(int value)
    {
        this.m_imageWidth = value;
    }
    
    public void setOverlapEdgeBottom(int value)
    {
        this.m_overlapEdgeBottom = value;
    }
    
    public void setOverlapEdgeLeft(int value)
    {
        this.m_overlapEdgeLeft = value;
    }
    
    public void setOverlapEdgeRight(int value)
    {
        this.m_overlapEdgeRight = value;
    }
    
    public void setOverlapEdgeTop(int value)
    {
        this.m_overlapEdgeTop = value;
    }
    
    public void setOverlapSize(int value)
    {
        this.m_overlapSize = value;
    }
    
    public void setTileHeight(int value)
    {
        this.m_tileHeight = value;
    }
    
    public void setTileWidth(int value)
    {
        this.m_tileWidth = value;
    }
    
    @Override
    public String toString()
    {
        // getClass gives the runtime subclass, so a cylinder descriptor prints as
        // <com.fenrevia.deepzoom.AndroidDZCylinderDescriptor m_imageFormat = ... >, with that
        // subclass's parametersToString override supplying the fields.
        return "<" + getClass().getName() + " " + parametersToString() + " >";
    }
    
    //---- Parcelable ----//
    
    @Override
    public int describeContents()
    {
        // Zero declares no file descriptors or other special objects in the flattened form; only
        // plain values are written here.
        return 0;
    }
    
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // The field order here is a contract with the Parcel constructor; a subclass's
        // writeToParcel appends its values after this block.
        dest.writeString(m_imageFormat);
        dest.writeInt(m_imageWidth);
        dest.writeInt(m_imageHeight);
        dest.writeInt(m_tileWidth);
        dest.writeInt(m_tileHeight);
        dest.writeInt(m_overlapSize);
        dest.writeInt(m_overlapEdgeLeft);
        dest.writeInt(m_overlapEdgeTop);
        dest.writeInt(m_overlapEdgeRight);
        dest.writeInt(m_overlapEdgeBottom);
    }
}
