/*
 * Wraps a native planet maker addressed by the opaque handle from initPlutoMaker, and every later
 * call passes that handle to LibPluto. Callers load an input bitmap, set or adjust scale, size,
 * angle and inversion, then read a square preview bitmap or save the output to a path. The native
 * side holds all rendering state, so the getters read values back from it rather than from Java
 * fields.
 */
package com.melrodor.android360.utils.pluto;

import android.graphics.Bitmap;

import libstitch.LibPluto;

public class PlutoMakerNative
{
    public interface PlanetChangeCallBack 
    {
        public void addAngle(float deltaAngle);

        public void onSizeChange(int size);

        public void addScaleLog(float deltaScale);

        public void onScaleChange(int scale);
    }

    private boolean mIsImageLoaded = false;

    public static final int PREVIEW_IMG_SIZE = 700;

    private long plutoMakerRef = 0;

    private int width = 0;
    private int height = 0;

    /**
     * outputImgDimen needs at least two entries, read as width at index 0 and height at index 1.
     */
    public PlutoMakerNative(int isFisheye, int[] outputImgDimen) {
        // initial scale, size and angle are passed to the native maker
        plutoMakerRef  = LibPluto.initPlutoMaker(isFisheye, outputImgDimen[0], outputImgDimen[1], 250.0, 105.0, 180.0);
    }

    public void setInputImage(Bitmap bitmap) 
    {
        // A null bitmap returns early, so the loaded flag and stored dimensions keep their
        // previous values.
        if (null == bitmap)
            return;

        mIsImageLoaded = true;

        width = bitmap.getWidth();
        height = bitmap.getHeight();

        // native side accepts only ARGB_8888 or RGB_565 bitmaps
        if (null != bitmap.getConfig() && (bitmap.getConfig() == Bitmap.Config.ARGB_8888 || bitmap.getConfig() == Bitmap.Config.RGB_565))
        {
        }
        else 
        {
            // A null or other config is replaced by an immutable ARGB_8888 copy, so the caller's
            // bitmap is not altered.
            bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, false);
        }

        LibPluto.setInputImage(plutoMakerRef, bitmap);
    }

    public boolean getIsImageLoaded() {
        return mIsImageLoaded;
    }

    public void setScale(double scale) {
        LibPluto.setScale(plutoMakerRef, scale);
    }

    public void setSize(double size) {
        LibPluto.setSize(plutoMakerRef, size);
    }

    public void setAngle(double angle) {
        LibPluto.setAngle(plutoMakerRef, angle);
    }

    /**
     * Unlike setAngle, this passes the value on through LibPluto.addAngle, as does addScale
     * through LibPluto.addScale.
     */
    public void addAngle(double angle) {
        LibPluto.addAngle(plutoMakerRef,angle);
    }
    public void addScale(double scale) {
        LibPluto.addScale(plutoMakerRef, scale);
    }

    public void invert(boolean setInvert) {
        LibPluto.invert(plutoMakerRef, setInvert);
    }

    //For preview
    public Bitmap getPlanetImage() {

        // These locals shadow the fields, so the preview is always 700x700 whatever the input size
        // or constructor output dimensions.
        int width = PREVIEW_IMG_SIZE;
        int height = width;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        LibPluto.getOutputImage(plutoMakerRef, bitmap);
        return bitmap;
    }

    public double getAngle() {
        return LibPluto.getAngle(plutoMakerRef);
    }

    public double getScale() {
        return LibPluto.getScale(plutoMakerRef);
    }

    public double getSize() {
        return LibPluto.getSize(plutoMakerRef);
    }

    public void reset() {
        LibPluto.reset(plutoMakerRef);
    }

    /**
     * Saves the output to the given path
     * @return empty string if the native save returned 0, otherwise the path
     */
    public String savePlanet(String path) {
        boolean success = LibPluto.savePlanet(plutoMakerRef, path)==0;
        return success?"":path;
    }
}
