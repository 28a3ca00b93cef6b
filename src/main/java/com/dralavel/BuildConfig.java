package com.dralavel;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
