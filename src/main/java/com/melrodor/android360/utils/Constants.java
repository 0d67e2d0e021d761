package com.melrodor.android360.utils;

/**
 * Shared values: locations are kept as degrees times MILLION; analytics events of the app carry
 * ANALYTICS_SOURCE as their source.
 */
public class Constants {

    /**
     * 12.345678 degrees is kept as 12345678.
     */
    public static final int MILLION = 1000000;

    public static final String ANALYTICS_SOURCE = "android";
}
