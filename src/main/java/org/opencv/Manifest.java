package org.opencv;

/**
 * Container for constants used in Android manifest
 */
public final class Manifest {

    /**
     * Permission names for this package, used where manifest permissions are checked or requested.
     */
    public static final class permission {
        public static final String MAPS_RECEIVE="com.melrodor.android360.permission.MAPS_RECEIVE";
        public static final String C2D_MESSAGE="com.melrodor.android360.permission.C2D_MESSAGE";
    }
}
