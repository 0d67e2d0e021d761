// Stand-in for Fabric's Crashlytics (com.crashlytics.sdk.android is not served): logged exceptions
// go to the device log and nowhere else.
package com.crashlytics.android;

import android.util.Log;

public class Crashlytics {

    public static void logException(Throwable throwable) {
        Log.w("Crashlytics", "logged", throwable);
    }
}
