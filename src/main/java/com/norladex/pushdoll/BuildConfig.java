package com.norladex.pushdoll;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
