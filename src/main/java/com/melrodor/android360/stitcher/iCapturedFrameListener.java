package com.melrodor.android360.stitcher;

/**
 * Receives the frames of the capture surface: the NV21 bytes of a captured preview frame with the
 * yaw turned since the previous one, a taken picture, and the moment the next frame may be taken.
 */
public interface iCapturedFrameListener {

    /**
     * data holds the NV21 bytes of one preview frame; yawDiff is measured from the previous
     * captured frame.
     */
    public void onFrameCaptured(byte[] data, float yawDiff);

    public void onPictureTake();

    public void readyForCapture();
}
