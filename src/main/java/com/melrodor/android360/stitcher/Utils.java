/*
 * Declares the image routines that run in native code, as static methods with no Java bodies, and
 * loads the native libraries that supply them. Most of the methods take a long value named input,
 * context or similar along with Bitmaps or doubles, and pass it straight to native code.
 */
package com.melrodor.android360.stitcher;

import android.graphics.Bitmap;

public class Utils {
    static{
         // The static block runs once, when the class is first initialised, and loads the three
         // libraries in this order; every native method below needs them loaded before it is
         // called.
         System.loadLibrary("c++_shared");
        System.loadLibrary("opencv_java4");
        System.loadLibrary("stitch");
    }

    public native static void addAngle(long angle1, double angle2);

    public native static void addScale(long scale1, double scale2);

    public native static void convertCubemapToEquirectangular(Bitmap cubemap,int width,Bitmap output);

    public native static void getCubemapFace(Bitmap cubemap, Bitmap face, int type);

    public native static double getAngle(long input);

    public native static void getOutputImage(long context,Bitmap output);

    public native static double getScale(long input);

    public native static double getSize(long input);

    /**
     * The only method here that returns a long; the other methods take long parameters.
     */
    public native static long initPlutoMaker(int width,int height,int rollAngle,double angleStep,double stretchStep,double scaleStep);

    public native static void invert(long context,boolean isInvert);

    public native static void reset(long context);

    public native static int savePlanet(long context,String path);

    public native static void setAngle(long angle1, double angle2);

    public native static void setInputImage(long context,Bitmap bmp);

    public native static void setScale(long scale1, double scale2);

    public native static void setSize(long scale1, double scale2);

}
