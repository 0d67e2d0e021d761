package com.melrodor.android360.stitcher.models;

import android.graphics.Bitmap;

/**
 * One frame for the realtime preview strip: the camera frame size, the camera's vertical FOV in
 * degrees, the preview bitmap (null for the live camera texture) and the pose it was taken at.
 */
public class RealtimeFrame {

    private int width;
    private int height;
    private float fov;
    private Bitmap preview;
    private float yaw;
    private float pitch;
    private float roll;

    /**
     * Pose values are stored exactly as passed; the class has no setters, so they are set only
     * here.
     */
    public RealtimeFrame(int width, int height, float fov, Bitmap preview, float yaw, float pitch, float roll) {
        this.width = width;
        this.height = height;
        this.fov = fov;
        this.preview = preview;
        this.yaw = yaw;
        this.pitch = pitch;
        this.roll = roll;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public float getFov() {
        return fov;
    }

    public Bitmap getPreview() {
        return preview;
    }

    public float getYaw() {
        return yaw;
    }

    public float getPitch() {
        return pitch;
    }

    public float getRoll() {
        return roll;
    }

    @Override
    public String toString() {
        // Only the presence of the preview bitmap is printed, so log lines stay short.
        return "RealtimeFrame{" +
                "width=" + width +
                ", height=" + height +
                ", fov=" + fov +
                ", preview=" + (preview != null) +
                ", yaw=" + yaw +
                ", pitch=" + pitch +
                ", roll=" + roll +
                '}';
    }
}
