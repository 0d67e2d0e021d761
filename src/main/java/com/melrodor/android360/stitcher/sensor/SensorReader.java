/*
 * Turns sensor events into yaw, pitch and roll in Global.mYpr, with the axes remapped as X and Z
 * before getOrientation. Rotation-vector angles go into vals, and accelerometer and magnetometer
 * readings are copied into aValues and mValues. In gyro mode, yaw comes from accelerometer plus
 * magnetic field until the rotation-vector yaw has stayed close to it for a run of events. After
 * that, yaw follows the rotation vector. Pitch and roll take vals in gyro mode. Without gyro, all
 * three come from accelerometer plus magnetometer.
 */
package com.melrodor.android360.stitcher.sensor;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.melrodor.android360.stitcher.gl.Global;

public class SensorReader implements SensorEventListener {

    private static final String TAG = "SensorReader";
    private float[] inR = new float[9];
    private float[] outR = new float[9];
    private float[] aValues = new float[3];
    private float[] mValues = new float[3];
    private float[] vals = new float[3];
    private int mCount = 0;
    private boolean mStart = true;
    private boolean mHaveGyro = true;

    @Override
    public void onAccuracyChanged(Sensor arg0, int arg1) {

    }

    @Override
    public void onSensorChanged(SensorEvent e) {

        if (e.sensor.getType() == Sensor.TYPE_ROTATION_VECTOR) {

            SensorManager.getRotationMatrixFromVector(inR, e.values);

            SensorManager.remapCoordinateSystem(inR,
                    SensorManager.AXIS_X,
                    SensorManager.AXIS_Z, outR);

            SensorManager.getOrientation(outR, vals);

        } else if (e.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {

            for (int i = 0; i < 3; i++) {
                aValues[i] = e.values[i];
            }

        } else if (e.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {

            for (int i = 0; i < 3; i++) {
                mValues[i] = e.values[i];
            }

        }

        // This block runs after every event of any type, so each event recomputes the output from
        // the latest stored readings of all sensors.
        if(mHaveGyro) {

            if(mStart) {
                SensorManager.getRotationMatrix(inR, null, aValues, mValues);

                SensorManager.remapCoordinateSystem(inR,
                        SensorManager.AXIS_X,
                        SensorManager.AXIS_Z, outR);

                // getOrientation fills azimuth, pitch and roll in radians, so index 0 is the yaw
                // compared below.
                SensorManager.getOrientation(outR,Global.mYpr);

                // switch to the rotation-vector yaw once it has stayed close to the magnetic yaw long enough
                if (Math.abs(vals[0] - Global.mYpr[0]) < 0.034) {
                    mCount++;

                    // The closeness bound is 0.034 rad, about 2 degrees, and it must hold for more
                    // than 1000 consecutive events. Any event outside the bound resets the count
                    // to zero.
                    if (mCount > 1000) {
                        mStart = false;
                    }
                } else {
                    mCount = 0;
                }
            }
            else{
                Global.mYpr[0] = vals[0];
            }
            Global.mYpr[1] = vals[1];
            Global.mYpr[2] = vals[2];
        }
        else {
            // Without gyro, the rotation-vector values in vals are ignored for output.
            SensorManager.getRotationMatrix(inR, null, aValues, mValues);

            SensorManager.remapCoordinateSystem(inR,
                    SensorManager.AXIS_X,
                    SensorManager.AXIS_Z, outR);

            SensorManager.getOrientation(outR,Global.mYpr);
        }

    }

    public void setGyro(boolean bGyro){
        mHaveGyro = bGyro;
    }

    public void start(){
        // Re-enters the magnetic-yaw phase; mCount is not reset here.
        mStart = true;
    }

}
