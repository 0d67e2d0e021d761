/*
 * start, reached through startFusion or startCompass, registers the listeners on a main-looper
 * Handler, so every event is handled on the main thread. Each event becomes a rotation matrix, is
 * remapped for an upright phone, and is turned into azimuth, pitch and roll. onOrientation then
 * unwraps the azimuth and writes the pose to Global.mYpr and to the listener. startCapture should
 * come after the sensor has delivered events, because it takes the current yaw as the capture's
 * start. stop unregisters everything.
 */
package com.melrodor.android360.stitcher.sensor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Looper;

import com.melrodor.android360.stitcher.Global;
import com.melrodor.android360.stitcher.interfaces.ISensorListener;
import com.melrodor.android360.utils.Logger;

/**
 * Reads the device pose for a capture, either from the fused rotation vector (gyroscope) or from
 * the accelerometer and magnetometer (compass), with the phone held upright. Yaw, pitch and roll
 * go to the listener in radians on the main thread; the yaw is unwrapped so it keeps growing past
 * a full turn. While a capture runs, Global.angleCovered holds the largest yaw turned since the
 * start.
 */
public class CaptureSensorHandler implements SensorEventListener {

    private static final String TAG = "CaptureSensorHandler";

    /**
     * Readings taken before the sensor is reported ready, so the first unsettled values are skipped.
     */
    private static final int READY_EVENT_COUNT = 10;

    private final ISensorListener mListener;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * The constructor's value is overwritten by startFusion or startCompass before start reads it.
     */
    private boolean mUseFusion;
    private SensorManager mSensorManager;

    /**
     * 3x3 row-major rotation matrix; mRemapped is the same matrix for an upright phone, and
     * mOrientation holds azimuth, pitch and roll in radians.
     */
    private final float[] mRotation = new float[9];
    private final float[] mRemapped = new float[9];
    private final float[] mOrientation = new float[3];
    private final float[] mGravity = new float[3];
    private final float[] mGeomagnetic = new float[3];
    /**
     * In compass mode a matrix needs at least one reading of each sensor, so the first events may
     * be dropped.
     */
    private boolean mHaveGravity, mHaveGeomagnetic;

    private int mEventCount;
    private boolean mReady;
    private boolean mCapturing;
    /**
     * The last azimuth in the range -π to π, kept to measure the step to the next one.
     */
    private float mLastRawYaw;
    /**
     * The unwrapped yaw, which can go beyond ±π.
     */
    private float mYaw;
    private float mStartYaw;

    public CaptureSensorHandler(ISensorListener listener, boolean useFusion) {
        mListener = listener;
        mUseFusion = useFusion;
    }

    /**
     * Gyroscope mode: the fused rotation vector.
     */
    public void startFusion(Context context) {
        mUseFusion = true;
        start(context);
    }

    /**
     * Compass mode: accelerometer and magnetometer.
     */
    public void startCompass(Context context) {
        mUseFusion = false;
        start(context);
    }

    public void startCapture() {
        mCapturing = true;
        // Before any event mYaw is 0, so a capture started too early measures from 0.
        mStartYaw = mYaw;
        Global.angleCovered = 0f;
    }

    public void stopCapture() {
        mCapturing = false;
    }

    public void stop() {
        mCapturing = false;
        // The null check lets this run when nothing was started.
        if (mSensorManager != null)
            mSensorManager.unregisterListener(this);
        mSensorManager = null;
    }

    private void start(Context context) {
        // Stopping first means a restart, or a switch between modes, never leaves the old
        // listeners registered.
        stop();
        mEventCount = 0;
        mReady = false;
        mHaveGravity = false;
        mHaveGeomagnetic = false;
        mSensorManager = (SensorManager) context.getApplicationContext().getSystemService(Context.SENSOR_SERVICE);
        if (mSensorManager == null) {
            mListener.onSensorCrash();
            return;
        }
        boolean registered;
        if (mUseFusion) {
            Sensor rotation = mSensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
            // Falls back to the game rotation vector, which works without the magnetometer.
            if (rotation == null)
                rotation = mSensorManager.getDefaultSensor(Sensor.TYPE_GAME_ROTATION_VECTOR);
            registered = rotation != null
                    && mSensorManager.registerListener(this, rotation, SensorManager.SENSOR_DELAY_GAME, mHandler);
        } else {
            Sensor accelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            Sensor magnetometer = mSensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
            registered = accelerometer != null && magnetometer != null
                    && mSensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_GAME, mHandler)
                    && mSensorManager.registerListener(this, magnetometer, SensorManager.SENSOR_DELAY_GAME, mHandler);
        }
        Logger.d(TAG, "start fusion:" + mUseFusion + " registered:" + registered);
        if (!registered)
            mListener.onSensorCrash();
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        try {
            int type = event.sensor.getType();
            if (type == Sensor.TYPE_ROTATION_VECTOR || type == Sensor.TYPE_GAME_ROTATION_VECTOR) {
                SensorManager.getRotationMatrixFromVector(mRotation, event.values);
            } else {
                if (type == Sensor.TYPE_ACCELEROMETER) {
                    System.arraycopy(event.values, 0, mGravity, 0, 3);
                    mHaveGravity = true;
                } else if (type == Sensor.TYPE_MAGNETIC_FIELD) {
                    System.arraycopy(event.values, 0, mGeomagnetic, 0, 3);
                    mHaveGeomagnetic = true;
                }
                // getRotationMatrix returns false when the readings cannot give a matrix, for
                // example in free fall; that event is dropped.
                if (!mHaveGravity || !mHaveGeomagnetic
                        || !SensorManager.getRotationMatrix(mRotation, null, mGravity, mGeomagnetic))
                    return;
            }
            // Upright phone: the camera axis becomes the direction that the azimuth follows.
            SensorManager.remapCoordinateSystem(mRotation, SensorManager.AXIS_X, SensorManager.AXIS_Z, mRemapped);
            // The azimuth comes back in -π to π, which is why onOrientation unwraps it.
            SensorManager.getOrientation(mRemapped, mOrientation);
            onOrientation(mOrientation[0], mOrientation[1], mOrientation[2]);
        } catch (Exception e) {
            // After any failure the sensors are released and no more events arrive until start
            // runs again.
            e.printStackTrace();
            stop();
            mListener.onSensorCrash();
        }
    }

    private void onOrientation(float rawYaw, float pitch, float roll) {
        if (mEventCount == 0) {
            // The first event sets the yaw straight from the azimuth, with no step.
            mYaw = rawYaw;
        } else {
            // The azimuth jumps by 2π at ±π; the step is taken the short way round.
            float step = rawYaw - mLastRawYaw;
            // Example: last 3.1, now -3.1 gives a step of -6.2. That is below -π, so 2π is added,
            // giving about +0.08, and the yaw keeps growing past π instead of dropping.
            if (step > Math.PI)
                step -= 2 * Math.PI;
            else if (step < -Math.PI)
                step += 2 * Math.PI;
            mYaw += step;
        }
        mLastRawYaw = rawYaw;
        mEventCount++;

        // Written on every event, including those before the sensor is ready.
        Global.mYpr[0] = mYaw;
        Global.mYpr[1] = pitch;
        Global.mYpr[2] = roll;
        // angleCovered only grows. With a start of 1.0, reaching 2.5 sets it to 1.5, and turning
        // back to 2.0 leaves it at 1.5.
        if (mCapturing && mYaw - mStartYaw > Global.angleCovered)
            Global.angleCovered = mYaw - mStartYaw;

        if (!mReady) {
            if (mEventCount < READY_EVENT_COUNT)
                return;
            mReady = true;
            // The event that makes the sensor ready also goes on to setSensorValues.
            mListener.onSensorReady(mYaw);
        }
        // A new array is sent for each event, so the listener may keep it.
        mListener.setSensorValues(new float[]{mYaw, pitch, roll});
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        // Only a low or unreliable magnetometer is reported. In fusion mode the magnetometer is
        // not registered, so this stays silent.
        if (sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD
                && (accuracy == SensorManager.SENSOR_STATUS_UNRELIABLE || accuracy == SensorManager.SENSOR_STATUS_ACCURACY_LOW)) {
            Logger.d(TAG, "magnetic accuracy low " + accuracy);
            mListener.onSensorAccuracyLow();
        }
    }
}
