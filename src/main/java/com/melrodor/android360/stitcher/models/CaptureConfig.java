/*
 * Reads and writes capture settings. Quality, sensor mode and interface persist through
 * PrefsStore, while auto exposure, auto white balance and flash are also kept as in-memory flags,
 * separate from the similarly named stored preferences. Methods that touch prefs need the Context
 * constructor, because the no-arg one leaves prefs null.
 */
package com.melrodor.android360.stitcher.models;

import android.content.Context;

import app.features.DeviceUtils;
import app.features.PrefsStore;

import com.melrodor.android360.utils.Logger;

public class CaptureConfig {

    public static final String TAG = CaptureConfig.class.getSimpleName();

    private PrefsStore prefs;

    public static final int QUALITY_BASIC = 0,QUALITY_HD = 1;
    public static final int MODE_MANUAL = 0, MODE_COMPASS = 1,MODE_GYROSCOPE = 2;

    public static final int INTERFACE_REALTIME = 0,INTERFACE_NORMAL = 1;
    public static final String INTERFACE_REALTIME_STRING ="realtime",SENSOR_COMPASS_STRING = "compass", SENSOR_GYROSCOPE_STRING = "gyroscope",SENSOR_MANUAL_STRING = "manual";

    private boolean autoExposure = true,autoWhiteBalance = true ,flashLight= false;
    public CaptureConfig(){

    }

    public CaptureConfig(Context context){
        prefs = PrefsStore.getInstance(context);
        autoExposure = true;
        flashLight = false;
    }

    public void setQuality(int quality){
        prefs.putInt("capture_quality_type",quality);
    }

    /**
     * Anything other than compass or manual, including unknown values, returns the gyroscope
     * string.
     */
    public static String getSensorString(int sensor){
        if(sensor == MODE_COMPASS){
            return SENSOR_COMPASS_STRING;
        }else if(sensor == MODE_MANUAL){
            return SENSOR_MANUAL_STRING;
        }else{
            return SENSOR_GYROSCOPE_STRING;
        }
    }

    /**
     * Returns realtime only when pref_realtime (default true) is set and the device counts as high
     * performance; the stored capture_interface_type is not consulted here.
     */
    public int getInterface() {
        if(prefs.getBoolean("pref_realtime",true) && DeviceUtils.isHighPerformanceDevice()){
            return INTERFACE_REALTIME;
        }else{
            return INTERFACE_NORMAL;
        }
    }

    /**
     * Writes both keys so that getInterface, which reads only pref_realtime, sees the choice;
     * realtime is still refused on devices that are not high performance.
     */
    public void setInterface(int mode) {
        Logger.i(TAG,"set interface " + mode);

        prefs.putInt("capture_interface_type",mode);
        prefs.putBoolean("pref_realtime", mode == INTERFACE_REALTIME);
    }

    public int getQuality(){
        return prefs.getInt("capture_quality_type",QUALITY_BASIC);
    }

    public int getSensor(){
        return prefs.getInt("capture_sensor_type",MODE_GYROSCOPE);
    }

    public void setSensor(int sensorType){
        prefs.putInt("capture_sensor_type",sensorType);
    }

    /**
     * These three read stored preferences, each defaulting to false, independently of the
     * in-memory flags below.
     */
    public boolean isAutoWhiteBalanceEnabled(){
        return prefs.getBoolean("pref_white_balance_enabled",false);
    }

    public boolean isAutoExposureEnabled(){
        return prefs.getBoolean("pref_auto_exposure_enabled",false);
    }

    public boolean isFlashLightEnabled(){
        return prefs.getBoolean("is_flash_light_existing",false);
    }

    public boolean isAutoWhiteBalance() {
        return autoWhiteBalance;
    }

    public void setAutoWhiteBalance(boolean autoWhiteBalance) {
        this.autoWhiteBalance = autoWhiteBalance;
    }

    public boolean isAutoExposure() {
        return autoExposure;
    }

    public void setAutoExposure(boolean autoExposure) {
        this.autoExposure = autoExposure;
    }

    public boolean isFlashLight() {
        return flashLight;
    }

    public void setFlashLight(boolean flashLight) {
        this.flashLight = flashLight;
    }
}
