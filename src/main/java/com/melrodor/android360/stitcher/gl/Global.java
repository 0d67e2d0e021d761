/*
 * Holds static state shared across classes; SensorReader writes yaw, pitch and roll into mYpr.
 */
package com.melrodor.android360.stitcher.gl;

public class Global {
	public static float basePitch;
	public static float baseYaw;
	public static float baseRoll;
	
	public static float IMPOSSIBLE_ANGLE = 10;
	public static float angleCovered = 0;
    public static float[] mYpr = {0,0,0};
}
