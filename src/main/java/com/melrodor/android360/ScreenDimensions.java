/*
 * Reads the default display's width and height in pixels into a new DisplayMetrics object on every
 * call, so each value reflects the display at the time of the call.
 */
package com.melrodor.android360;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * The size of the screen in pixels.
 */
public class ScreenDimensions {

    public static int getWidth(Activity activity) {
        return metrics(activity).widthPixels;
    }

    public static int getHeight(Activity activity) {
        return metrics(activity).heightPixels;
    }

    private static DisplayMetrics metrics(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics;
    }
}
