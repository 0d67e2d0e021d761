/*
 * Sensor callbacks: readiness with a device field of view, low accuracy, crashes, new values, and
 * completion of a full turn.
 */
package com.melrodor.android360.stitcher.interfaces;

public interface ISensorListener {

    public void on360Complete(float[] ypr,float fov);

    public int getFrameCount();

    public void onSensorReady(float fovForDevice);

    public void onSensorAccuracyLow();

    public void setSensorValues(float[] values);

    public void onSensorCrash();
}
