/*
 * Loads the C++ runtime, OpenCV and stitching libraries once, when the class is initialised. Each
 * stitching call is then forwarded to the matching static LibStitch method with the caller's
 * handle. InitImageStitcher returns a handle built from a StitchConfig, and the other calls take
 * that handle. The class also keeps one handle value that callers can store and read back.
 */
package com.melrodor.android360.stitcher;

import com.melrodor.android360.stitcher.models.StitchConfig;

import libstitch.LibStitch;

public class NativeStitcher {
    
    /**
     * 0 until setNativeStitcherHandle stores a value; the forwarding methods do not read this
     * field and use only their handle argument.
     */
    private long nativeStitcherHandle = 0L;

    static {
        try {
        // The shared C++ runtime is loaded first, before OpenCV and the stitching library.
        System.loadLibrary("c++_shared");
        System.loadLibrary("opencv_java4");
        System.loadLibrary("stitch");
        } catch (UnsatisfiedLinkError e) {
            // The libraries are not shipped; the calls below go to the stand-in in stubs/.
        }
    }

    public long InitImageStitcher(StitchConfig config) { return LibStitch.InitImageStitcher(config); }

    public void DeleteImageStitcher(long handle) { LibStitch.DeleteImageStitcher(handle); }

    public void StopImageStitcher(long handle) { LibStitch.StopImageStitcher(handle); }
    
    public int StitchFrames(long handle) { return LibStitch.StitchFrames(handle); }

    public int GetStitchedImageCount(long handle) { return LibStitch.GetStitchedImageCount(handle); }
    
    public float GetPanoramaFOV(long handle) { return LibStitch.GetPanoramaFOV(handle); }

    public String GetErrorMessage(long handle) { return LibStitch.GetErrorMessage(handle); }

    public long getNativeStitcherHandle() {
        return nativeStitcherHandle;
    }

    public void setNativeStitcherHandle(long handle) {
        this.nativeStitcherHandle = handle;
    }

}
