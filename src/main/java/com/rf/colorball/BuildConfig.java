package com.rf.colorball;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
