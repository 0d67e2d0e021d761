// Stand-in for the Fenrevia DeepZoom thread helper (not vendored in-tree): runs work on the main
// thread after a delay.
package com.fenrevia.deepzoom;

import android.os.Handler;
import android.os.Looper;

public class ThreadUtils {

    public static void runOnMainThreadAfterDelay(Runnable runnable, long delayMillis) {
        new Handler(Looper.getMainLooper()).postDelayed(runnable, delayMillis);
    }
}
