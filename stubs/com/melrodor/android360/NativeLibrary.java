/*
 * Stand-in for the app's JNI wrapper NativeLibrary and its native library, which are not shipped
 * (no System.loadLibrary of the tree names it). Only the debug screen NativeMPSActivity calls it,
 * to log what GetMPS answers; without the library there is nothing to measure, and it says so.
 */
package com.melrodor.android360;

public final class NativeLibrary {

    private NativeLibrary() {
    }

    public static String GetMPS() {
        return "NativeLibrary: no native library in this build";
    }
}
