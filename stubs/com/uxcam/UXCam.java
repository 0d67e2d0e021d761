// Stand-in for the UXCam session-recording SDK, which is not served: nothing is recorded; it keeps
// the key of the last session start and logs it.
package com.uxcam;

import android.util.Log;

public class UXCam {

    private static String appKey;

    public static void startWithKey(String key) {
        appKey = key;
        Log.i("UXCam", "session recording stand-in started (nothing is recorded)");
    }
}
