package com.branolia.result;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
