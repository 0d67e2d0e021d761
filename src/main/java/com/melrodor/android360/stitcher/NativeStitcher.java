package com.melrodor.android360.stitcher;

import com.melrodor.android360.stitcher.models.StitchConfig;

public class NativeStitcher {
    
    private long nativeStitcherHandle = 0L;

    static {
        // Libraries load dependencies first; stitch needs c++_shared and opencv_java4 to be loaded
        // before it.
        System.loadLibrary("c++_shared");
        System.loadLibrary("opencv_java4");
        System.loadLibrary("stitch");
    }

    public native long InitImageStitcher(StitchConfig config);

    public native void DeleteImageStitcher(long handle);

    public native void StopImageStitcher(long handle);
    
    public native int StitchFrames(long handle);

    public native int GetStitchedImageCount(long handle);
    
    public native float GetPanoramaFOV(long handle);

    public native String GetErrorMessage(long handle);

    /**
     * A value of 0 means no native stitcher has been stored yet.
     */
    public long getNativeStitcherHandle() {
        return nativeStitcherHandle;
    }

    public void setNativeStitcherHandle(long handle) {
        this.nativeStitcherHandle = handle;
    }

}
