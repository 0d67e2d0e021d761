/*
 * Names the application's C2D_MESSAGE and MAPS_RECEIVE permission strings as constants within this
 * package.
 */
package com.nineoldandroids;

public final class Manifest 
{
    public static final class permission 
    {
        public static final java.lang.String C2D_MESSAGE="com.melrodor.android360.permission.C2D_MESSAGE";
        public static final java.lang.String MAPS_RECEIVE="com.melrodor.android360.permission.MAPS_RECEIVE";
    }
}
