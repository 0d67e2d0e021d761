package com.melrodor.android360.stitcher;

public class Global {
    public static float angleCovered;
    /**
     * Holds yaw, pitch and roll as shared static state, so every user sees the same array.
     */
    public static float[] mYpr = {0.0f, 0.0f, 0.0f};     ///< yaw, pitch and roll angles
}
