package com.twotoasters.clusterkraf;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
