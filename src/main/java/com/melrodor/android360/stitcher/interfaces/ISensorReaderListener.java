/*
 * Receives sensor values, readiness with a yaw difference, completion of a full turn, and frame
 * counts.
 */
package com.melrodor.android360.stitcher.interfaces;

public interface ISensorReaderListener {

	public void on360Complete(float[] values,float yawDiff);
	
	public int getFrameCount();
	
	public void onSensorReady(float yd);

	public void setSensorValues(float[] values);
}
